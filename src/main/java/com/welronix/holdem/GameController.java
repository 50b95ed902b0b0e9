/*
 * Runs a Texas hold'em table as a tick-driven state machine. Each call to update() advances
 * currentRound (restart, pre-flop, flop, turn, river, showdown) and the roundStep inside it:
 * seating, blinds, dealing, betting, showdown, paying winners and removing broke players. Player
 * choices arrive through playerAction, which accepts input only on that player's turn and sets
 * incrementCurrentPlayer so the next update moves on. currentPlayer, dealingPlayer, bettingPlayer
 * and roundPlayer are all indices into the shared players Vector, so removing a seat means
 * shifting them. Games, players and settings are stored in RMS record stores using a big-endian
 * int/long/string format whose growable buffer lives in data[0].
 */
package com.welronix.holdem;

import com.welronix.holdem.athnolimit.AI;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * class that must be instantiated once only. It controls the entire game.
 */
public final class GameController {

    /**
     * Colours packed as 0xRRGGBB integers.
     */
    public static final int RED = 0xdc0000;
    public static final int BLUE = 0x0000ff;
    public static final int BLACK = 0x000000;
    public static final int WHITE = 0xffffff;
    public static final int YELLOW = 0xffff00;

    /* position of a player in the scrolling row of opponents */
    public static final byte LEFT_END_PLYR = 0;
    public static final byte MIDDLE_PLYR = 1;
    public static final byte RIGHT_END_PLYR = 2;

    /* game rounds */
    public static final byte GAME_RESTART = 0;
    /**
     * The round values are ordered: update and nextRound move between rounds with currentRound++,
     * and tests such as currentRound <= TURN depend on this order.
     */
    public static final byte PRE_FLOP = 1;
    public static final byte FLOP = 2;
    public static final byte TURN = 3;
    public static final byte RIVER = 4;
    public static final byte SHOWDOWN = 5;

    /* steps of a particular round */
    public static final byte NULL_STEP = 0;
    /**
     * The step values must stay consecutive in this order, because update reaches SIT_IN_STEP
     * through DEALING_STEP by roundStep++ and by falling through the switch cases.
     */
    public static final byte RESET_STEP = 1;
    public static final byte PAUSE_STEP = 2;
    public static final byte SIT_IN_STEP = 3;
    public static final byte BLINDS_INCREASE_STEP = 4;
    public static final byte BLINDS_STEP = 5;
    public static final byte DEALING_STEP = 6;
    public static final byte AFTER_DEALING_STEP = 7;
    public static final byte BETTING_STEP = 8;
    public static final byte SHOWDOWN_STEP = 9;
    public static final byte WINNING_STEP = 10;
    public static final byte ELIMINATION_STEP = 11;
    public static final byte CONGRATS_STEP = 12;

    /**
     * Sub-steps kept in playerStep for ELIMINATION_STEP. afterWin stores -1 there, which tells the
     * elimination pass to start again at seat 0.
     */
    private static final byte SHOW_MESSAGE = 0;
    private static final byte AFTER_SHOW_MESSAGE = 1;
    private static final byte AFTER_ACTION = 2;

    /* all the possible player actions */
    public static final byte NONE = -2; /* used for temporary purposes */
    /**
     * Action codes double as bet amounts: getAction maps a betamt of -1 to FOLD and 0 to CHECK,
     * and getAvailableBets stores FOLD in slot 0 so that value can be passed back as a bet.
     */
    public static final byte FOLD = -1;
    public static final byte CHECK = 0;
    public static final byte BET = 1;
    public static final byte CALL = 2;
    public static final byte RAISE = 3;
    public static final byte ALL_IN = 4;

    /* Game sounds */
    public static final byte SOUND_SHUFFLING = 1;
    public static final byte SOUND_DEALCARD = 2;
    public static final byte SOUND_FOLD = 3;
    public static final byte SOUND_RAISE = 4;
    public static final byte SOUND_PLAYERSTURN = 5;
    public static final byte SOUND_OPPONENTSTURN = 6;
    public static final byte SOUND_PLAYERWIN = 7;
    public static final byte SOUND_HUMANCONGRATS = 8;

    /**
     * Seeded from the clock and shared by the random dealer choice and by respawnPlayer's name and
     * holdings picks.
     */
    public static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * saveGame writes this value first, and loadGame treats any other value as a finished game.
     */
    private static final byte GAME_VERSION = 2;

    /**
     * NAME_POOL, INTELLIGENCE_POOL and FACE_POOL are parallel arrays read with the same index. The
     * constructor rejects a length mismatch.
     */
    private static final String NAME_POOL[] = {"Jose", "Jackie", "Hawk", "Alex", "Kris", "Norman", "Shred", "Sam",
            "Snake", "Kelli", "Nick", "Will", "Widow", "Al", "Weasel", "Omar", "Ted", "Marcy", "Joe", "Trips"};

    private static final byte INTELLIGENCE_POOL[] = {
    // Jose, Jackie, Hawk, Alex,
            10, 7, 3, 7,
            // Kris, Norman, Shred, Sam,
            5, 5, 3, 7,
            // Snake, Kelli, Nick, Will,
            1, 10, 3, 10,
            // Widow, Al, Weasel, Omar
            7, 1, 7, 3,
            // Ted, Marcy, Joe, Trips
            10, 10, 10, 5};

    /**
     * Filled by the constructor rather than in its declaration. Static helpers read it only after
     * the class is initialised, and by then instance has been built.
     */
    private static byte[] FACE_POOL;

    /* static game control instance */
    public static final GameController instance = new GameController();

    /* reference to the game screen canvas */
    private HoldemCanvas canvas;

    /* player contained in the current game */
    public Vector players;
    public Player humanPlayer;
    /**
     * All four are seat indices, not Player references. When a computer seat is removed during
     * ELIMINATION_STEP, they are adjusted so they keep pointing at the same players.
     */
    private int currentPlayer; /* the current player index who will perform an action */
    private int dealingPlayer; /* the player index who will deal a card to everyone */
    private int bettingPlayer; /* the player index who is in the current betting round */
    private int roundPlayer; /* the player index who sets the end of the betting round */

    /* the game pot containing all the prize money and bets */
    public final Pot pot = new Pot();

    /* other game info */
    private boolean playerFirstTime = true;
    /**
     * Eliminated computer players wait here so savePlayers() can still write their records after
     * they have left the table. The list is emptied after each save.
     */
    private Vector removedPlayers = new Vector();
    /**
     * currentRound holds one of the round constants and roundStep one of the step constants.
     * update dispatches on both together.
     */
    public byte currentRound = 0;
    public int roundStep = RESET_STEP;
    /**
     * Read only by ELIMINATION_STEP. Its values are SHOW_MESSAGE, AFTER_SHOW_MESSAGE, or -1 to
     * restart the pass.
     */
    private int playerStep;
    /**
     * Multiplier for animation pauses, in update calls. For example, with speed 16 a computer's
     * first action waits 2*16 = 32 ticks after dealing, and each showdown hand stays up for 16
     * ticks.
     */
    public byte gameSpeed;

    /* a variety of things used for player turns and animation */
    private int nextPlayerToDealTo;
    /**
     * Counts down one per update. While it is positive, the dealing steps return false without
     * doing anything else.
     */
    private int dealingTicksLeft;
    private int showdownTicksLeft;
    /**
     * Remembered so that WINNING_STEP can call win again with the same flag for each further
     * winner of the pot.
     */
    private boolean showHandOnWin;
    /**
     * Set when the current player has finished. The next update advances currentPlayer before
     * anything else, and playerAction and getAvailableBets refuse input while it is set.
     */
    private boolean incrementCurrentPlayer;
    /**
     * When true, reset moves the button. The elimination pass clears it if removing a seat already
     * moved dealingPlayer, so the button isn't moved twice.
     */
    private boolean incrementDealingPlayer = true;
    /**
     * True only between initFromSettings and the following reset. isAtEndOfRound ignores the first
     * hand while it is set.
     */
    private boolean beginningOfRound = true;
    /**
     * Pending-scroll flag toggled by makePlayerVisible(Player). While set, the caller has returned
     * for one tick to let the seat scroll into view.
     */
    private boolean makePlayerVisible;

    /* community cards */
    public final Player community = new Player(0, null, Player.COMMUNITY, 0, 0L);

    /* boolean states */
    public boolean gameover = true;
    public boolean paused;
    /**
     * Set by CONGRATS_STEP so that the following reset seats the table again from the saved
     * records.
     */
    private boolean resetPlayersOnNextReset;
    /**
     * Marks that players were just seated from saved records. reset uses it to skip SIT_IN_STEP
     * and then clears it.
     */
    private boolean initFromSettings;
    /**
     * Set from outside to open the action menu on the human's next turn even when autoPopupSetting
     * is off. update clears it once the menu is shown.
     */
    public boolean showActionsRightAway;

    /* blinds info */
    public int smallBlind;
    /**
     * Previous small blind. increaseBlinds doubles it when the current blind is not found in the
     * schedule.
     */
    private int lastSmallBlind;
    /*
     * the schedule is used to increase the blind values by specific amounts.
     */
    private static final short[] smallBlindSchedule = {5, 10, 15, 25, 50, 75, 100, 150, 200, 300, 400, 600, 1000,
            1500, 2000, 3000};

    public byte blindsType;
    /**
     * Start of the current timer interval. checkForBlindsIncrease compares the time elapsed since
     * then with blindsIncreaseMillisLeft.
     */
    private long lastBlindsIncreaseTimestamp;
    /**
     * Length of the interval in milliseconds. It is never counted down, only reset by
     * increaseBlinds and initBlindsType.
     */
    private int blindsIncreaseMillisLeft;
    /**
     * Counted down once per orbit of the button by checkForBlindsIncrease, and reloaded from the
     * setting when the blinds go up.
     */
    private short blindsIncreaseRoundsLeft;

    /* different blind increase types */
    public static final byte STAY_THE_SAME = 0;
    public static final byte INCREASE_BY_TIMER = 1;
    public static final byte INCREASE_BY_ROUNDS = 2;

    /**
     * Runs while the class is being initialised (instance is a static field), so it can rely only
     * on static fields declared above instance. It prepares the deck, fills the face pool and
     * fails at once if the three pools differ in length.
     */
    private GameController() {
        Card.initDeck();

        // Twenty entries cycling through 0 to 7, one for each of the twenty names.
        FACE_POOL = new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3};

        if (NAME_POOL.length != FACE_POOL.length)
            throw new RuntimeException("NAME_POOL and FACE_POOL don't match");
        if (NAME_POOL.length != INTELLIGENCE_POOL.length)
            throw new RuntimeException("NAME_POOL and INTELLIGENCE_POOL don't match");
    }

    /**
     * Entry point when the game screen opens. A new game or a finished one is seated from settings
     * and reset, and the result of reset is returned. Otherwise the saved game resumes: the blinds
     * type is reapplied without restarting its counters, players are refreshed from their records,
     * and the game is unpaused.
     */
    public final boolean init(boolean startNewGame) {
        canvas = Holdem.gameCanvas;

        // Read again on every init, so a changed speed setting takes effect. The fold speed-up
        // below subtracts 8 with a floor of 0, so 16 becomes 8 and 4 becomes 0.
        gameSpeed = (byte) gameSpeedSetting;

        // The game will speed up considerably if the player folds.
        if (humanPlayer != null && humanPlayer.inTheGame == false && fastAfterHumanFoldSetting)
            gameSpeed = (byte) Math.max(gameSpeed - 8, 0);

        if (startNewGame || gameover) {
            gameover = false;
            initFromSettings();
            return reset();
        }

        else {
            // Passing false keeps a running blinds-round count, and the blinds interval length,
            // when the blinds type has not changed.
            initBlindsType(false);
            syncPlayers();
            HoldemCanvas.playerController.recomputePlayers();
            paused = false;
        }

        return true;
    }

    /*
     * this is where all the players who will play the current game are brought in
     */
    private void initFromSettings() {
        // -1 for both arguments means any record type and no limit. Holdings are then restored to
        // origHoldings, so every new game starts from each player's original stake.
        players = getPlayers(-1, -1);

        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.holdings = p.origHoldings;
        }

        // Find the human player, and use that.
        humanPlayer = extractHumanPlayer(players);

        // if there are no computer players, create the default ones
        if (players.isEmpty()) {
            // After the human has been taken out, an empty list means no computer records exist.
            // The five default opponents are created and saved.
            addDefaultComputerPlayers(players);
        }

        // remove players that have no money
        for (int i = players.size() - 1; i >= 0; i--) {
            // The loop walks backwards so removals do not shift unvisited entries. Because
            // holdings were just restored, a zero here means the record's origHoldings is zero.
            if (((Player) players.elementAt(i)).holdings == 0) players.removeElementAt(i);
        }

        // The human was removed from the list before the zero-holdings filter, so they are always
        // seated, and at index 0.
        players.insertElementAt(humanPlayer, 0);

        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.resetForNewGame();
        }

        // Picks a random dealer. If that seat has no money, the next seat is used, unless the
        // picked seat is the last one.
        dealingPlayer = Math.abs(RANDOM.nextInt()) % players.size();
        Player dealer = getDealerPlayer();
        if (dealer.holdings == 0 && dealingPlayer < players.size() - 1) {
            dealingPlayer++;
        }

        // Every index starts at the dealer. Clearing incrementDealingPlayer makes the first reset
        // keep this randomly chosen button.
        currentPlayer = roundPlayer = bettingPlayer = dealingPlayer;
        beginningOfRound = true;
        incrementDealingPlayer = false;

        initBlindsType(true);
        smallBlind = lastSmallBlind = startingSmallBlindSetting;
        canvas.updateBlinds();

        initFromSettings = true;
    }

    /**
     * STAY_THE_SAME puts the blinds back to the starting value. For the timer type the start time
     * is always reset to now, so a resumed game waits a full interval again. The interval length
     * and the rounds counter are reloaded only for a new game or a changed type.
     */
    private void initBlindsType(boolean startNewGame) {
        byte newBlindsType = blindsTypeSetting;

        if (newBlindsType == STAY_THE_SAME) {
            smallBlind = lastSmallBlind = startingSmallBlindSetting;
            blindsIncreaseMillisLeft = 0;
            lastBlindsIncreaseTimestamp = 0;
            blindsIncreaseRoundsLeft = 0;
        }

        else if (newBlindsType == INCREASE_BY_TIMER) {
            lastBlindsIncreaseTimestamp = System.currentTimeMillis();
            if (startNewGame || blindsType != newBlindsType) blindsIncreaseMillisLeft = blindIncreaseSecondsSetting * 1000;
        }

        else if (newBlindsType == INCREASE_BY_ROUNDS) {
            if (startNewGame || blindsType != newBlindsType) blindsIncreaseRoundsLeft = blindIncreaseRoundsSetting;
        }

        // Stored last so the tests above compare against the previous type.
        blindsType = newBlindsType;
    }

    /*
     * refreshes the players of the running game from the saved records; players no longer saved are marked deleted
     */
    private void syncPlayers() {
        // Index 0 of rmsPlayers is the human and the rest are computer records. Seated players are
        // matched to records by recordId and take their fields through copyFrom.
        Vector rmsPlayers = getComputerPlayers();
        rmsPlayers.insertElementAt(getHumanPlayer(), 0);

        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);

            boolean found = false;
            for (int j = 0; j < rmsPlayers.size() && found == false; j++) {
                Player rmsPlayer = (Player) rmsPlayers.elementAt(j);
                if (rmsPlayer.recordId == player.recordId) {
                    player.copyFrom(rmsPlayer);
                    // A player still in the hand with no holdings left has everything in the pot,
                    // so they are marked all-in.
                    if (player.inTheGame && player.holdings == 0) player.allIn = true;

                    found = true;
                }
            }

            if (found == false) {
                // The record no longer exists. Marking the player deleted makes savePlayer and
                // savePlayers skip them from now on.
                player.deleted = true;
            }
        }
    }

    /*
     * returns false if the game can't be played anymore, in which case the game is over.
     */
    private boolean reset() {
        // If the flag is true, the players are brought in again from the settings.
        if (resetPlayersOnNextReset) {
            // Set after a congratulations screen, so the next game reseats everyone at their
            // original holdings.
            initFromSettings();
        }

        // Per-hand state is cleared for each player, then all are saved so holdings persist
        // between hands.
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            player.reset();
        }
        savePlayers(players);

        // Moves the button to the next seat that is not out. If it lands on a broke seat that is
        // not about to respawn, it steps one further, unless that seat is the last one.
        if (incrementDealingPlayer) {
            dealingPlayer = nextBlindPlayer(dealingPlayer);
            Player dealer = getDealerPlayer();
            if (dealer.holdings == 0 && !dealer.respawning) {
                if (dealingPlayer < players.size() - 1) dealingPlayer++;
            }
        }

        currentRound = GAME_RESTART;

        // A freshly seated table with two or more players goes straight to the blinds. Otherwise
        // SIT_IN_STEP walks the seats to bring in respawning players and broke players who got
        // money back.
        if (initFromSettings && countPlayersInGame() > 1) roundStep = BLINDS_INCREASE_STEP;
        else roundStep = SIT_IN_STEP;

        // currentPlayer = 0 makes SIT_IN_STEP walk every seat from the first.
        if (!initFromSettings) {
            beginningOfRound = false;
            bettingPlayer = dealingPlayer;
            currentPlayer = 0;
        }

        initFromSettings = false;

        gameSpeed = (byte) gameSpeedSetting;

        community.reset();
        Card.shuffleDeck();
        pot.reset();

        dealingTicksLeft = 0;
        showdownTicksLeft = 0;
        incrementCurrentPlayer = false;
        playerFirstTime = true;
        showActionsRightAway = false;
        resetPlayersOnNextReset = false;
        makePlayerVisible = false;
        showHandOnWin = false;
        playerStep = SHOW_MESSAGE;
        incrementDealingPlayer = true;

        // canPlay counts the game in the persisted settings and refuses once its limit is reached.
        // The game is then marked over and update shows the alert.
        if (!canPlay()) {
            gameover = true;
            return false;
        }

        canvas.playSound(SOUND_SHUFFLING);

        // After a reset only the human's hole cards are displayed.
        showNoPlayerHands();
        HoldemCanvas.playerController.recomputePlayers();

        paused = false;
        return true;
    }

    /**
     * Returns null for an index outside players instead of throwing, which getCurrentPlayer's
     * callers check in the showdown and win steps.
     */
    public final Player getCurrentPlayer() {
        return (Player) (currentPlayer >= 0 && currentPlayer < (players.size()) ? players.elementAt(currentPlayer) : null);
    }

    public final Player getDealerPlayer() {
        return (Player) (dealingPlayer >= 0 && dealingPlayer < (players.size()) ? players.elementAt(dealingPlayer) : null);
    }

    /**
     * The game and the players are saved before returning to the menu. A second call while paused
     * returns at once, so nothing is saved twice.
     */
    public final void pause() {
        if (paused) return;

        saveGame();
        savePlayers();

        paused = true;
        Holdem.gotoMainMenu(true);
    }

    /**
     * The seated players are appended to removedPlayers, so players eliminated earlier and those
     * still seated are written with one store open. The list is then cleared.
     */
    public final void savePlayers() {
        for (int i = 0; players != null && i < (players.size()); i++) {
            removedPlayers.addElement(players.elementAt(i));
        }
        savePlayers(removedPlayers);
        removedPlayers.removeAllElements();
    }

    /*
     * advances the game state machine by one step. Nothing happens while the game is over or paused.
     */
    public final boolean update() {
        if (gameover || paused) return false;

        // Covers everything from reset to the first betting turn. The cases deliberately fall
        // through from one step to the next when a step has nothing to show.
        if (currentRound == GAME_RESTART) {
            switch (roundStep) {
                case NULL_STEP:
                    return false;

                // If reset fails, NULL_STEP makes later updates do nothing until init starts a new
                // game.
                case RESET_STEP: {
                    if (!reset()) {
                        Holdem.showDemoAlert();
                        roundStep = NULL_STEP;
                        return false;
                    }
                }
                    return true;

                // Reached from BLINDS_INCREASE_STEP when fewer than two players are in the game.
                // With two or more it seats players again, otherwise the game ends.
                case PAUSE_STEP: {
                    if (countPlayersInGame() > 1) {
                        roundStep = SIT_IN_STEP;
                    } else {
                        canvas.setMessage("Not enough players");
                        gameover = true;
                    }
                }
                    return true;

                // Walks the seats from currentPlayer to the last seat. A respawning seat costs
                // ticks for scrolling and its message. A seat with money that was marked done
                // comes back and owes the large blind. After the last seat, break leaves the loop
                // and the case falls through to the blinds.
                case SIT_IN_STEP: {
                    // display all the players
                    while (true) {
                        if (incrementCurrentPlayer) {
                            incrementCurrentPlayer = false;

                            if (currentPlayer < players.size() - 1) {
                                currentPlayer++;
                            } else {
                                currentPlayer = dealingPlayer;
                                roundStep++;
                                break;
                            }
                        }

                        Player p = getCurrentPlayer();

                        if (p.respawning) {
                            if (p.holdings == 0) {
                                /* a new player is sitting down at the table */
                                respawnPlayer(p);
                            }
                            // The first call starts a scroll when needed and returns true. The
                            // next update calls again, gets false, and shows the message.
                            if (makePlayerVisible(p)) return true;
                            p.respawning = false;
                            canvas.setMessage(replace("&1 sits down!", p.name, null));
                            incrementCurrentPlayer = true;
                            return true;
                        }

                        else if (p.holdings > 0 && p.allDone) {
                            p.allDone = false;
                            p.mustPayLargeBlind = true;
                        }

                        incrementCurrentPlayer = true;
                    }
                }

                // With fewer than two players the table pauses. Otherwise the step moves on and
                // dealing will start one seat after the dealer. A blinds increase uses this tick
                // for its message, and the next tick continues at BLINDS_STEP.
                case BLINDS_INCREASE_STEP: {
                    if (countPlayersInGame() < 2) {
                        roundStep = PAUSE_STEP;
                        return false;
                    } else {
                        roundStep++;
                        nextPlayerToDealTo = incrementPlayer(dealingPlayer);
                        if (checkForBlindsIncrease()) {
                            increaseBlinds();
                            pot.requiredBet = smallBlind * 2;

                            canvas.setMessage(replace("Blinds increase to &1", toBlindsString(smallBlind), null));
                            return true;
                        }
                    }
                    // The required bet is always the large blind, twice the small blind. For
                    // example, a small blind of 25 gives 50.
                    pot.requiredBet = smallBlind * 2;
                }

                // If the dealer is out of the hand, the button and the first card move on. Seats
                // are then visited from currentPlayer, and each seat that posts a blind uses one
                // tick for its message. When the walk returns to the dealer, the case falls
                // through to dealing.
                case BLINDS_STEP: {
                    if (getDealerPlayer().inTheGame == false) {
                        dealingPlayer = incrementPlayer(dealingPlayer);
                        nextPlayerToDealTo = incrementPlayer(dealingPlayer);
                    }

                    if (incrementCurrentPlayer) {
                        incrementCurrentPlayer = false;
                        currentPlayer = incrementPlayer(currentPlayer);

                        if (currentPlayer == dealingPlayer) {
                            roundStep++;
                        }
                    }

                    while (roundStep == BLINDS_STEP) {
                        if (computeBlindsToPay()) {
                            // While a scroll is pending, payBlinds has not charged the seat yet.
                            // Leaving the advance flag clear retries the same seat next tick, when
                            // the payment happens.
                            if (!makePlayerVisible) incrementCurrentPlayer = true;
                            return true;
                        }
                        currentPlayer = incrementPlayer(currentPlayer);

                        if (currentPlayer == dealingPlayer) {
                            roundStep++;
                        }
                    }
                    currentPlayer = dealingPlayer;
                }

                // Deals one hole card per tick to visible seats with a 3-tick gap. Seats out of
                // view are dealt in the same loop without waiting. Dealing ends when the dealer
                // receives their second card, which happens after two passes around the table.
                case DEALING_STEP: {
                    Player nextPlayer = getNextPlayerToDealTo();
                    if (dealingTicksLeft > 0) {
                        dealingTicksLeft--;
                        return false;
                    } else {
                        boolean firstTime = true;
                        boolean keepDealing = true;
                        while (keepDealing) {
                            if (firstTime) canvas.playSound(SOUND_DEALCARD);
                            nextPlayer.addCard(Card.removeTopCard());
                            firstTime = keepDealing = false;

                            if (nextPlayerToDealTo == dealingPlayer && nextPlayer.cards.size() == 2) {
                                // Heads-up, the dealer acts first. Otherwise the third seat after
                                // the dealer does. With four seats and dealer 1, the blinds are
                                // seats 2 and 3 and seat 0 acts first.
                                if (countPlayersInGame() == 2) currentPlayer = bettingPlayer = dealingPlayer;
                                else currentPlayer = bettingPlayer = incrementPlayer(incrementPlayer(incrementPlayer(dealingPlayer)));

                                // The human starts betting at once. A computer first waits
                                // 2*gameSpeed ticks in AFTER_DEALING_STEP.
                                if (getCurrentPlayer().type == Player.HUMAN) {
                                    currentRound++;
                                    roundStep = BETTING_STEP;
                                } else {
                                    roundStep = AFTER_DEALING_STEP;
                                    dealingTicksLeft = 2 * gameSpeed;
                                }
                            } else {
                                nextPlayerToDealTo = incrementPlayer(nextPlayerToDealTo);

                                // Keep dealing
                                if (canvas.playerController.isVisible(nextPlayer)) {
                                    dealingTicksLeft = 3;
                                } else {
                                    nextPlayer = getNextPlayerToDealTo();
                                    keepDealing = true;
                                }
                            }
                        }
                    }
                }
                    return true;

                // Scrolls to the first player to act, waits out the pause, then opens pre-flop
                // betting.
                case AFTER_DEALING_STEP: {
                    if (makePlayerVisible(getCurrentPlayer())) return true;

                    if (dealingTicksLeft > 0) {
                        dealingTicksLeft--;
                        return false;
                    }
                    currentRound++;
                    roundStep = BETTING_STEP;
                }
                    return true;

                default:
                    return true;
            }
        }

        // rounds after the hole cards are dealt: betting, flop, turn, river, showdown
        else if (roundStep == (byte) BETTING_STEP) {
            if (getCurrentPlayer().allIn) {
                incrementCurrentPlayer = true;
            }

            boolean firstTime = true;
            while (firstTime || incrementCurrentPlayer) {
                firstTime = false;

                boolean doIncrement = incrementCurrentPlayer;
                incrementCurrentPlayer = false;

                int onlyPlayer = getOnlyPlayerInGame();
                if (onlyPlayer >= 0) {
                    currentPlayer = onlyPlayer;
                    win(false);
                    return true;
                }
                else {
                    if (doIncrement && incrementCurrentPlayer() < 0) {
                        nextRound();
                        return true;
                    } else if (getCurrentPlayer().allIn) {
                        incrementCurrentPlayer = true;
                    }
                }
            }

            Player player = getCurrentPlayer();
            // If fewer than two players can still act and this one is all-in or has matched the
            // highest bet, nobody can bet further, so the street ends.
            if (countNonAllInPlayers() < 2 && (player.allIn || player.bet == pot.getMaxBet())) {
                nextRound();
                return true;
            }

            if (player.type == Player.HUMAN) {
                canvas.yourTurn();

                // The sound and optional action menu happen only on the first tick of the human's
                // turn. Later ticks just keep the prompt up until playerAction arrives.
                if (playerFirstTime) {
                    canvas.playSound(SOUND_PLAYERSTURN);

                    if (autoPopupSetting || showActionsRightAway) {
                        canvas.showActions();
                        showActionsRightAway = false;
                    }
                }
                playerFirstTime = false;
                return true;
            } else {
                if (makePlayerVisible(player)) return true;
            }

            // A computer's turn resets playerFirstTime so the human's next turn gets its prompt
            // and sound again.
            canvas.playSound(SOUND_OPPONENTSTURN);
            playerFirstTime = true;

            AI.instance.choosePlayerAction(player);
            return true;
        }

        else if (roundStep == (byte) DEALING_STEP) {
            if (dealingTicksLeft > 0) {
                dealingTicksLeft--;
                return false;
            } else if ((currentRound == FLOP && community.cards.size() == 3) || (currentRound == TURN && community.cards.size() == 4)
                    || (currentRound == RIVER && community.cards.size() == 5)) {
                // with fewer than two players able to act before the river, the rest of the board is dealt without betting
                if (getOnlyPlayerInGame() < 0 && (currentRound > TURN || countNonAllInPlayers() >= 2)) {
                    if (getCurrentPlayer().type == Player.HUMAN) roundStep = BETTING_STEP;
                    else {
                        roundStep = AFTER_DEALING_STEP;
                        dealingTicksLeft = 2 * gameSpeed;
                    }
                } else {
                    roundStep = AFTER_DEALING_STEP;
                    // When the board is being run out, there is a pause of 4*gameSpeed ticks after
                    // the flop and the turn (64 at speed 16) and none after the river.
                    dealingTicksLeft = currentRound <= TURN ? 4 * gameSpeed : 0;
                }
                return false;
            } else {
                // Keep dealing
                community.addCard(Card.removeTopCard());
                dealingTicksLeft = 3;
            }
        }

        else if (roundStep == (byte) AFTER_DEALING_STEP) {
            // The scroll to the next player happens only when real betting is about to follow.
            if (getOnlyPlayerInGame() < 0 && countNonAllInPlayers() >= 2 && makePlayerVisible(getCurrentPlayer())) {
                return true;
            }

            if (dealingTicksLeft > 0) {
                dealingTicksLeft--;
                return false;
            }

            else {
                if (getOnlyPlayerInGame() >= 0) {
                    // With one player left in the hand, the river ends in payout through afterWin.
                    // Earlier streets keep dealing.
                    if (currentRound == RIVER) afterWin();
                    else {
                        currentRound++;
                        roundStep = DEALING_STEP;
                    }
                } else roundStep = BETTING_STEP;
                return false;
            }
        }

        else if (roundStep == SHOWDOWN_STEP) {
            if (showdownTicksLeft > 0) {
                showdownTicksLeft--;
                return false;
            } else {
                highlightCards(community.cards, false);
                if (getCurrentPlayer() != null) highlightCards(getCurrentPlayer().cards, false);
                if (incrementCurrentPlayer) {
                    incrementCurrentPlayer = false;
                    if (incrementCurrentPlayer() < 0) {
                        pot.computeWinners();
                        currentPlayer = players.indexOf(pot.nextWinner());
                        win(true);
                        return true;
                    }
                }

                Player player = getCurrentPlayer();
                if (makePlayerVisible(player)) return true;

                player.showCards();

                highlightCards(player.combinedPokerHandCards, true);

                String s = player.handToString(true);
                char c = s.charAt(0);
                // Capitalises the first letter of the hand description so the message begins with
                // an uppercase letter.
                if (Character.isLowerCase(c)) s = Character.toUpperCase(c) + s.substring(1);
                canvas.setLongMessage(s);
                incrementCurrentPlayer = true;
                showdownTicksLeft = gameSpeed;
            }
        }

        else if (roundStep == WINNING_STEP) {
            if (getCurrentPlayer() != null) {
                highlightCards(getCurrentPlayer().combinedPokerHandCards, false);
            }

            Player nextWinner = pot.nextWinner();
            if (nextWinner != null) {
                currentPlayer = players.indexOf(nextWinner);
            }
            win(showHandOnWin);
        }

        else if (roundStep == ELIMINATION_STEP) {
            // A playerStep below zero comes from afterWin and starts the pass again at seat 0.
            if (playerStep < 0) {
                if (getCurrentPlayer() != null) {
                    highlightCards(getCurrentPlayer().combinedPokerHandCards, false);
                }

                playerStep = SHOW_MESSAGE;
                currentPlayer = 0;
            }

            // Seat that will hold the button next hand. It decides which seat must post the large
            // blind when a seat near the button disappears.
            int originalDealingPlayer = incrementDealingPlayer ? nextBlindPlayer(dealingPlayer) : dealingPlayer;

            // Finishing place given to players knocked out now: one more than the seats still
            // active with money. With four such seats left, a player going out finishes fifth.
            int position = 0;
            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.elementAt(i);
                if (!p.allDone && p.holdings > 0) position++;
            }
            position++;

            while (true) {
                if (incrementCurrentPlayer) {
                    incrementCurrentPlayer = false;
                    if (currentPlayer < players.size() - 1) {
                        playerStep = SHOW_MESSAGE;
                        currentPlayer++;
                    } else {
                        break;
                    }
                }
                Player p = getCurrentPlayer();

                // A broke seat takes several ticks. It scrolls into view, then shows the
                // elimination message (playerStep SHOW_MESSAGE to AFTER_SHOW_MESSAGE), then is
                // either respawned or removed.
                if (p.holdings == 0) {
                    {
                        if (makePlayerVisible(p)) return true;

                        // The elimination message is shown once per broke seat. Seats already done
                        // from earlier hands skip it.
                        if (playerStep == SHOW_MESSAGE && !p.allDone) {
                            canvas.setMessage(replace("&1 is eliminated!", p.name, null));
                            playerStep = AFTER_SHOW_MESSAGE;
                            return true;
                        }

                        else if (playerStep != SHOW_MESSAGE && playerStep != AFTER_SHOW_MESSAGE) {
                            continue;
                        }
                    }

                    // A computer player with a saved record comes back next hand when respawning
                    // is enabled. SIT_IN_STEP gives them a new name and stake.
                    if (playerRespawnSetting && p.type == Player.COMPUTER && p.recordId >= 0) {
                        p.respawning = true;
                        canvas.setShortMessage("");
                        incrementCurrentPlayer = true;
                        return true;
                    } else {
                        int blindPlayer = nextBlindPlayer(originalDealingPlayer);
                        // If the broke seat was the next dealer or the next small blind, the seat
                        // two after the next dealer must post the large blind.
                        if ((currentPlayer == originalDealingPlayer || currentPlayer == blindPlayer)) {
                            ((Player) players.elementAt(nextBlindPlayer(blindPlayer))).mustPayLargeBlind = true;
                        }

                        if (p.type == Player.COMPUTER) {
                            canvas.playerController.removePlayer(p);
                            removedPlayers.addElement(p);

                            // Indices above the removed seat move down by one so they keep
                            // pointing at the same players. If the dealer was removed, the button
                            // must not be moved again at reset.
                            if (currentPlayer == dealingPlayer) {
                                incrementDealingPlayer = false;
                                originalDealingPlayer = dealingPlayer;
                            } else if (currentPlayer < dealingPlayer) {
                                dealingPlayer--;
                                if (currentPlayer < originalDealingPlayer) originalDealingPlayer--;
                            }

                            if (currentPlayer < roundPlayer) roundPlayer--;

                            // Indices that ran past the end wrap to the first seat, or to seat 1
                            // when the human at seat 0 is already done.
                            if (dealingPlayer >= players.size()) dealingPlayer = humanPlayer.allDone ? 1 : 0;
                            if (originalDealingPlayer >= players.size()) originalDealingPlayer = humanPlayer.allDone ? 1 : 0;
                            if (roundPlayer >= players.size()) roundPlayer = humanPlayer.allDone ? 1 : 0;

                            // The next player has slid into this index, so it is examined on the
                            // next tick without advancing.
                            if (currentPlayer < players.size()) {
                                playerStep = SHOW_MESSAGE;
                                p.eliminated(position);
                                return true;
                            } else currentPlayer = 0;
                        }

                        else {
                            // A non-computer seat (the human) stays in players. Any index pointing
                            // at it moves to the next seat that is not out.
                            if (currentPlayer == roundPlayer) roundPlayer = nextBlindPlayer(currentPlayer);
                            if (currentPlayer == originalDealingPlayer) originalDealingPlayer = nextBlindPlayer(currentPlayer);
                            if (currentPlayer == dealingPlayer) {
                                dealingPlayer = nextBlindPlayer(currentPlayer);
                                incrementDealingPlayer = false;
                                originalDealingPlayer = dealingPlayer;
                            }

                            if (currentPlayer < players.size() - 1) {
                                incrementCurrentPlayer = true;
                                playerStep = SHOW_MESSAGE;
                                p.eliminated(position);
                                continue;
                            }
                            // if player was last, then no more players to eliminate.
                        }
                    }
                } else if (currentPlayer < players.size() - 1) {
                    incrementCurrentPlayer = true;
                    continue;
                }

                break;
            }

            // With respawning on, or when no player or several players still have money, the next
            // hand starts. A single player with money left wins the game.
            if (playerRespawnSetting || getLastPlayerStanding() == null) {
                currentRound = GAME_RESTART;
                roundStep = RESET_STEP;
            } else {
                // Only one player has money left.
                roundStep = CONGRATS_STEP;
            }
            return true;
        }

        else if (roundStep == CONGRATS_STEP) {
            Player winningPlayer = getLastPlayerStanding();

            winningPlayer.wonItAll();
            canvas.displayCongrats(winningPlayer);

            resetPlayersOnNextReset = true;

            currentRound = GAME_RESTART;
            roundStep = RESET_STEP;
        }

        return true;
    }

    /**
     * Entry for both human and computer decisions. betamt is the number of chips added now, not
     * the total, and -1 means fold. Input is ignored unless it is this player's turn with no
     * advance pending.
     */
    public final void playerAction(Player player, long betamt, boolean choseAllIn) {
        int action = getAction(player, betamt);

        if (action == NONE) return;

        if (player != getCurrentPlayer() || incrementCurrentPlayer || roundStep != BETTING_STEP) return;

        if (player.type == Player.COMPUTER && (action == BET || action == RAISE)) {
            long[] availableBets = getAvailableBets(player);
            // A computer bet below the minimum raise is raised to it. For example, with small
            // blind 10, required bet 20 and player bet 0, the options are [FOLD, 20, 40, max], so
            // a bet of 30 becomes 40.
            if (availableBets.length > 2 && betamt < availableBets[2]) {
                betamt = availableBets[2];
                action = getAction(player, betamt);
            }
        }

        playerFirstTime = true;

        if (action == FOLD) {
            canvas.playSound(SOUND_FOLD);

            player.recordPlayerAction(-1, choseAllIn);

            player.bet = 0;
            player.inTheGame = false;
            incrementCurrentPlayer = true;

            if (player.type == Player.HUMAN && fastAfterHumanFoldSetting) gameSpeed = (byte) Math.max(gameSpeed - 8, 0);

            canvas.setMessage(replace("&1 folds", player.name, null));
        }

        else if (action == CHECK) {
            // A check is refused while the player is below the required bet.
            if (player.bet < pot.getRequiredBet()) return;

            player.recordPlayerAction(0, choseAllIn);

            incrementCurrentPlayer = true;
            canvas.setMessage(replace("&1 checks", player.name, null));
        }

        else if (action == BET || action == RAISE || action == ALL_IN || action == CALL) {
            // Bets and raises must at least reach the required bet, and a call may not exceed it.
            // ALL_IN and CALL are exempt from the first test so a short stack can call for less.
            if (action != ALL_IN && action != CALL && betamt + player.bet < pot.getRequiredBet()) return;
            if (action == CALL && betamt + player.bet > pot.getRequiredBet()) return;

            player.recordPlayerAction(betamt, choseAllIn);

            // These values are taken before bet() runs, so the message logic below compares
            // against the state the player acted from.
            long raiseamt = getRaiseAmount(player, betamt);
            long origPlayerHoldings = player.holdings;
            boolean atRequiredBet = player.bet == pot.getRequiredBet();
            bet(betamt, true);

            if (action == CALL) {
                canvas.setMessage(replace("&1 calls", player.name, null));
            }

            else if (action == BET || (action == ALL_IN && !choseAllIn && betamt < origPlayerHoldings && atRequiredBet)) {
                canvas.playSound(SOUND_RAISE);
                canvas.setMessage(replace("&1 bets &2", player.name, toMoney(betamt)));
            }

            else if (action == RAISE || (action == ALL_IN && !choseAllIn && betamt < origPlayerHoldings)) {
                canvas.playSound(SOUND_RAISE);
                canvas.setMessage(replace("&1 raises &2", player.name, toMoney(raiseamt)));
            }

            else if (action == ALL_IN) {
                canvas.playSound(SOUND_RAISE);
                canvas.setMessage(replace("&1 is all in", player.name, null));
            }

            incrementCurrentPlayer = true;
        }
    }

    /**
     * WINNING_STEP repeats while the pot still has a winner to pay. Once none is left, the broke
     * seats are handled, starting again at seat 0.
     */
    public void afterWin() {
        playerStep = -1;
        if (pot.nextWinner() == null) {
            roundStep = ELIMINATION_STEP;
        } else {
            roundStep = WINNING_STEP;
        }
    }

    // deals the next community cards right away
    public void dealem() {
        currentRound++;
        roundStep = DEALING_STEP;
        update();
    }

    /**
     * Chips above the required bet after adding betamt. With a bet of 10, betamt 50 and required
     * 40, the raise is 20.
     */
    public long getRaiseAmount(Player player, long betamt) {
        return player.bet + betamt - pot.getRequiredBet();
    }

    /**
     * Inverse of getRaiseAmount. A raise of 20 with a bet of 10 and required 40 gives a betamt of
     * 50.
     */
    public long getBetAmount(Player player, long raiseamt) {
        return raiseamt - player.bet + pot.getRequiredBet();
    }

    /**
     * The order of the tests matters. A betamt that uses all holdings is ALL_IN before CHECK or
     * CALL is considered. Exactly the call amount is CALL. A betamt that reaches the richest
     * opponent's cover is ALL_IN. A positive amount that falls short of the required bet is NONE:
     * with bet 0, required 40 and betamt 30, the result is NONE.
     */
    public final int getAction(Player player, long betamt) {
        if (betamt == -1) {
            return FOLD;
        } else if (player.holdings - betamt <= 0) {
            return ALL_IN;
        } else if (betamt == 0) {
            return CHECK;
        } else if (betamt == getPlayerCallAmount(player)) {
            return CALL;
        } else if (getMaxPlayerMoney(player) - betamt <= 0) {
            return ALL_IN;
        } else if (player.bet == pot.getRequiredBet() && betamt > 0) {
            return BET;
        } else if (player.bet + betamt > pot.getRequiredBet()) {
            return RAISE;
        } else {
            return NONE;
        }
    }

    public final long[] getAvailableBets(Player player) {
        if (player == getCurrentPlayer() && !incrementCurrentPlayer && player.inTheGame && roundStep == BETTING_STEP) {

            // The minimum raise step is the large blind. With restricted raising, it becomes the
            // last bet when that is larger.
            long betIncrement = smallBlind * 2;

            if (betIncrement < pot.lastBet && restrictedRaisingSetting) {
                betIncrement = pot.lastBet;
            }

            int numberOfBets = 2;
            // Two options (fold, call) by default. With three, a raise is possible but cannot go
            // beyond call plus the step. With four, a separate maximum exists. For example, with
            // required 40, bet 0, step 40, holdings 1000 and richest opponent covering 600, the
            // result is [-1, 40, 80, 600].
            if (isBetPossible(player)) {
                numberOfBets = player.holdings > (pot.getRequiredBet() - player.bet + betIncrement)
                        && (getMaxPlayerMoney(player) > (pot.getRequiredBet() - player.bet + betIncrement)) ? 4 : 3;
            }

            long[] result = new long[numberOfBets];
            result[0] = FOLD;
            result[1] = Math.min(getPlayerCallAmount(player), player.holdings);
            if (numberOfBets >= 3) result[2] = Math.min(result[1] + betIncrement, Math.min(getMaxPlayerMoney(player), player.holdings));
            if (numberOfBets >= 4) result[3] = Math.min(player.holdings, getMaxPlayerMoney(player));
            return result;
        } else {
            return new long[] {NONE};
        }
    }

    /**
     * Uses the same turn test as getAvailableBets, plus the game must not be over.
     */
    public boolean canPlayerPlay(Player player) {
        return (!gameover && player == getCurrentPlayer() && !incrementCurrentPlayer && player.inTheGame && roundStep == BETTING_STEP);
    }

    /**
     * A raise needs holdings beyond the call, an opponent able to match beyond it, and at least
     * two players still able to act.
     */
    public final boolean isBetPossible(Player player) {
        return player.holdings > (pot.getRequiredBet() - player.bet)
                && (getMaxPlayerMoney(player) > (pot.getRequiredBet() - player.bet)) && countNonAllInPlayers() > 1;
    }

    /**
     * The call is capped at what the richest opponent could match. With required 100, player bet
     * 20 and an opponent covering 50, the call amount is 50.
     */
    private long getPlayerCallAmount(Player player) {
        return Math.min(getMaxPlayerMoney(player), pot.getRequiredBet() - player.bet);
    }

    /**
     * A null card list is ignored.
     */
    private void highlightCards(Vector c, boolean highlighted) {
        for (int i = 0; c != null && i < c.size(); i++) {
            ((Card) c.elementAt(i)).highlighted = highlighted;
        }
    }

    /*
     * the position of the current player counted from the dealer.
     */
    public final int getPlayerPosition() {
        return currentPlayer > dealingPlayer ? currentPlayer - dealingPlayer : players.size() - dealingPlayer + currentPlayer;
    }

    private boolean checkForBlindsIncrease() {

        // Timer type: true once the time since the last increase reaches the interval. For
        // example, 120 seconds gives 120000 ms.
        if (blindsType == INCREASE_BY_TIMER && System.currentTimeMillis() - lastBlindsIncreaseTimestamp >= blindsIncreaseMillisLeft) return true;

        // The rounds counter goes down once each time the button is back at roundPlayer, that is
        // once per orbit. Because the check has this side effect, it must run only once per hand.
        if (blindsType == INCREASE_BY_ROUNDS && isAtEndOfRound()) {
            blindsIncreaseRoundsLeft--;

            if (blindsIncreaseRoundsLeft <= 0) return true;
        }

        return false;
    }

    /**
     * The timer or round count starts again. The next blind is the schedule entry after the
     * current one if the current value matches an entry other than the last; otherwise it is twice
     * the previous blind. For example, 25 becomes 50, 3000 after 2000 becomes 4000, and a starting
     * blind of 7 becomes 14.
     */
    private void increaseBlinds() {
        if (blindsType == INCREASE_BY_TIMER) {
            blindsIncreaseMillisLeft = blindIncreaseSecondsSetting * 1000;
            lastBlindsIncreaseTimestamp = System.currentTimeMillis();
        }

        else if (blindsType == INCREASE_BY_ROUNDS) {
            blindsIncreaseRoundsLeft = blindIncreaseRoundsSetting;
        }

        // Scans the array for the next level
        int nextSmallBlind = 2 * lastSmallBlind;
        for (int i = 0; i < smallBlindSchedule.length - 1; i++) {
            if (smallBlindSchedule[i] == smallBlind) {
                nextSmallBlind = smallBlindSchedule[i + 1];
                break;
            }
        }

        lastSmallBlind = smallBlind;
        smallBlind = nextSmallBlind;
        canvas.updateBlinds();
    }

    private boolean isAtEndOfRound() {
        return dealingPlayer == roundPlayer && beginningOfRound == false;
    }

    /**
     * Heads-up, the dealer posts the small blind and the other seat posts the large blind, counted
     * as a bet. Otherwise the seat after the dealer owes the small blind and the next seat owes
     * the large blind. Other seats pay only flags left from sitting in or from eliminations. Flags
     * are cleared only when payBlinds actually charged the seat. A false result tells BLINDS_STEP
     * to move on.
     */
    private boolean computeBlindsToPay() {
        Player p = getCurrentPlayer();
        boolean countAsBet;

        // handles the case when there are only two players in the game
        if (countPlayersInGame() == 2) {
            p.mustPaySmallBlind = false;
            p.mustPayLargeBlind = false;

            if (currentPlayer == dealingPlayer) {
                payBlinds(true, false, false);
                return true;
            } else {
                payBlinds(false, true, true);
                return true;
            }
        }

        countAsBet = false;

        if (currentPlayer == incrementPlayer(dealingPlayer)) {
            if (p.mustPayLargeBlind == false) p.mustPaySmallBlind = true;
        }

        if (currentPlayer == incrementPlayer(incrementPlayer(dealingPlayer))) {
            p.mustPayLargeBlind = true;
            countAsBet = true;
        }

        if (p.mustPayLargeBlind) {
            if (payBlinds(p.mustPaySmallBlind, true, countAsBet)) {
                p.mustPaySmallBlind = false;
                p.mustPayLargeBlind = false;
            }
            return true;
        } else if (p.mustPaySmallBlind) {
            if (payBlinds(true, false, false)) {
                p.mustPaySmallBlind = false;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns false only when it started a scroll instead, so the caller retries next tick.
     */
    private boolean payBlinds(boolean p_SMALL_BLIND, boolean p_BIG_BLIND, boolean countAsBet) {
        Player p = getCurrentPlayer();

        if (makePlayerVisible(p)) return false;

        // A small blind of 10 gives 10 for the small blind, 20 for the large one and 30 for both.
        // The amount is capped at what the richest opponent could cover.
        long actualAmt = (p_SMALL_BLIND ? smallBlind : 0) + (p_BIG_BLIND ? (smallBlind * 2) : 0);
        long amt = Math.min(actualAmt, getMaxPlayerMoney(p));

        // the player goes all in only if the holdings can't cover the blinds
        if (p.holdings < actualAmt && p.holdings <= amt) {
            bet(p.holdings, countAsBet);
            canvas.setMessage(replace("&1 is all in", p.name, null));
        } else {
            bet(amt, countAsBet);
            if (p_SMALL_BLIND && p_BIG_BLIND) {
                canvas.setShortMessage(replace("Both blinds", p.name, null));
            } else if (p_SMALL_BLIND) {
                canvas.setShortMessage(replace("Small blind", p.name, null));
            } else if (p_BIG_BLIND) {
                canvas.setShortMessage(replace("Large blind", p.name, null));
            }
        }
        return true;
    }

    /**
     * Advances currentRound. Showdown reveals start at the last bettor. A new street is dealt, and
     * the first seat after the dealer that is still in becomes both the first to act and
     * bettingPlayer, so betting ends when action returns to them. Pot and player bets are cleared.
     * When fewer than two players can act, every hand still in is shown.
     */
    private void nextRound() {
        currentRound++;

        if (currentRound == PRE_FLOP) {
            roundStep = BETTING_STEP;
        } else if (currentRound == SHOWDOWN) {
            currentPlayer = bettingPlayer;
            roundStep = SHOWDOWN_STEP;
            for (int i = 0; i < players.size(); i++) ((Player) players.elementAt(i)).clearBet();

        }

        /* set up next round: flop, turn, river */
        else {
            roundStep = DEALING_STEP;
            currentPlayer = bettingPlayer = incrementPlayer(dealingPlayer);
            pot.clearBet();

            for (int i = 0; i < players.size(); i++) {
                ((Player) players.elementAt(i)).clearBet();
            }

            dealingTicksLeft = 0;

            if (countNonAllInPlayers() < 2) {
                for (int i = 0; i < players.size(); i++) {
                    Player p = (Player) players.elementAt(i);
                    if (p.inTheGame) p.displayCards = p.showCards = true;
                }

            }
        }
    }

    /**
     * roundStep is set before the scroll test, so a pending scroll makes the next update call win
     * again. A zero payout skips the message.
     */
    private boolean win(boolean showHand) {
        Player player = getCurrentPlayer();
        showHandOnWin = showHand;
        roundStep = WINNING_STEP;

        if (makePlayerVisible(player)) return false;

        long amt = pot.win(player, true);

        if (amt == 0) {
            afterWin();
            return true;
        }

        // For a win without showdown, the announced amount leaves out pot.lastBet.
        if (!showHand) amt -= pot.lastBet;

        {
            if (player.showCards) highlightCards(player.combinedPokerHandCards, true);

            canvas.setLongMessage(replace("&1 wins &2", player.name, toMoney(amt)));

            if (pauseForWinSetting) canvas.pauseForWin();

            if (player.type == Player.HUMAN) canvas.playSound(SOUND_PLAYERWIN);

            afterWin();
            return true;
        }
    }

    /**
     * places a bet for the current player. A counted bet accepted by the pot makes the current player the betting player.
     */
    private void bet(long amount, boolean countAsBet) {
        Player p = getCurrentPlayer();
        boolean allIn = p.holdings <= amount || getMaxPlayerMoney(p) <= amount;
        if (pot.bet(p, p.bet, amount, countAsBet) && countAsBet) {
            if (allIn) p.allIn = true;
            bettingPlayer = currentPlayer;
        }
    }

    /**
     * Returns null when no player, or more than one player, has money.
     */
    private Player getLastPlayerStanding() {
        Player playerWithMoney = null;
        boolean foundaPlayer = false;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.holdings > 0) {
                if (foundaPlayer) {
                    playerWithMoney = null;
                    break;
                } else {
                    playerWithMoney = p;
                    foundaPlayer = true;
                }
            }
        }

        return playerWithMoney;

    }

    /**
     * Index of the only player left in the hand, or -1 when there are none or several.
     */
    private int getOnlyPlayerInGame() {
        int player = -1;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.inTheGame) {
                if (player != -1) return -1;
                else player = i;
            }
        }
        return player;
    }

    /**
     * The most any other player still in the hand could add relative to this player: their
     * holdings plus their bet minus this player's bet. Holdings 300 with a bet of 50, against a
     * player bet of 20, gives 330. Returns 0 when no one else is in.
     */
    private long getMaxPlayerMoney(Player player) {
        long max = 0;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p != player && p.inTheGame) {
                long amt = p.holdings + (player != null ? p.bet - player.bet : 0);
                if (amt > max) max = amt;
            }
        }
        return max;
    }

    private int countPlayersInGame() {
        int count = 0;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.inTheGame) count++;
        }
        return count;
    }

    private int countNonAllInPlayers() {
        int count = 0;
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.inTheGame && p.allIn == false) count++;
        }
        return count;
    }

    /**
     * Skips only seats that are done and broke, so folded players still count for the button and
     * the blinds.
     */
    private int nextBlindPlayer(int playerIndex) {
        return incrementPlayer(playerIndex, playerIndex, false, true);
    }

    /**
     * Skips every seat that is not in the current hand.
     */
    private int incrementPlayer(int playerIndex) {
        return incrementPlayer(playerIndex, playerIndex, false, false);
    }

    /**
     * Returns -1, leaving currentPlayer unchanged, when the search reaches bettingPlayer.
     */
    private int incrementCurrentPlayer() {
        int currentPlayer = incrementPlayer(GameController.this.currentPlayer, GameController.this.currentPlayer, true, false);
        if (currentPlayer >= 0) GameController.this.currentPlayer = currentPlayer;
        return currentPlayer;
    }

    /*
     * moves to the next player, skipping players out of the hand (or, for blinds, players who are done and broke).
     * Returns -1 when stopAtBettingPlayer is set and the betting player is reached.
     */
    private int incrementPlayer(int playerIndex, int origIndex, boolean stopAtBettingPlayer, boolean isForBlinds) {
        if (playerIndex >= players.size() - 1) {
            playerIndex = 0;
        } else {
            playerIndex++;
        }
        if (stopAtBettingPlayer && playerIndex == bettingPlayer) {
            return -1;
        }
        Player p = (Player) players.elementAt(playerIndex);

        if (playerIndex != origIndex && ((!isForBlinds && !p.inTheGame) || isForBlinds && p.allDone && p.holdings <= 0)) {
            return incrementPlayer(playerIndex, origIndex, stopAtBettingPlayer, isForBlinds);
        }
        return playerIndex;
    }

    private Player getNextPlayerToDealTo() {
        return (Player) players.elementAt(nextPlayerToDealTo);
    }

    /**
     * After a reset only the human's cards are displayed.
     */
    private void showNoPlayerHands() {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.displayCards = (p.type == Player.HUMAN);
        }
    }

    /**
     * The labels always describe the human player's options.
     */
    public String[] getActionNames(long[] avail) {
        String[] result = new String[avail.length];

        for (int i = 0; i < avail.length; i++)
            result[i] = getActionName(humanPlayer, avail[i]);

        return result;
    }

    /*
     * different strings are returned for computer players
     * */
    public String getActionName(Player player, long bet) {
        int action = getAction(player, bet);

        switch (action) {
            case FOLD:
                return "Fold";
            case CHECK:
                return "Check";
            case BET:
                if (player.type == Player.COMPUTER) return replace("B &1 ", toMoney(bet), null);
                else return "Bet";
            case RAISE:
                if (player.type == Player.COMPUTER) return replace("R &1 ", toMoney(getRaiseAmount(player, bet)), null);
                else return "Raise";
            case CALL:
                if (player.type == Player.COMPUTER) return replace("Call", toMoney(bet), null);
                else return replace("Call (&1)", toMoney(bet), null);
            case ALL_IN:
                return "All In";
        }

        return null;
    }

    /*
     * determines where the player is in the scrolling row of opponents: LEFT_END_PLYR, RIGHT_END_PLYR or
     * MIDDLE_PLYR. With two players or fewer MIDDLE_PLYR is returned.
     */
    public byte getPlayerScrollInfo(Player player) {
        if (players.size() <= 2) {
            return MIDDLE_PLYR;
        }
        int index = players.indexOf(player);

        return index == 1 ? LEFT_END_PLYR : (index == players.size() - 1 ? RIGHT_END_PLYR : MIDDLE_PLYR);
    }

    /*------------------*/
    /*** Persistence ***/
    /*------------------*/

    public void saveGame() {
        try {
            // Wrapped in an outer array so writeInt and checkSize can swap in a larger buffer.
            // Always read data[0] after writing.
            byte[][] data = {new byte[1024]};
            int offset = 0;
            offset += writeInt(GAME_VERSION, data, offset);

            offset += writeInt(gameover ? 1 : 0, data, offset);
            if (!gameover) {
                offset += writeInt(currentPlayer, data, offset);
                offset += writeInt(dealingPlayer, data, offset);
                offset += writeInt(bettingPlayer, data, offset);
                offset += writeInt(nextPlayerToDealTo, data, offset);

                offset += writeInt(players != null ? players.size() : 0, data, offset);

                for (int i = 0; i < (players != null ? players.size() : 0); i++) {
                    // Player, pot and community writers return the new offset and are assigned,
                    // while writeInt returns the byte count and is added. Mixing the two up
                    // corrupts the layout.
                    offset = ((Player) players.elementAt(i)).writeBytes(data, offset, true);
                }

                // With fewer than two players nothing more is written. loadGame stops at the same
                // point and marks the game over.
                if (players.size() >= 2) {
                    offset = pot.writeBytes(data, offset);

                    // Seven flags packed into the bits 1 to 64. loadGame unpacks them with the
                    // same masks.
                    offset += writeInt((playerFirstTime ? 1 : 0) | (incrementCurrentPlayer ? 2 : 0) | (paused ? 4 : 0)
                            | (resetPlayersOnNextReset ? 8 : 0)
                            | (beginningOfRound ? 16 : 0)
                            | (showHandOnWin ? 32 : 0)
                            | (incrementDealingPlayer ? 64 : 0), data, offset);

                    offset += writeInt(currentRound, data, offset);
                    offset += writeInt(roundStep, data, offset);
                    offset += writeInt(playerStep, data, offset);
                    offset = community.writeHandBytes(data, offset);

                    offset += writeInt(smallBlind, data, offset);
                    offset += writeInt(lastSmallBlind, data, offset);

                    offset += writeInt(blindsType, data, offset);

                    offset += writeInt(blindsIncreaseMillisLeft, data, offset);
                    offset += writeInt(blindsIncreaseRoundsLeft, data, offset);
                    offset += writeInt(gameSpeed, data, offset);
                }
            }

            try {
                RecordStore.deleteRecordStore(GAME_RECORD_STORE_NAME);
            } catch (Exception e) {
            }

            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(GAME_RECORD_STORE_NAME, true);
                store.addRecord(data[0], 0, offset);
            } finally {
                closeStore(store);
            }
        }

        catch (Exception e) {
        }
    }

    /**
     * Reads the first record of the game store. A wrong version, fewer than two players, or a save
     * made during the congratulations step marks the game over. A showdown resumes from
     * bettingPlayer, and tick counters restart at zero.
     */
    public void loadGame() {
        try {
            int offset = 0;
            byte[] data = null;
            RecordStore store = null;
            try {
                store = RecordStore.openRecordStore(GAME_RECORD_STORE_NAME, false);
                if (store != null && store.getNumRecords() > 0) {
                    RecordEnumeration e = store.enumerateRecords(null, null, true);
                    if (e.hasNextElement()) {
                        data = e.nextRecord();
                    }
                }
            } finally {
                closeStore(store);
            }

            // With no record at all, the current state is left untouched.
            if (data == null) return;

            int version = readInt(data, offset);
            offset += INT_LENGTH;
            if (version != GAME_VERSION) {
                gameover = true;
                return;
            }

            gameover = (readInt(data, offset) == 1);
            offset += INT_LENGTH;
            if (gameover) return;

            currentPlayer = readInt(data, offset);
            offset += INT_LENGTH;
            dealingPlayer = readInt(data, offset);
            offset += INT_LENGTH;
            bettingPlayer = readInt(data, offset);
            offset += INT_LENGTH;

            nextPlayerToDealTo = readInt(data, offset);
            offset += INT_LENGTH;

            int playersSize = readInt(data, offset);
            offset += INT_LENGTH;

            players = new Vector();
            for (int i = 0; i < playersSize; i++) {
                Player p = new Player();
                offset = p.readBytes(data, offset, true);
                players.addElement(p);

                if (p.type == Player.HUMAN) {
                    humanPlayer = p;
                }
            }

            if (players.size() < 2) {
                gameover = true;
                return;
            }

            offset = pot.readBytes(data, offset, players);

            int booleans = readInt(data, offset);
            offset += INT_LENGTH;
            playerFirstTime = (booleans & 1) != 0;
            incrementCurrentPlayer = (booleans & 2) != 0;
            paused = (booleans & 4) != 0;
            resetPlayersOnNextReset = (booleans & 8) != 0;
            beginningOfRound = (booleans & 16) != 0;
            showHandOnWin = (booleans & 32) != 0;
            incrementDealingPlayer = (booleans & 64) != 0;

            currentRound = (byte) readInt(data, offset);
            offset += INT_LENGTH;
            roundStep = readInt(data, offset);
            offset += INT_LENGTH;
            playerStep = readInt(data, offset);
            offset += INT_LENGTH;

            if (roundStep == CONGRATS_STEP) {
                gameover = true;
                return;
            }

            if (roundStep == SHOWDOWN_STEP) {
                currentPlayer = bettingPlayer;
            }

            dealingTicksLeft = 0;
            showdownTicksLeft = 0;

            offset = community.readHandBytes(data, offset);

            smallBlind = readInt(data, offset);
            offset += INT_LENGTH;
            lastSmallBlind = readInt(data, offset);
            offset += INT_LENGTH;

            blindsType = (byte) readInt(data, offset);
            offset += INT_LENGTH;

            blindsIncreaseMillisLeft = readInt(data, offset);
            offset += INT_LENGTH;
            blindsIncreaseRoundsLeft = (short) readInt(data, offset);
            offset += INT_LENGTH;
            gameSpeed = (byte) readInt(data, offset);
            offset += INT_LENGTH;

            // The deck is reshuffled and every card held by the community or a player is removed
            // from it, so those cards cannot be dealt again.
            Card.shuffleDeck();
            for (int i = 0; i < community.cards.size(); i++) {
                Card.removeCard(community.getCard(i));
            }

            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.elementAt(i);
                for (int j = 0; j < p.cards.size(); j++) {
                    Card.removeCard(p.getCard(j));
                }
            }
        }

        catch (Exception e) {
        }
    }

    /*
     * asks the player controller to scroll the player into view; a pending request is cleared on the next call
     */
    private boolean makePlayerVisible(Player p) {
        makePlayerVisible = !makePlayerVisible && HoldemCanvas.playerController.makePlayerVisible(p);
        return makePlayerVisible;
    }

    /* Settings */

    public static byte SETTINGS_VERSION = 1;
    /**
     * Settings keep these defaults when no settings record can be read.
     */
    public static byte blindsTypeSetting = INCREASE_BY_TIMER;

    public static int startingSmallBlindSetting = 5;
    public static int blindIncreaseSecondsSetting = 120;
    public static short blindIncreaseRoundsSetting = 2;
    /**
     * initSettings accepts only 4, 10, 16 or 26 and falls back to 16 for any other value.
     */
    public static int gameSpeedSetting = 16;
    public static boolean soundOnSetting = true;
    public static boolean autoPopupSetting;
    /**
     * Incremented and saved by canPlay on every reset that starts a hand.
     */
    public static int demoGameCountSetting;
    public static boolean playerRespawnSetting;
    public static boolean pauseForWinSetting = true;
    public static boolean dealemButtonSetting;
    public static boolean restrictedRaisingSetting = true;
    public static boolean largeCardsSetting;
    public static boolean fastAfterHumanFoldSetting = true;
    public static boolean otherPlayersDisplayedSetting;
    public static boolean startingBlindsDisplayedSetting;

    /* Persistence */

    private static final String PLAYER_RECORD_STORE_NAME = "Player";
    private static final String SETTINGS_RECORD_STORE_NAME = "Settings3";
    private static final String GAME_RECORD_STORE_NAME = "Game";

    public static final byte INIT = -1;
    public static final byte PRE_SPLASH1 = 0;
    public static final byte PRE_SPLASH2 = 1;
    public static final byte SPLASH = 2;
    public static final byte GAME_SCREEN = 3;
    public static byte screenStep = INIT;

    /**
     * -1 until a settings record is read or first saved. After that, saveSettings overwrites the
     * same record.
     */
    private static int settingsRecordId = -1;

    /*
     * Players
     */

    public static void savePlayer(Player player) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(PLAYER_RECORD_STORE_NAME, true);

            byte[][] data = {new byte[256]};
            int size = player.writeBytes(data, 0, false);

            if (player.recordId == -1) {
                player.recordId = store.addRecord(data[0], 0, size);
            } else if (player.recordId >= 0 && !player.deleted) {
                store.setRecord(player.recordId, data[0], 0, size);
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(store);
        }
    }

    /**
     * Uses the same add-or-overwrite rule as savePlayer, with one store open for the whole list.
     */
    public static void savePlayers(Vector players) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(PLAYER_RECORD_STORE_NAME, true);

            byte[][] data = {new byte[256]};
            for (int i = 0; i < players.size(); i++) {
                Player player = (Player) players.elementAt(i);
                int size = player.writeBytes(data, 0, false);

                if (player.recordId == -1) {
                    player.recordId = store.addRecord(data[0], 0, size);
                } else if (player.recordId >= 0 && !player.deleted) {
                    store.setRecord(player.recordId, data[0], 0, size);
                }
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(store);
        }
    }

    /**
     * Marks the player deleted, so later saves skip them and syncPlayers leaves them out of the
     * running game.
     */
    public static void deletePlayer(Player player) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(PLAYER_RECORD_STORE_NAME, true);
            if (player.recordId >= 0 && !player.deleted) {
                store.deleteRecord(player.recordId);
                player.deleted = true;
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(store);
        }
    }

    /**
     * Records of type 2, with no limit. When none exist, the five default opponents are created
     * and saved.
     */
    public static Vector getComputerPlayers() {
        Vector players = null;

        try {
            players = getPlayers(2, -1);
        }

        catch (Exception e) {
            players = new Vector();
        }

        if (players.isEmpty()) {
            addDefaultComputerPlayers(players);
        }

        return players;
    }

    /**
     * Reads at most one record of type 1. The limit counts only matching records. If none is
     * found, a new player is created and saved.
     */
    public static Player getHumanPlayer() {
        Vector players = null;

        try {
            players = getPlayers(1, 1);
        }

        catch (Exception e) {
            players = new Vector();
        }

        return (extractHumanPlayer(players));
    }

    /*
     * extract either a human player from our local saved players or create one.
     */
    private static Player extractHumanPlayer(Vector players) {
        // If a human is found, remove them for no duplicate.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.type == Player.HUMAN) {
                players.removeElementAt(i);
                return p;
            }
        }

        Player player = new Player(1, "Ace", Player.HUMAN, Player.AVERAGE, 1000L);
        savePlayer(player);
        return player;
    }

    /*
     * creates and saves the first five computer players of the pools.
     */
    private static void addDefaultComputerPlayers(Vector players) {
        for (int i = 0; i < 5; i++) {
            players.addElement(new Player(i, NAME_POOL[i], Player.COMPUTER, INTELLIGENCE_POOL[i], 1000L));
        }

        for (int j = players.size() - 5; j < players.size(); j++) {
            ((Player) players.elementAt(j)).faceIndex = FACE_POOL[j - (players.size() - 5)];
        }

        savePlayers(players);
    }

    /**
     * A type of 0 or less accepts any type, and a maxNumber of 0 or less means no limit. Results
     * are sorted ascending by sortOrder, and players with equal sortOrder keep their read order
     * because the test is strict. Any RMS error yields what was read so far.
     */
    public static Vector getPlayers(int type, int maxNumber) {
        Vector result = new Vector(16);

        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(PLAYER_RECORD_STORE_NAME, true);

            if (store.getNumRecords() > 0) {
                int number = 0;
                RecordEnumeration e = store.enumerateRecords(null, null, true);

                while (e.hasNextElement() && (maxNumber <= 0 || number < maxNumber)) {
                    Player player = new Player();
                    player.recordId = e.nextRecordId();
                    player.readBytes(store.getRecord(player.recordId), 0, false);

                    if (type > 0 && player.type != type) continue;

                    // Insert sorted by sortOrder
                    boolean added = false;
                    for (int i = 0; !added; i++) {
                        if (i >= result.size() || player.sortOrder < ((Player) result.elementAt(i)).sortOrder) {
                            result.insertElementAt(player, i);
                            added = true;
                        }
                    }
                    number++;
                }
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(store);
        }

        return result;
    }

    /*
     * Settings
     */
    public static void initSettings() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(SETTINGS_RECORD_STORE_NAME, false);
            if (recordStore.getNumRecords() > 0) {
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, true);
                if (enumeration.hasNextElement()) {
                    settingsRecordId = enumeration.nextRecordId();

                    int offset = 0;
                    byte[] data = recordStore.getRecord(settingsRecordId);

                    // settings version, not checked
                    readInt(data, offset);
                    offset += INT_LENGTH;
                    blindsTypeSetting = (byte) readInt(data, offset);
                    offset += INT_LENGTH;
                    startingSmallBlindSetting = readInt(data, offset);
                    offset += INT_LENGTH;
                    blindIncreaseSecondsSetting = readInt(data, offset);
                    offset += INT_LENGTH;
                    blindIncreaseRoundsSetting = (short) readInt(data, offset);
                    offset += INT_LENGTH;
                    gameSpeedSetting = readInt(data, offset);
                    offset += INT_LENGTH;
                    if (gameSpeedSetting != 4 && gameSpeedSetting != 10
                            && gameSpeedSetting != 16 && gameSpeedSetting != 26) {
                        gameSpeedSetting = 16;
                    }
                    int booleans = readInt(data, offset);
                    offset += INT_LENGTH;
                    soundOnSetting = (booleans & (1 << 0)) != 0;
                    autoPopupSetting = (booleans & (1 << 1)) != 0;
                    playerRespawnSetting = (booleans & (1 << 2)) != 0;
                    pauseForWinSetting = (booleans & (1 << 3)) != 0;
                    dealemButtonSetting = (booleans & (1 << 4)) != 0;
                    restrictedRaisingSetting = (booleans & (1 << 5)) != 0;
                    fastAfterHumanFoldSetting = (booleans & (1 << 7)) != 0;
                    otherPlayersDisplayedSetting = (booleans & (1 << 8)) != 0;
                    startingBlindsDisplayedSetting = (booleans & (1 << 9)) != 0;

                    demoGameCountSetting = readInt(data, offset);
                    offset += INT_LENGTH;
                }
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(recordStore);
        }
    }

    /**
     * Starts at a random name and walks the pool in a circle until it finds one unused by the
     * saved computer players. If all are taken it keeps the first name tried. Intelligence and
     * face come from the same index as the name.
     */
    public static void respawnPlayer(Player player) {
        // Get all the computer player names
        Vector players = getComputerPlayers();

        int nameIndex;
        int origNameIndex = nameIndex = Math.abs(RANDOM.nextInt()) % NAME_POOL.length;

        boolean firstTime = true;
        while (true) {
            String name = NAME_POOL[nameIndex];

            // All names are taken: use the first one tried
            if (!firstTime && nameIndex == origNameIndex) {
                player.name = name;
                break;
            }

            // See if the name is taken
            boolean found = false;
            for (int i = 0; i < players.size() && found == false; i++) {
                if (((Player) players.elementAt(i)).name.equals(name)) {
                    found = true;
                }
            }

            if (found == false) {
                player.name = name;
                break;
            }

            firstTime = false;
            nameIndex++;
            if (nameIndex >= NAME_POOL.length) {
                nameIndex = 0;
            }
        }

        // Math.abs(nextInt() % 5) is 0 to 4, so holdings are 1000 to 5000 in steps of 1000.
        player.origHoldings = player.holdings = (Math.abs(RANDOM.nextInt() % 5) + 1) * 1000;

        player.intelligence = INTELLIGENCE_POOL[nameIndex];
        player.faceIndex = FACE_POOL[nameIndex];
        player.allDone = false;
        // A newly seated player owes the large blind on their first hand.
        player.mustPayLargeBlind = true;
        player.mustPaySmallBlind = false;
        player.inTheGame = true;
        savePlayer(player);
    }

    /**
     * Puts every saved computer player, and optionally the human, back at their original holdings.
     */
    public static void resetPlayers(boolean includeHuman) {
        Vector players = getComputerPlayers();
        if (includeHuman) players.addElement(getHumanPlayer());
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            p.holdings = p.origHoldings;
        }
        savePlayers(players);
    }

    /**
     * The counter is saved on each successful call. Once it reaches 26, the call returns false
     * without counting.
     */
    public static boolean canPlay() {
        if (demoGameCountSetting >= 26) return false;

        demoGameCountSetting++;
        saveSettings();
        return true;
    }

    /**
     * Nine ints (36 bytes) fit the 64-byte buffer. The order and masks must match initSettings.
     */
    public static synchronized void saveSettings() {
        byte[][] data = {new byte[64]};

        int offset = 0;
        offset += writeInt(SETTINGS_VERSION, data, offset);
        offset += writeInt(blindsTypeSetting, data, offset);
        offset += writeInt(startingSmallBlindSetting, data, offset);
        offset += writeInt(blindIncreaseSecondsSetting, data, offset);
        offset += writeInt(blindIncreaseRoundsSetting, data, offset);
        offset += writeInt(gameSpeedSetting, data, offset);
        int booleans = (soundOnSetting ? 1 : 0) | (autoPopupSetting ? 2 : 0) | (playerRespawnSetting ? 4 : 0) | (pauseForWinSetting ? 8 : 0)
                | (dealemButtonSetting ? 16 : 0)
                | (restrictedRaisingSetting ? 32 : 0)
                | 0
                | (fastAfterHumanFoldSetting ? 128 : 0)
                | (otherPlayersDisplayedSetting ? 256 : 0)
                | (startingBlindsDisplayedSetting ? 512 : 0);
        offset += writeInt(booleans, data, offset);
        offset += writeInt(demoGameCountSetting, data, offset);

        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(SETTINGS_RECORD_STORE_NAME, true);
            if (settingsRecordId < 0) {
                settingsRecordId = recordStore.addRecord(data[0], 0, offset);
            } else {
                recordStore.setRecord(settingsRecordId, data[0], 0, offset);
            }
        }

        catch (Exception e) {
        }

        finally {
            closeStore(recordStore);
        }
    }

    /**
     * Ignores null stores and closing errors.
     */
    private static void closeStore(RecordStore store) {
        try {
            if (store != null) store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /*
     * Miscellaneous
     */
    public static byte nextSplash() {
        if (screenStep != GAME_SCREEN) {
            screenStep++;

            if (screenStep == PRE_SPLASH1) {
                return nextSplash();
            } else if (screenStep == PRE_SPLASH2) {
                return nextSplash();
            }
        }
        return screenStep;
    }

    // Convert to "$,$$$,$$$" format
    public static String toMoney(long amount) {
        String moneyFormat = "$&1";

        if (amount > 999999999999L) {
            amount = 999;
            moneyFormat = "$&1B+";
        }

        else if (amount > 9999999999L) {
            amount /= 1000000000;
            moneyFormat = "$&1B";
        } else if (amount > 9999999) {
            amount /= 1000000;
            moneyFormat = "$&1M";
        } else if (amount > 10000) {
            amount /= 1000;
            moneyFormat = "$&1K";
        }

        StringBuffer stringAmount = new StringBuffer(Long.toString(amount));

        // j counts digits from the right, and a comma goes in after every third digit. For 9999:
        // i=0 arrives with j=4, so the comma is inserted at 1, giving "9,999".
        int j = 1;
        for (int i = stringAmount.length() - 1; i >= 0; i--) {
            if (j == 4) {
                stringAmount.insert(i + 1, ",");
                j = 1;
            }
            j++;
        }

        return replace(moneyFormat, stringAmount.toString(), null);
    }

    /**
     * A small blind of 25 gives "$25-50".
     */
    public static String toBlindsString(int smallBlind) {
        return replace("$&1-&2", Integer.toString(smallBlind), Integer.toString(smallBlind * 2));
    }

    /**
     * Returns null when the image cannot be loaded.
     */
    public static synchronized Image getImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            System.err.println("Error getting image " + name);
            return null;
        }
    }

    /**
     * Half-open test: the right and bottom edges are outside the rectangle.
     */
    public static final boolean isWithinRect(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
        return x >= rectX && y >= rectY && x < rectX + rectWidth && y < rectY + rectHeight;
    }

    /*
     * data holds x, y, width and height.
     */
    public static final boolean isWithinRect(int x, int y, short data[]) {
        return x >= data[0] && y >= data[1] && x < data[0] + data[2]
                && y < data[1] + data[3];
    }

    /*
     * Replaces params in string. Params are '&1' and '&2'; a null param leaves its placeholder as it is.
     */
    public static String replace(String message, String parm1, String parm2) {
        message = message.trim();

        int index;
        int paramIndex = 0;

        StringBuffer result = new StringBuffer(message.length() + 30);
        // Each pass copies the text up to the next '&' and then jumps past the two-character
        // placeholder. Text after the last placeholder is appended after the loop.
        for (index = 0; index >= 0 && index < message.length() - 1; index = paramIndex + 2) {
            paramIndex = message.indexOf('&', index);

            if (paramIndex >= 0 && paramIndex < message.length() - 1) {
                if (paramIndex != index) {
                    result.append(message.substring(index, paramIndex));
                }

                char c = message.charAt(paramIndex + 1);
                if (c == '1' && parm1 != null) {
                    result.append(parm1);
                } else if (c == '2' && parm2 != null) {
                    result.append(parm2);
                } else {
                    result.append(message.substring(paramIndex, paramIndex + 2));
                }
            } else {
                break;
            }
        }

        if (index < message.length()) {
            result.append(message.substring(index));
        }

        return result.toString();
    }

    /**
     * Returns null when no player has that recordId or the list is null.
     */
    public static Player getPlayer(int recordId, Vector players) {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                Player p = (Player) players.elementAt(i);
                if (p.recordId == recordId) {
                    return p;
                }
            }
        }

        return null;
    }

    public static final int INT_LENGTH = 4;
    public static final byte LONG_LENGTH = 8;

    /**
     * Big-endian, mirroring writeInt. Bytes 00 00 01 2C give 300.
     */
    public static int readInt(byte[] data, int offset) {
        int ch1 = data[offset++] & 0xff;
        int ch2 = data[offset++] & 0xff;
        int ch3 = data[offset++] & 0xff;
        int ch4 = data[offset++] & 0xff;
        return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
    }

    /**
     * Eight bytes, big-endian, mirroring writeLong.
     */
    public static long readLong(byte[] data, int offset) {
        long ch1 = data[offset++] & 0xff;
        long ch2 = data[offset++] & 0xff;
        long ch3 = data[offset++] & 0xff;
        long ch4 = data[offset++] & 0xff;
        long ch5 = data[offset++] & 0xff;
        long ch6 = data[offset++] & 0xff;
        long ch7 = data[offset++] & 0xff;
        long ch8 = data[offset++] & 0xff;
        long value = ((ch1 << 56) | (ch2 << 48) | (ch3 << 40) | (ch4 << 32) | (ch5 << 24) | (ch6 << 16) | (ch7 << 8) | (ch8 << 0));
        return value;
    }

    /**
     * Bytes a string from writeString occupies: its length prefix plus its contents.
     */
    public static int stringLength(byte[] data, int offset) {
        return readInt(data, offset) + INT_LENGTH;
    }

    /**
     * The length prefix counts bytes, not characters. The bytes are decoded with the platform
     * default encoding, as getBytes in writeString encodes them.
     */
    public static String readString(byte[] data, int offset) {
        int length = readInt(data, offset);
        offset += INT_LENGTH;
        return new String(data, offset, length);
    }

    /**
     * Returns the number of bytes written, 4, not the new offset, so callers add it to their
     * offset.
     */
    public static int writeInt(int i, byte[][] data, int offset) {
        checkSize(data, offset, INT_LENGTH);
        data[0][offset++] = (byte) ((i >>> 24) & 0xFF);
        data[0][offset++] = (byte) ((i >>> 16) & 0xFF);
        data[0][offset++] = (byte) ((i >>> 8) & 0xFF);
        data[0][offset] = (byte) ((i >>> 0) & 0xFF);
        return INT_LENGTH;
    }

    public static int writeLong(long i, byte[][] data, int offset) {
        checkSize(data, offset, LONG_LENGTH);
        data[0][offset++] = (byte) ((int) (i >>> 56) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 48) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 40) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 32) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 24) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 16) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 8) & 0xFF);
        data[0][offset++] = (byte) ((int) (i >>> 0) & 0xFF);
        return LONG_LENGTH;
    }

    /**
     * Writes a byte-count prefix and then the bytes. Returns the total number of bytes written.
     */
    public static int writeString(String s, byte[][] data, int offset) {
        byte[] temp = null;

        temp = s.getBytes();

        offset += writeInt(temp.length, data, offset);
        checkSize(data, offset, temp.length);

        for (int i = 0; i < temp.length; i++) {
            data[0][offset++] = temp[i];
        }

        return INT_LENGTH + temp.length;
    }

    /**
     * Grows the buffer to twice the required size and copies only the bytes before offset, so
     * writes must be sequential. For example, a 1024-byte buffer at offset 1022 that needs 4 more
     * bytes becomes 2052 bytes.
     */
    private static void checkSize(byte[][] data, int offset, int bytes) {
        if (data[0].length < offset + bytes) {
            byte[] newData = new byte[(offset + bytes) * 2];
            if (offset > 0) {
                System.arraycopy(data[0], 0, newData, 0, offset);
            }
            data[0] = newData;
        }
    }

    /*
     * parses an int, falling back to defaultValue when the string is null or not a number.
     */
    private static int parseInt(String str, int defaultValue) {
        if (str != null) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }
}
