import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class PokerTable {
    // Settings
    public static boolean soundOnSetting = true;
    public static byte defaultBet = 100;
    public static boolean ready = true;

    public static final Random random = new Random(System.currentTimeMillis());
    public static final PokerTable instance = new PokerTable();
    private PokerTable2 table;
    public Vector players;
    public Player2 humanPlayer;
    private int currentIndex;
    private int dealerIndex;
    /**
     * A betting round ends when the action comes back to this seat.
     */
    private int lastRaiserIndex;
    private int bettorIndex;
    public final Pot pot = new Pot();
    private boolean advanceDealer = true;
    private Vector pendingPlayers = new Vector();
    public byte roundNumber = 0;
    // 0 stopped, 1 new hand, 2 not enough players, 3 seating, 4 blinds check,
    // 5 posting blinds, 6 dealing, 7 pause, 8 betting, 9 showdown,
    // 10 payout, 11 eliminations, 12 single winner left
    public int state = 1;
    private int eliminationState;
    public byte actionDelay;
    /**
     * This marks the next seat to post a blind and then the next seat to be dealt.
     */
    private int blindIndex;
    private int waitTicks;
    private int pauseTicks;
    /**
     * This remembers awardPot's flag so state 10 can repeat the call.
     */
    private boolean awardAtShowdown;
    private boolean firstAction = true;
    private boolean turnPending;
    private boolean bettingOpen = true;
    /**
     * promptHuman flips this on each call.
     */
    private boolean humanWaiting;
    // player variants: 1 human, 2 computer, 3 board
    public final Player2 board = new Player2(0, null, 3, 0, 0);
    public boolean gameOver = true;
    public boolean saved;
    private boolean reseatPending;
    public boolean showActionsRightAway;
    private boolean firstHand;

    // Options
    /** Current Blind amount */
    public static int currentBlind;
    /** Previous Blind amount */
    private int previousBlind;
    /** Predefined sizes for Blind amounts */
    private static final short[] blindLevels = {
        5, 10, 15, 25, 50, 75, 100, 150, 200, 300, 400, 600, 1000, 1500, 2000, 3000
    };
    public byte blindsType;
    private long lastBlindsIncreaseTimestamp;
    private int blindsIncreaseMillisLeft;
    private short blindsIncreaseRoundsLeft;
    private int winnerCount;

    public static byte unusedSpeed = 1;
    public static byte blindsTypeSetting = 1;
    public static int startingSmallBlindSetting = 5;
    public static int blindIncreaseSecondsSetting = 120; // In seconds
    public static short blindIncreaseRoundsSetting = 2;
    public static int delayFactor = 4;
    public static boolean autoPopupSetting;
    public static boolean playerRespawnSetting;
    public static boolean pauseForWinSetting = true;
    public static boolean dealemButtonSetting;
    public static boolean restrictedRaisingSetting = true;
    public static boolean fastAfterHumanFoldSetting = true;

    private static int lastSeenId = -1;
    private static int lastSeenCount = -1;

    private PokerTable() {
        Card.initDeck();
    }

    /**
     * Starts a new Poker game if newGame is true or no game is in progress.
     * Otherwise resumes the previously saved game.
     *
     * @param newGame true to start a new Poker game
     * @return false if a new hand could not be started
     */
    public final boolean startOrResume(boolean newGame) {
        table = PokerBase.currentGame;
        actionDelay = (byte) delayFactor;

        // slow down play if human did not play and auto-fold
        if (humanPlayer != null && !humanPlayer.canAct && fastAfterHumanFoldSetting) {
            // actionDelay is lowered by delayFrames and clamped at 0, so every pause derived from
            // it, such as 2 * actionDelay, shrinks.
            actionDelay = (byte) Math.max(actionDelay - PokerBase.delayFrames, 0);
        }

        if (newGame || gameOver) {
            gameOver = false;
            setupHand();
            return startHand();
        }

        // On resume the blind comes from SettingsStore.savedBlindIndex, which saveSettings wrote as
        // the index of the blind in play at exit.
        initBlindsType(false);
        // The in-memory players are refreshed from their stored records, matched by recordId.
        mergeStoredPlayers();
        PokerMidlet.instance.currentGame.root.reset();
        saved = false;

        return true;
    }

    private void setupHand() {
        // load all stored players
        players = loadPlayers(-1, -1);

        // reset current chip count for accounts
        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);
            p.chips = p.startingChips;
        }

        // load human player and remove from list
        humanPlayer = extractHuman(players);

        // create default computer players
        if (players.isEmpty()) {
            createComputerPlayers(players);
        }
        // make sure no elimnated players are included
        for (int i = players.size() - 1; i >= 0; i--) {
            if (((Player2) players.elementAt(i)).chips == 0)
                players.removeElementAt(i);
        }

        // always put player in center of screen
        players.insertElementAt(humanPlayer, 0);

        // reset player counts
        for (int i = 0; i < players.size(); i++) {
            ((Player2) players.elementAt(i)).resetForNewGame();
        }
        // pick random dealer
        dealerIndex = Math.abs(random.nextInt()) % players.size();
        // A chipless dealer moves one seat on, but never wraps past the last index.
        if (getDealer().chips == 0 && dealerIndex < players.size() - 1) {
            dealerIndex++;
        }
        lastRaiserIndex = dealerIndex;
        bettorIndex = lastRaiserIndex;
        currentIndex = bettorIndex;

        // reset state
        bettingOpen = true;
        // The first startHand keeps the dealer chosen at random.
        advanceDealer = false;
        initBlindsType(true);
        currentBlind = previousBlind = blindLevels[SettingsStore.startingBlindIndex];
        PokerMidlet.instance.currentGame.updateBlindsText();
        firstHand = true;
    }

    private void initBlindsType(boolean startNewGame) {
        byte newBlindsType = blindsTypeSetting;
        if (newBlindsType == 0) {
            blindsIncreaseMillisLeft = 0;
            lastBlindsIncreaseTimestamp = 0;
            blindsIncreaseRoundsLeft = 0;
        } else if (newBlindsType == 1) {
            lastBlindsIncreaseTimestamp = System.currentTimeMillis();
            // The time and rounds left are reset only for a new game or when the blinds type changed,
            // so a resumed game keeps its remaining values. For example, 120 seconds gives 120000 ms.
            if (startNewGame || blindsType != newBlindsType) {
                blindsIncreaseMillisLeft = blindIncreaseSecondsSetting * 1000;
            }
        } else if (newBlindsType == 2) {
            if (startNewGame || blindsType != newBlindsType) {
                blindsIncreaseRoundsLeft = blindIncreaseRoundsSetting;
            }
        }
        // change starting blind amount if playing new game
        if (startNewGame) {
            currentBlind = previousBlind = blindLevels[SettingsStore.startingBlindIndex];
        } else {
            currentBlind = previousBlind = blindLevels[SettingsStore.savedBlindIndex];
        }
        // The mode is recorded after the comparisons so the next call can detect a change.
        blindsType = newBlindsType;
    }

    private void mergeStoredPlayers() {
        // load computer players
        Vector stored = loadComputerPlayers();

        // load stored human player
        Player2 p = loadHumanPlayer();
        stored.insertElementAt(p, 0);

        for (int i = 0; i < players.size(); i++) {
            p = (Player2) players.elementAt(i);

            boolean found = false;
            for (int k = 0; k < stored.size() && !found; k++) {
                Player2 p2 = (Player2) stored.elementAt(k);

                // recordId is the record id, and the stored human is put first in the list.
                if (p2.recordId == p.recordId) {
                    p.copyFrom(p2);
                    // A player still in the hand with no chips left is all in.
                    if (p.canAct && p.chips == 0) {
                        p.allIn = true;
                    }
                    found = true;
                }
            }

            if (!found) {
                // no stored record for this player
                p.deleted = true;
            }
        }
    }

    private boolean startHand() {
        if (reseatPending) {
            setupHand();
        }

        // reset players
        for (int i = 0; i < players.size(); i++) {
            ((Player2) players.elementAt(i)).reset();
        }

        // Records are written at the start of every hand, before the dealer moves.
        savePlayers(players);

        // rotate dealer
        if (advanceDealer) {
            dealerIndex = nextSeat(dealerIndex);

            // make sure that dealer isn't next player yet to go
            Player2 p = getDealer();
            // Seats waiting to sit down are kept as dealer. The move never wraps past the last
            // index.
            if (p.chips == 0 && !p.respawning && dealerIndex < players.size() - 1) {
                dealerIndex++;
            }
        }

        // let the games begin...
        roundNumber = 0;
        // The first hand with two or more active players skips seating and goes straight to the
        // blind check.
        state = firstHand && countActive() > 1 ? 4 : 3;

        if (!firstHand) {
            bettingOpen = false;
            lastRaiserIndex = dealerIndex;
            // Seating scans from index 0 after the first hand.
            currentIndex = 0;
        }
        firstHand = false;

        // rest pot and deck
        actionDelay = (byte) delayFactor;
        board.reset();
        Card.shuffle();
        pot.resetPot();
        waitTicks = 0;
        pauseTicks = 0;
        turnPending = false;
        firstAction = true;
        showActionsRightAway = false;
        reseatPending = false;
        humanWaiting = false;
        awardAtShowdown = false;
        eliminationState = 0;
        advanceDealer = true;
        winnerCount = 0;

        if (!isReady()) {
            gameOver = true;
            return false;
        }

        PokerMidlet.gameCanvas.playSound((byte) 1, 1);
        resetPlayerFlags();
        PokerMidlet.instance.currentGame.root.reset();
        saved = false;
        return true;
    }

    /**
     * Returns the Player whose turn to play is current.
     */
    public final Player2 currentPlayer() {
        return (Player2) (currentIndex >= 0 && currentIndex < players.size()
                ? players.elementAt(currentIndex) : null);
    }

    /**
     * Returns the Player in the dealer seat.
     */
    public final Player2 getDealer() {
        return (Player2) (dealerIndex >= 0 && dealerIndex < players.size()
                ? players.elementAt(dealerIndex) : null);
    }

    /**
     * Saves the game and the players, then returns to the main menu.
     */
    public final void saveAndExit() {
        // A second call does nothing, and advanceState also stays idle while saved is set.
        if (saved) {
            return;
        }
        saveGame();
        storePendingPlayers();
        saved = true;
        // persist settings
        saveSettings();
        PokerMidlet.instance.showMainMenu();
    }

    /**
     * pendingPlayers holds computer players removed in state 11, so their records are written
     * together with those still seated. The list is emptied afterwards.
     */
    public final void storePendingPlayers() {
        for (int i = 0; i < players.size(); i++) {
            pendingPlayers.addElement(players.elementAt(i));
        }
        savePlayers(pendingPlayers);

        // free resources
        pendingPlayers.removeAllElements();
    }

    /**
     * Advances the game by one step.
     */
    public final boolean advanceState() {
        if (gameOver || saved) {
            return false;
        }

        if (roundNumber == 0) { // is preflop
            switch (state) {
                case 0:
                    return false;

                case 1:
                    if (!startHand()) {
                        PokerBase.instance.endGame();
                        state = 0;
                        return false;
                    }
                    return true;

                case 2:
                    if (countActive() > 1) {
                        state = 3;
                        return true;
                    }
                    PokerMidlet.instance.currentGame.showInfo("Not enough players");
                    gameOver = true;
                    return true;

                case 3:
                    // seat the players who are waiting to sit down
                    for (;;) {
                        if (turnPending) {
                            turnPending = false;
                            if (currentIndex >= players.size() - 1) {
                                currentIndex = dealerIndex;
                                state++;
                                break;
                            }
                            currentIndex++;
                        }

                        Player2 p = currentPlayer();
                        // respawning marks a player waiting to sit down. A chipless one gets a free
                        // computer name and 1000 to 5000 chips from assignName.
                        if (p.respawning) {
                            if (p.chips == 0) {
                                assignName(p);
                            }
                            if (promptHuman(p)) {
                                return true;
                            }
                            p.respawning = false;
                            PokerMidlet.instance.currentGame.showInfo(
                                    formatMessage("&1 sits down!", p.name, null));
                            turnPending = true;
                            return true;
                        }
                        // An allDone player who has chips again returns owing the big blind.
                        if (p.chips > 0 && p.allDone) {
                            p.allDone = false;
                            p.mustPayLargeBlind = true;
                        }
                        turnPending = true;
                    }
                    // fall through

                case 4:
                    if (countActive() < 2) {
                        state = 2;
                        return false;
                    }
                    state++;
                    // blindIndex also serves as the dealing pointer in state 6.
                    blindIndex = nextActiveSeat(dealerIndex);
                    // The blind step is checked once per hand. A raise returns early to show the
                    // message, and the next tick goes on in state 5.
                    if (timeExpired()) {
                        raiseBlinds();
                        // The big blind is twice the small blind, for example 25 gives 50.
                        pot.requiredBet = currentBlind * 2;
                        PokerMidlet.instance.currentGame.showInfo(
                                formatMessage("Blinds increase to &1", formatBlindRange(currentBlind), null));
                        return true;
                    }
                    pot.requiredBet = currentBlind * 2;
                    // fall through

                case 5:
                    // skip a dealer who is out of the hand
                    if (!getDealer().canAct) {
                        dealerIndex = nextActiveSeat(dealerIndex);
                        blindIndex = nextActiveSeat(dealerIndex);
                    }

                    // A pending turn means the previous seat has posted.
                    if (turnPending) {
                        turnPending = false;
                        currentIndex = nextActiveSeat(currentIndex);
                        if (currentIndex == dealerIndex) {
                            state++;
                        }
                    }

                    // Seats that owe nothing are passed over until one posts or the pointer is
                    // back at the dealer.
                    while (state == 5) {
                        if (postBlindsIfNeeded()) {
                            // While the human is being prompted the pointer stays put, so the same
                            // seat posts on the next tick.
                            if (!humanWaiting) {
                                turnPending = true;
                            }
                            return true;
                        } else {
                            currentIndex = nextActiveSeat(currentIndex);
                            if (currentIndex == dealerIndex) {
                                state++;
                            }
                        }
                    }

                    currentIndex = dealerIndex;
                    // fall through

                case 6: {
                    Player2 p = playerToDealTo();

                    // little delay between deals
                    if (waitTicks > 0) {
                        waitTicks--;
                        return false;
                    }

                    // deal out hole cards
                    boolean playedSound = true;
                    // One card is dealt per tick to players shown on screen. Players off screen
                    // are dealt at once in the same tick, and the deal sound plays once per tick.
                    for (boolean buzz = true; buzz;) {
                        if (playedSound) {
                            PokerMidlet.gameCanvas.playSound((byte) 2, 1);
                            playedSound = false;
                        }

                        p.addCard(Card.deal());

                        buzz = false;

                        // all hole cards dealt
                        if (blindIndex == dealerIndex && p.cards.size()
                                == (PokerBase.texasHoldem ? 2 : 4)) {
                            // remember who's playing first
                            if (countActive() == 2) {
                                // heads-up is different
                                lastRaiserIndex = dealerIndex;
                            } else {
                                // With three or more players, the first to act is the third active
                                // seat after the dealer, the one after the big blind.
                                lastRaiserIndex = nextActiveSeat(nextActiveSeat(nextActiveSeat(dealerIndex)));
                            }

                            currentIndex = lastRaiserIndex;

                            if (currentPlayer().type == 1) {
                                // human acts first, start betting at once
                                roundNumber++;
                                state = 8;
                            } else {
                                state = 7;
                                // For example, delayFactor 4 gives a pause of 8 ticks.
                                waitTicks = 2 * actionDelay;
                            }
                        } else {
                            // deal cards to next player
                            blindIndex = nextActiveSeat(blindIndex);

                            // deal straight on if the player is not on screen
                            if (!PokerMidlet.instance.currentGame.root.isOnScreen(p)) {
                                p = playerToDealTo();
                                buzz = true;
                                continue;
                            }

                            // little delay between deals
                            waitTicks = PokerBase.dealingTicks;
                        }
                    }
                    break;
                }

                case 7:
                    if (promptHuman(currentPlayer())) {
                        return true;
                    }
                    if (waitTicks > 0) {
                        waitTicks--;
                        return false;
                    }
                    roundNumber++;
                    state = 8;
                    return true;

                default:
                    return true;
            }

        } else {
            switch (state) {
                // turnPending means the previous player has acted. The round ends when
                // nextSeatBeforeLimit comes back to lastRaiserIndex, and all-in players are passed
                // over by setting turnPending again.
                case 8: {
                    if (currentPlayer().allIn) {
                        turnPending = true;
                    }

                    for (boolean endRound = true; endRound || turnPending;) {
                        endRound = false;

                        // The flag is captured before it is cleared, so the end-of-round test runs
                        // only after someone has acted.
                        boolean allEnded = turnPending;
                        turnPending = false;

                        // check if only one player is left in the hand
                        int alone = findOnlyActive();
                        // When a single player is left, the pot is paid without a showdown, so the
                        // blind is taken off the amount shown.
                        if (alone >= 0) {
                            currentIndex = alone;
                            awardPot(false);
                            return true;
                        }

                        if (allEnded && nextSeatBeforeLimit() < 0) {
                            // round end
                            nextRound();
                            return true;
                        }

                        // all-in players are not given an action
                        if (currentPlayer().allIn) {
                            turnPending = true;
                        }
                    }

                    Player2 p = currentPlayer();
                    // The round ends when fewer than two players can still bet and the current
                    // player has nothing to match.
                    if (countNotAllIn() < 2 && (p.allIn || p.roundBet == pot.highestBet())) {
                        // no one left to bet with
                        nextRound();
                        return true;
                    }
                    // give current player an action
                    if (p.type == 1) {
                        // visual cue the player has an action
                        PokerMidlet.instance.currentGame.yourTurn();

                        // let human know it is their turn
                        if (firstAction) {
                            // handleAction sets firstAction back to true after every action, so
                            // the sound and vibration happen once per turn.
                            firstAction = false;
                            // play sound and vibrate to notify it is the player's turn
                            PokerMidlet.gameCanvas.playSound((byte) 5, 1);
                            PokerMidlet.gameCanvas.vibrate(200);

                            if (autoPopupSetting || showActionsRightAway) {
                                // show player menu
                                PokerMidlet.instance.currentGame.showActionsMenu();
                                showActionsRightAway = false;
                            }
                        }
                    } else {
                        // make an automatic decision for the computer
                        if (promptHuman(p)) {
                            return true;
                        }
                        PokerMidlet.gameCanvas.playSound((byte) 6, 1);

                        firstAction = true;
                        PokerBase.ai.onAction(p);
                    }
                    break;
                }

                // One board card is added per tick until round 2 shows 3 cards, round 3 shows 4
                // and round 4 shows 5.
                case 6: {
                    if (waitTicks > 0) {
                        waitTicks--;
                        return false;
                    }

                    // display next board cards
                    if ((roundNumber == 2 && board.cards.size() == 3)
                            || (roundNumber == 3 && board.cards.size() == 4)
                            || (roundNumber == 4 && board.cards.size() == 5)) {
                        // can anyone still bet?
                        if (findOnlyActive() < 0
                                && (roundNumber > 3 || countNotAllIn() >= 2)) {
                            Player2 p = currentPlayer();
                            if (p.type == 1) {
                                state = 8;
                            } else {
                                state = 7;
                                waitTicks = 2 * actionDelay;
                            }
                        } else {
                            state = 7;
                            waitTicks = roundNumber < 4 ? 4 * actionDelay : 0;
                        }
                        return false;
                    }
                    board.addCard(Card.deal());
                    waitTicks = PokerBase.dealingTicks;
                    break;
                }

                // pause between board cards
                case 7: {
                    // is there player to act?
                    if (findOnlyActive() < 0 && countNotAllIn() >= 2) {
                        Player2 p = currentPlayer();
                        if (promptHuman(p)) {
                            return true;
                        }
                    }

                    if (waitTicks > 0) {
                        waitTicks--;
                        return false;
                    }
                    // With one player left, the remaining rounds are stepped through without
                    // betting, and after round 4 the pot is paid.
                    if (findOnlyActive() >= 0) {
                        if (roundNumber == 4) {
                            setNextPhase();
                        } else {
                            roundNumber++;
                            state = 6;
                        }
                    } else {
                        state = 8;
                    }
                    return false;
                }

                // Hands are revealed one per tick, starting at lastRaiserIndex and pausing
                // actionDelay ticks between reveals. showCards() marks a shown hand. After a full lap,
                // winners are computed.
                case 9: {
                    // hide any flipped up cards from last round
                    if (pauseTicks > 0) {
                        pauseTicks--;
                        return false;
                    }

                    setHighlighted(board.cards, false);
                    if (currentPlayer() != null) {
                        setHighlighted(currentPlayer().cards, false);
                    }

                    // check if time to rank all players by hand
                    if (turnPending) {
                        turnPending = false;
                        // This returns -1 once the reveal has come back to lastRaiserIndex.
                        if (nextSeatBeforeLimit() < 0) {
                            pot.computeWinners();
                            winnerCount = pot.countWinners();
                            currentIndex = players.indexOf(pot.getLeader());
                            awardPot(true);
                            return true;
                        }
                    }

                    // show the hands of each player one-by-one
                    Player2 p = currentPlayer();
                    if (promptHuman(p)) {
                        return true;
                    }

                    // the player shows the cards
                    p.showCards();

                    // reveal the cards used by the player
                    setHighlighted(p.combinedPokerHandCards, true);

                    // tell everyone what their hand is
                    PokerMidlet.instance.currentGame.showAlert(formatMessage(
                            "&1 has &2", p.name, p.describeHand(true)));

                    turnPending = true;
                    pauseTicks = actionDelay;
                    break;
                }

                // Pots are paid one per pass. awardPot moves to state 11 once pot.getLeader() is
                // null.
                case 10: {
                    // hide the cards of the last shown hand
                    if (currentPlayer() != null) {
                        setHighlighted(currentPlayer().combinedPokerHandCards, false);
                    }

                    Player2 leader = pot.getLeader();
                    if (leader != null) {
                        currentIndex = players.indexOf(leader);
                    }
                    awardPot(awardAtShowdown);
                    break;
                }

                case 11: {
                    // setNextPhase sets -1, so the first pass hides the last hand and restarts the
                    // scan at seat 0. A state of 0 means the player is not yet announced and 1
                    // means announced.
                    if (eliminationState < 0) {
                        // hide flipped up cards from previous hand
                        if (currentPlayer() != null) {
                            setHighlighted(currentPlayer().combinedPokerHandCards, false);
                        }

                        eliminationState = 0;
                        currentIndex = 0;
                    }
                    // start a seat after dealer
                    int start = advanceDealer ? nextSeat(dealerIndex) : dealerIndex;

                    // finishing place given to players eliminated now
                    int seatCount = 0;
                    for (int i = 0; i < players.size(); i++) {
                        Player2 p = (Player2) players.elementAt(i);
                        if (!p.allDone && p.chips > 0) {
                            seatCount++;
                        }
                    }
                    seatCount++;

                    for (;;) {
                        // iterate through the seats
                        if (turnPending) {
                            turnPending = false;
                            if (currentIndex < players.size() - 1) {
                                currentIndex++;
                                eliminationState = 0;
                            } else {
                                break;
                            }
                        }

                        Player2 p = currentPlayer();

                        // players without chips are eliminated
                        if (p.chips == 0 && !p.allDone) {
                            if (promptHuman(p)) {
                                return true;
                            }

                            // The announcement takes its own tick, and the next pass goes on with
                            // the state at 1.
                            if (eliminationState == 0 && !p.allDone) {
                                PokerMidlet.instance.currentGame.showInfo(
                                        formatMessage("&1 is eliminated!", p.name, null));
                                eliminationState = 1;
                                return true;
                            }

                            if (eliminationState != 0 && eliminationState != 1) {
                                continue;
                            }

                            // With playerRespawnSetting on, a stored computer player is marked to sit
                            // down again in state 3 instead of leaving.
                            if (playerRespawnSetting && p.type == 2
                                    && p.recordId >= 0) {
                                p.respawning = true;
                                PokerMidlet.instance.currentGame.showWarning("");
                                turnPending = true;
                                return true;
                            }

                            int peek = nextSeat(start);

                            // When the eliminated seat is the start seat or the next one, the seat
                            // after that owes the big blind.
                            if (currentIndex == start || currentIndex == peek) {
                                ((Player2) players.elementAt(nextSeat(peek))).mustPayLargeBlind = true;
                            }
                            // remove player from list
                            if (p.type == 2) {
                                PokerMidlet.instance.currentGame.root.removeItem(p);
                                pendingPlayers.addElement(p);

                                // reset the dealer pointer as needed.
                                if (currentIndex == dealerIndex) {
                                    // don't update dealer, just correct start pointer
                                    start = dealerIndex;
                                    // A dealer who leaves is not advanced again next hand. The
                                    // seat that now holds the index becomes dealer.
                                    advanceDealer = false;
                                } else {
                                    if (currentIndex < dealerIndex) {
                                        --dealerIndex;

                                        if (currentIndex < start) {
                                            --start;
                                        }
                                    }
                                }

                                // Adjust bettorIndex as needed.
                                if (currentIndex < bettorIndex) {
                                    --bettorIndex;
                                }
                                // Pointers past the end go back to the first seat, or to seat 1
                                // when the human at seat 0 is allDone.
                                if (dealerIndex >= players.size()) {
                                    dealerIndex = humanPlayer.allDone ? 1 : 0;
                                }
                                if (start >= players.size()) {
                                    start = humanPlayer.allDone ? 1 : 0;
                                }
                                if (bettorIndex >= players.size()) {
                                    bettorIndex = humanPlayer.allDone ? 1 : 0;
                                }
                                // This returns so the player now at the same index is examined on
                                // the next tick with a fresh state.
                                if (currentIndex < players.size()) {
                                    eliminationState = 0;
                                    p.eliminated(seatCount);
                                    return true;
                                }
                                currentIndex = 0;
                            } else {
                                // move the pointers past the eliminated player
                                if (currentIndex == bettorIndex) {
                                    bettorIndex = nextSeat(currentIndex);
                                }
                                if (currentIndex == start) {
                                    start = nextSeat(currentIndex);
                                }
                                if (currentIndex == dealerIndex) {
                                    dealerIndex = nextSeat(currentIndex);
                                    advanceDealer = false;
                                    start = dealerIndex;
                                }

                                // next player
                                if (currentIndex < players.size() - 1) {
                                    turnPending = true;
                                    eliminationState = 0;
                                    p.eliminated(seatCount);
                                    continue;
                                }
                            }
                        } else if (currentIndex < players.size() - 1) {
                            turnPending = true;
                            continue;
                        }
                        break;
                    }

                    // A single player with chips ends the game, except with playerRespawnSetting on,
                    // where computer players are reseated.
                    if (!playerRespawnSetting && soleRemainingPlayer() != null) {
                        // game over because only one player left
                        state = 12;
                    } else {
                        // Reset for a new round of betting
                        roundNumber = 0;
                        state = 1;
                    }
                    break;
                }

                case 12: {
                    Player2 p = soleRemainingPlayer();
                    p.wonItAll();

                    // save records before ending game
                    storePendingPlayers();

                    PokerMidlet.instance.currentGame.setCongratsPlayer(p);
                    // The next startHand reloads the whole roster through setupHand.
                    reseatPending = true;
                    roundNumber = 0;
                    state = 1;
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Attempts to place a bet of the amount specified for the player whose
     * turn it is. Invalid bets are rejected.
     *
     * @param player
     * @param amount
     * @param allIn
     */
    public final void handleAction(Player2 player, long amount, boolean allIn) {
        int action = classifyAction(player, amount);

        // prevent invalid actions
        if (action == -2) {
            return;
        }

        // Actions are accepted only from the current player, in state 8, with no turn already
        // pending.
        if (player != currentPlayer() || turnPending || state != 8) {
            System.err.println("Player " + player + " can not make a move now.");
            return;
        }

        // computer bets and raises are at least the minimum raise
        if (player.type == 2 && (action == 3 || action == 1)) {
            long[] range = getBetOptions(player);
            if (range.length > 2 && amount < range[2]) {
                amount = range[2];
                action = classifyAction(player, amount);
            }
        }

        firstAction = true;

        // Fold
        if (action == -1) {
            PokerMidlet.gameCanvas.playSound((byte) 3, 1);

            player.recordAction(-1, allIn);
            player.roundBet = 0;
            player.canAct = false;
            turnPending = true;
            if (player.type == 1 && fastAfterHumanFoldSetting) {
                actionDelay = (byte) Math.max(actionDelay - PokerBase.delayFrames, 0);
            }
            PokerMidlet.instance.currentGame.showInfo(
                    formatMessage("&1 folds", player.name, null));

        } else if (action == 0) {
            // make sure player is not just trying to call
            if (player.roundBet < pot.getCurrentBet()) {
                System.err.println("Player " + player.name + " can not check.");
                return;
            }
            player.recordAction(0, allIn);
            turnPending = true;
            PokerMidlet.instance.currentGame.showInfo(
                    formatMessage("&1 checks", player.name, null));

            // make sure player is putting in at least as much as is necessary
        } else if (action != 4 && action != 2
                && player.roundBet + amount < pot.getCurrentBet()) {
            System.err.println("Player " + player.name + " did not bet enough.");
            return;

            // Make sure players are not raising by mistake
        } else if (action == 2
                && player.roundBet + amount > pot.getCurrentBet()) {
            System.err.println("Player " + player.name + " can not call with more.");
            return;

        } else {
            player.recordAction(amount, allIn);

            // get amount over the current bet before betting anything
            long extra = callCost(player, amount);

            long stack = player.chips;
            // A player who had already matched the bet is shown as betting rather than raising.
            boolean raise = player.roundBet == pot.getCurrentBet();
            placeBet(amount, true);

            // Call
            if (action == 2) {
                PokerMidlet.instance.currentGame.showInfo(
                        formatMessage("&1 calls", player.name, null));

            } // Bet
            else if (action == 1 || (action == 4 && !allIn
                    && amount < stack && raise)) {
                PokerMidlet.gameCanvas.playSound((byte) 4, 1);
                PokerMidlet.instance.currentGame.showInfo(
                        formatMessage("&1 bets &2", player.name, formatChips(amount)));

                // Raise
            } else if (action == 3 || (action == 4
                    && !allIn && amount < stack)) {
                PokerMidlet.gameCanvas.playSound((byte) 4, 1);
                PokerMidlet.instance.currentGame.showInfo(
                        formatMessage("&1 raises &2", player.name, formatChips(extra)));

                // All-In
            } else if (action == 4) {
                PokerMidlet.gameCanvas.playSound((byte) 4, 1);
                PokerMidlet.instance.currentGame.showInfo(
                        formatMessage("&1 is all in", player.name, null));
            }
        }
        // The next state 8 tick sees turnPending and moves the action on.
        turnPending = true;
    }

    /**
     * Moves on to paying out the next pot, or to the end-of-hand checks when
     * no pot is left.
     */
    public void setNextPhase() {
        // -1 tells state 11 to hide the last hand and restart from seat 0.
        eliminationState = -1;
        if (pot.getLeader() == null) { // no pot left to pay out
            state = 11;
        } else {
            state = 10;
        }
    }

    /**
     * Set game state to next betting round in game.
     */
    public void advanceRound() {
        roundNumber++;
        state = 6;
        advanceState();
    }

    /**
     * Amount by which the player's total bet would exceed the current bet.
     *
     * @param current
     * @param total
     */
    public long callCost(Player2 current, long total) {
        // For example, current bet 100, roundBet 50 and total 150: the call costs 50 and the
        // result is the extra 100.
        return (current.roundBet + total) - pot.getCurrentBet();
    }

    public long raiseDelta(Player2 current, long bet) {
        // For example, bet 200, roundBet 50 and current bet 100 gives 250.
        return bet - current.roundBet + pot.getCurrentBet();
    }

    // action codes: -1 fold, 0 check, 1 bet, 2 call, 3 raise, 4 all in, -2 invalid
    public final int classifyAction(Player2 player, long total) {
        if (total == -1) {
            return -1;
        }
        // For example, 500 chips and a total of 500 or more is all in.
        if (player.chips - total <= 0) {
            return 4;
        }
        if (total == 0) {
            return 0;
        }
        // For example, current bet 100, own roundBet 40 and a largest opponent stack of 400: a
        // total of exactly 60 is a call.
        if (total == maxCallAmount(player)) {
            return 2;
        }
        // A total that covers every opponent's remaining stack is treated as all in, even when the
        // player keeps chips.
        if (maxOpponentStack(player) - total <= 0) {
            return 4;
        }
        if (player.roundBet == pot.getCurrentBet() && total > 0) {
            return 1;
        }
        // A non-zero total that neither bets, calls nor raises, such as less than the call, is
        // reported as invalid.
        if (player.roundBet + total > pot.getCurrentBet()) {
            return 3;

        } else {
            System.err.println("Unknown action for player " + player + " and amount " + total);
            return -2;
        }
    }

    /**
     * Returns the bet amounts the player may choose from: fold, call, and
     * when possible a raise and all in.
     *
     * @param player
     */
    public final long[] getBetOptions(Player2 player) {
        if (player != currentPlayer() || turnPending || !player.canAct
                || state != 8) {
            // A lone -2 means no choice is offered now.
            return new long[]{-2};
        }

        // start at the big blind amount
        long bet = currentBlind * 2;

        // never go below the minimum bet when the rule is enabled
        if (bet < pot.minBet && !PokerBase.limitGame && restrictedRaisingSetting) {
            // The step starts at the big blind, but with the rule on it never goes below
            // pot.minBet.
            bet = pot.minBet;
        }

        // make big bets in later rounds automatically
        if (PokerBase.limitGame && roundNumber > 2) {
            bet *= 2;
        }

        // Size 2 holds fold and check or call, 3 adds a raise, and 4 adds all in. All in is
        // offered only when both the player's chips and the largest opponent stack exceed the call
        // plus one bet step.
        int size = 2;
        if (PokerBase.limitGame) {
            size = canRaise(player) ? 3 : 2;
        } else if (canRaise(player)) {
            // all in is offered only when it is more than a raise
            size = player.chips > (pot.getCurrentBet() - player.roundBet) + bet
                    && maxOpponentStack(player) > (pot.getCurrentBet() - player.roundBet) + bet ? 4 : 3;
        }

        long[] values = new long[size];

        // Fold
        values[0] = -1;

        // Check or Call
        values[1] = Math.min(maxCallAmount(player), player.chips);

        // Raise
        if (size >= 3) {
            // For example, blind 25 (step 50) and a call of 50 give a raise of 100, capped by the
            // player's chips and the largest opponent stack.
            values[2] = Math.min(values[1] + bet, Math.min(maxOpponentStack(player), player.chips));
        }

        // All In
        if (size >= 4) {
            values[3] = Math.min(player.chips, maxOpponentStack(player));
        }
        return values;
    }

    public boolean canAct(Player2 player) {
        return !gameOver && player == currentPlayer() && !turnPending
                && player.canAct && state == 8;
    }

    public final boolean canRaise(Player2 player) {
        return player.chips > pot.getCurrentBet() - player.roundBet
                && maxOpponentStack(player) > (pot.getCurrentBet() - player.roundBet)
                && countNotAllIn() > 1 && (!PokerBase.limitGame || pot.betCount < 4);
    }

    private long maxCallAmount(Player2 player) {
        return Math.min(maxOpponentStack(player), pot.getCurrentBet() - player.roundBet);
    }

    private void setHighlighted(Vector c, boolean highlighted) {
        for (int i = 0; c != null && i < c.size(); i++) {
            ((Card) c.elementAt(i)).highlighted = highlighted;
        }
    }

    /**
     * Gets the offset from the dealer.
     */
    public final int distanceFromDealer() {
        // position starting from 1
        int index = 0;

        // Counting starts at 1. For example, 6 players, dealer 4 and current 1 gives 3. The
        // dealer's own seat gives the full player count.
        if (currentIndex > dealerIndex) {
            index = currentIndex - dealerIndex;
        } else {
            index = (players.size() - dealerIndex) + currentIndex;
        }

        return index;
    }

    private boolean timeExpired() {
        // Mode 1 compares wall-clock time in milliseconds, and mode 2 spends one unit of the bank
        // on each check when isLastToAct holds.
        if (blindsType == 1 && (System.currentTimeMillis() - lastBlindsIncreaseTimestamp) >= blindsIncreaseMillisLeft) {
            return true;
        }
        if (blindsType == 2 && isLastToAct()) {
            blindsIncreaseRoundsLeft--;
            if (blindsIncreaseRoundsLeft <= 0) {
                return true;
            }
        }
        return false;
    }

    private void raiseBlinds() {
        // reset for new round
        if (blindsType == 1) {
            // The timer restarts so the next interval counts from this raise.
            blindsIncreaseMillisLeft = blindIncreaseSecondsSetting * 1000;
            lastBlindsIncreaseTimestamp = System.currentTimeMillis();
        } else if (blindsType == 2) {
            blindsIncreaseRoundsLeft = blindIncreaseRoundsSetting;
        }

        // check the predined list of sizes for next value up
        int next = 2 * previousBlind;
        for (int i = 0; i < blindLevels.length - 1; i++) {
            if (blindLevels[i] == currentBlind) {
                next = blindLevels[i + 1];
                break;
            }
        }

        // update prior & current blind size
        previousBlind = currentBlind;
        currentBlind = next;

        PokerMidlet.instance.currentGame.updateBlindsText();
    }

    private boolean isLastToAct() {
        return dealerIndex == bettorIndex && !bettingOpen;
    }

    /**
     * In heads-up the dealer posts the small blind and the other seat posts the big blind.
     * Otherwise, mustPayLargeBlind marks a seat that owes the big blind and mustPaySmallBlind one
     * that owes the small blind, and a seat holding both flags posts both. The result is true whenever the
     * seat owed a blind, even when posting waits for the human, and false to skip the seat.
     */
    private boolean postBlindsIfNeeded() {
        Player2 p = currentPlayer();

        if (countActive() == 2) {
            // heads-up uses buttons for blinds
            p.mustPaySmallBlind = false;
            p.mustPayLargeBlind = false;

            if (currentIndex == dealerIndex) {
                postBlind(true, false, false);
                return true;
            } else {
                postBlind(false, true, true);
                return true;
            }
        }

        boolean firstCall = false;

        // The first active seat after the dealer owes the small blind unless it already owes the
        // big one.
        if (currentIndex == nextActiveSeat(dealerIndex) && !p.mustPayLargeBlind) {
            p.mustPaySmallBlind = true;
        }

        // The second active seat owes the big blind, and its post runs as a turn bet so it becomes
        // the last raiser.
        if (currentIndex == nextActiveSeat(nextActiveSeat(dealerIndex))) {
            p.mustPayLargeBlind = true;
            firstCall = true;
        }

        if (p.mustPayLargeBlind) {
            if (postBlind(p.mustPaySmallBlind, true, firstCall)) {
                p.mustPaySmallBlind = false;
                p.mustPayLargeBlind = false;
            }
            return true;
        } else if (p.mustPaySmallBlind) {
            if (postBlind(true, false, false)) {
                p.mustPaySmallBlind = false;
            }
            return true;
        }
        return false;
    }

    /**
     * For example, with a blind of 25 the small blind is 25, the big blind 50, and both 75. The
     * amount is capped by the largest opponent stack. The result is false only while waiting for
     * the human.
     */
    private boolean postBlind(boolean small, boolean large, boolean countAsBet) {
        Player2 p = currentPlayer();

        // make sure human player is ready to bet
        if (promptHuman(p)) {
            return false;
        }

        long blind = (small ? currentBlind : 0) + (large ? currentBlind * 2 : 0);
        long amount = Math.min(blind, maxOpponentStack(p));

        // A player who cannot cover the blind puts in all their chips instead.
        if (p.chips < blind && p.chips <= amount) {
            placeBet(p.chips, countAsBet);
            // player ran out of chips trying to post blind
            PokerMidlet.instance.currentGame.showInfo(
                    formatMessage("&1 is all in", p.name, null));

        } else {
            placeBet(amount, countAsBet);

            // let other player know who is betting what
            if (small && large) {
                PokerMidlet.instance.currentGame.showWarning(
                        formatMessage("&1 posts both blinds", p.name, null));

            } else if (small) {
                PokerMidlet.instance.currentGame.showWarning(
                        formatMessage("&1 posts the small blind", p.name, null));

            } else if (large) {
                PokerMidlet.instance.currentGame.showWarning(
                        formatMessage("&1 posts the large blind", p.name, null));
            }
        }
        return true;
    }

    /**
     * Round 1 is pre-flop betting, rounds 2 to 4 deal board cards and then bet, and round 5 is the
     * showdown.
     */
    private void nextRound() {
        roundNumber++;

        if (roundNumber == 1) {
            // preflop betting
            state = 8;

        } else if (roundNumber == 5) {
            // River - determine hands
            currentIndex = lastRaiserIndex;
            state = 9;
            for (int i = 0; i < players.size(); i++) {
                ((Player2) players.elementAt(i)).resetBet();
            }
        } else {
            // Change state to board draw
            state = 6;

            // Start betting with first active player after the dealer
            currentIndex = lastRaiserIndex = nextActiveSeat(dealerIndex);
            pot.startNewRound();
            for (int i = 0; i < players.size(); i++) {
                Player2 p = (Player2) players.elementAt(i);
                p.resetBet();
            }
            waitTicks = 0;

            // if only one player left to bet, flag the remaining players
            if (countNotAllIn() < 2) {
                for (int i = 0; i < players.size(); i++) {
                    Player2 p = (Player2) players.elementAt(i);
                    if (p.canAct) {
                        p.displayCards = true;
                        p.showCards = true;
                    }
                }
            }
        }
    }

    private boolean awardPot(boolean atShowdown) {
        Player2 p = currentPlayer();
        // This is remembered so the retry from state 10 passes the same flag.
        awardAtShowdown = atShowdown;

        // The state is set to 10 before the human prompt. If the prompt makes this call return
        // early, state 10 calls awardPot again on the next tick.
        state = 10;
        if (promptHuman(p)) {
            return false;
        }

        // find out how much of the pot the player has claimed for himself
        long winnings = pot.claimFor(p, true);

        // Nothing was claimed, so the next pot or the elimination checks follow.
        if (winnings == 0) {
            setNextPhase();
            return true;
        }

        // This lowers only the amount shown in the message. The chips were already moved by
        // claimFor.
        if (!atShowdown) {
            winnings -= pot.minBet;
        }

        // make hand visible to other players
        if (p.showCards) {
            setHighlighted(p.combinedPokerHandCards, true);
        }

        String hand = p.describeHand(true);
        String message = null;

        // notify player they are receiving chips
        String chipCount = formatChips(winnings);

        // a split pot shows the hand after the amount
        if (winnerCount > 1) {
            message = formatMessage("&1 splits the pot - &2", p.name, chipCount);
            message = message + " (" + hand + ")";
        } else {
            message = formatMessage("&1 wins &2", p.name, chipCount);

            // include the hand if more than one player is left
            if (countActive() > 1) {
                message = formatMessage("&1 with &2", message, hand);
            }
        }

        PokerMidlet.instance.currentGame.showAlert(message);

        if (pauseForWinSetting) {
            PokerMidlet.instance.currentGame.pauseForWin();
        }

        // play sfx if player won
        if (p.type == 1) {
            PokerMidlet.gameCanvas.playSound((byte) 7, 1);
        }

        setNextPhase();
        return true;
    }

    private void placeBet(long newBet, boolean updateTurn) {
        boolean passedMax = true;
        Player2 current = currentPlayer();

        // The bet counts as all in once it reaches the player's own chips or the largest opponent
        // stack.
        if (current.chips > newBet && maxOpponentStack(current) > newBet) {
            passedMax = false;
        }

        // Only turn bets (updateTurn true) set allIn and move lastRaiserIndex. postBlind passes
        // countAsBet here, so the big blind becomes the last raiser but a small blind alone does
        // not.
        if (pot.recordBet(current, current.roundBet, newBet, updateTurn)) {
            if (updateTurn) {
                // mark player for total bet if all-in
                if (passedMax) {
                    current.allIn = true;
                }

                lastRaiserIndex = currentIndex;
            }
        }
    }

    /**
     * Only chips count here, not canAct. The result is null for no player or for two or more.
     */
    private Player2 soleRemainingPlayer() {
        Player2 sole = null;

        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);
            if (p.chips > 0) {
                if (sole == null) {
                    sole = p;
                } else {
                    // at least 2 players left with chips
                    return null;
                }
            }
        }
        return sole;
    }

    /**
     * The result is -1 both when no player and when several players can act.
     */
    private int findOnlyActive() {
        int index = -1;

        for (int i = 0; i < players.size(); i++) {
            if (((Player2) players.elementAt(i)).canAct) {
                if (index != -1) {
                    return -1; // more than one left to act
                }
                index = i;
            }
        }
        return index;
    }

    /**
     * Each other active player's stack is counted as chips plus how far their roundBet is above
     * the given player's. For example, 300 chips with roundBet 100 against roundBet 40 gives 360.
     * A null player counts bare chips.
     */
    private long maxOpponentStack(Player2 current) {
        long result = 0;

        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);

            if (p != current && p.canAct) {
                long total = p.chips + ((current != null) ? p.roundBet - current.roundBet : 0);
                if (total > result) {
                    result = total;
                }
            }
        }
        return result;
    }

    private int countActive() {
        int count = 0;

        for (int i = 0; i < players.size(); i++) {
            if (((Player2) players.elementAt(i)).canAct) {
                count++;
            }
        }
        return count;
    }

    private int countNotAllIn() {
        int count = 0;

        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);
            if (p.canAct && !p.allIn) {
                count++;
            }
        }
        return count;
    }

    /**
     * This skips only allDone, chipless seats, so a folded player can still be returned.
     * nextActiveSeat skips every seat that cannot act.
     */
    private int nextSeat(int currentIndex) {
        return findSeat(currentIndex, currentIndex, false, true);
    }

    private int nextActiveSeat(int currentIndex) {
        return findSeat(currentIndex, currentIndex, false, false);
    }

    /**
     * Unlike nextSeat and nextActiveSeat, this moves currentIndex when a seat is found.
     */
    private int nextSeatBeforeLimit() {
        // return index of next active seat, but if no active players between
        // then return -1.
        int i = findSeat(currentIndex, currentIndex, true, false);

        if (i >= 0) {
            currentIndex = i;
        }

        return i;
    }

    private int findSeat(int currentIndex, int origin, boolean cap, boolean eliminate) {
        // The search wraps from the last index to 0.
        int i = currentIndex >= players.size() - 1 ? 0 : currentIndex + 1;

        // The cap is checked before the skip test. Reaching lastRaiserIndex ends the search even
        // when that seat can no longer act, and this is how a betting round ends.
        if (cap && i == lastRaiserIndex) {
            return -1; // we have come full circle without finding another active seat
        }

        Player2 p = (Player2) players.elementAt(i);

        // skip allDone seats without chips when eliminate is set, else inactive seats
        if (i != origin && (eliminate || !p.canAct) && (!eliminate || p.allDone && p.chips <= 0)) {
            // continue looping while not found & not circled back to origin
            return findSeat(i, origin, cap, eliminate);
        }
        return i;
    }

    private Player2 playerToDealTo() {
        return (Player2) players.elementAt(blindIndex);
    }

    private void resetPlayerFlags() {
        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);
            // Only the human starts each hand with displayCards set.
            p.displayCards = p.type == 1;
        }
    }

    /**
     * Converts an array of choices to a set of text descriptions.
     *
     * @param amounts
     */
    public String[] formatOptions(long[] amounts) {
        String[] desc = new String[amounts.length];

        for (int i = 0; i < amounts.length; i++) {
            desc[i] = describeAction(this.humanPlayer, amounts[i]);
        }
        return desc;
    }

    /**
     * Converts a bet amount into a textual description for a player.
     * Computer players get a short form.
     *
     * @param player
     * @param amount
     */
    public String describeAction(Player2 player, long amount) {
        // Computer players get short labels. A computer raise shows only the amount above the
        // current bet.
        int action = classifyAction(player, amount);

        switch (action) {
            case 0:
                return "Check";

            case 1:
                if (player.type == 2) {
                    return formatMessage("B: &1", formatChips(amount), null);
                }
                if (PokerBase.limitGame) {
                    return formatMessage("Bet: (&1)", formatChips(amount), null);
                }
                return "Bet";

            case 2:
                if (player.type == 2) {
                    return formatMessage("Call", formatChips(amount), null);
                }
                return formatMessage("Call (&1)", formatChips(amount), null);

            case 3:
                if (player.type == 2) {
                    amount = callCost(player, amount);
                    return formatMessage("R: &1", formatChips(amount), null);
                }
                if (PokerBase.limitGame) {
                    return formatMessage("Raise: (&1)", formatChips(amount), null);
                }
                return "Raise";

            case -1:
                return "Fold";

            case 4:
                return "All In";

            default:
                System.err.println("Invalid action " + action);
                return null;
        }
    }

    /**
     * Returns the display position of a player's seat.
     *
     * @param p
     * @return 0 for the first seat after the human, 2 for the last seat, 1 otherwise
     */
    public byte seatRole(Player2 p) {
        // With two or fewer players every seat gets the middle role.
        if (players.size() <= 2) {
            return 1;

        } else {
            int index = players.indexOf(p);
            if (index == 1) {
                return 0;
            } else {
                return (index == players.size() - 1) ? (byte) 2 : 1;
            }

        }
    }

    /**
     * Saves the current game into a record store.
     */
    public void saveGame() {
        try {
            int offset = 0;
            int total = 0;
            // The single-slot outer array lets writeInt, writeLong and writeString swap in a
            // larger buffer through ensureCapacity. After writing, always read the bytes from
            // data[0], never from an older reference.
            byte[][] data = new byte[1][1024];

            // writeInt returns the 4 bytes it wrote, so its result is added to offset. serialize
            // calls return the new absolute offset, so they are assigned instead. Mixing the two
            // forms corrupts the layout.
            offset += writeInt(2, data, offset);
            offset += writeInt(gameOver ? 1 : 0, data, offset);

            if (!gameOver) {
                offset += writeInt(currentIndex, data, offset);
                offset += writeInt(dealerIndex, data, offset);
                offset += writeInt(lastRaiserIndex, data, offset);
                offset += writeInt(blindIndex, data, offset);

                total = players != null ? players.size() : 0;
                offset += writeInt(total, data, offset);

                for (int i = 0; i < (players != null ? players.size() : 0); i++) {
                    offset = ((Player2) players.elementAt(i)).serialize(data, offset, true);
                }

                // The pot and round state are written only for two or more players. loadGame
                // rejects fewer than two players before reading them, so the two layouts never
                // meet.
                if (players.size() >= 2) {

                    offset = pot.serialize(data, offset);

                    // round game state
                    offset += writeInt((firstAction ? 0x1 : 0)
                            | (turnPending ? 0x2 : 0)
                            | (saved ? 0x4 : 0)
                            | (reseatPending ? 0x8 : 0)
                            | (bettingOpen ? 0x10 : 0)
                            | (awardAtShowdown ? 0x20 : 0)
                            | (advanceDealer ? 0x40 : 0),
                            data, offset);
                    offset += writeInt(roundNumber, data, offset);
                    offset += writeInt(state, data, offset);
                    offset += writeInt(eliminationState, data, offset);
                    offset = board.serializeCards(data, offset);

                    // blind pointers
                    offset += writeInt(currentBlind, data, offset);
                    offset += writeInt(previousBlind, data, offset);

                    // timers
                    offset += writeInt(blindsType, data, offset);
                    offset += writeInt(blindsIncreaseMillisLeft, data, offset);
                    offset += writeInt(blindsIncreaseRoundsLeft, data, offset);

                    offset += writeInt(actionDelay, data, offset);
                }
            }
            // winnerCount is always the last field. loadGame reads it only when bytes remain after
            // the timers.
            offset += writeInt(winnerCount, data, offset);

            // replace the previous save
            try {
                // The old store is dropped so it holds exactly one record, because loadGame reads
                // only the first record it enumerates.
                RecordStore.deleteRecordStore("Game4");
            } catch (Exception e) {
                if (!(e instanceof RecordStoreNotFoundException)) {
                    e.printStackTrace();
                }
            }

            RecordStore store = null;

            try {
                store = RecordStore.openRecordStore("Game4", true);
                store.addRecord(data[0], 0, offset);
            } finally {
                store = closeStore(store);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method returns false with gameOver set for a wrong version, fewer than two players or a
     * finished game. Fields are read in the order saveGame writes them.
     */
    public boolean loadGame() {
        try {
            RecordStore store = null;
            int offset = 0;
            byte[] data = null;

            try {
                store = RecordStore.openRecordStore("Game4", false);

                // only load if there is a record to load
                if (store == null || store.getNumRecords() <= 0) {
                    return false;
                }

                // only load 1st record
                RecordEnumeration re = store.enumerateRecords(null, null, true);
                if (re.hasNextElement()) {
                    data = re.nextRecord();
                }
            } finally {
                store = closeStore(store);
            }

            if (data == null) {
                return false;
            }

            // check version and reset if not same as current
            int saveVersion = readInt(data, offset);
            offset += 4;

            if (saveVersion != 2) {
                gameOver = true;
                return false;
            }

            // load game
            gameOver = readInt(data, offset) == 1;
            offset += 4;

            if (gameOver) {
                return false;
            }

            currentIndex = readInt(data, offset);
            offset += 4;
            dealerIndex = readInt(data, offset);
            offset += 4;
            lastRaiserIndex = readInt(data, offset);
            offset += 4;

            blindIndex = readInt(data, offset);
            offset += 4;

            // recreate player list
            int count = readInt(data, offset);
            offset += 4;
            players = new Vector();

            for (int i = 0; i < count; i++) {
                Player2 p = new Player2();
                offset = p.deserialize(data, offset, true);
                players.addElement(p);

                // Save the human player
                if (p.type == 1) {
                    humanPlayer = p;
                }
            }

            // game must have at least 2 players
            if (players.size() < 2) {
                gameOver = true;
                return false;

            }

            // restore pot and winners queue
            offset = pot.deserialize(data, offset, players);

            // round game state
            int n = readInt(data, offset);
            offset += 4;
            firstAction = (n & 0x1) != 0;
            turnPending = (n & 0x2) != 0;
            saved = (n & 0x4) != 0;
            reseatPending = (n & 0x8) != 0;
            bettingOpen = (n & 0x10) != 0;
            awardAtShowdown = (n & 0x20) != 0;
            advanceDealer = (n & 0x40) != 0;

            roundNumber = (byte) readInt(data, offset);
            offset += 4;
            state = readInt(data, offset);
            offset += 4;
            eliminationState = readInt(data, offset);
            offset += 4;
            // A saved state 12 already has a winner, so a fresh game starts instead.
            if (state == 12) {
                // start a fresh game since once player already won
                gameOver = true;
                return false;
            } else if (state == 9) {
                // correct currentIndex to show winner cards
                currentIndex = lastRaiserIndex;
            }
            // Tick counters are not saved, so pauses restart from zero.
            waitTicks = 0;
            pauseTicks = 0;

            // board cards
            offset = board.deserializeCards(data, offset);

            // blind pointers
            currentBlind = readInt(data, offset);
            offset += 4;
            previousBlind = readInt(data, offset);
            offset += 4;

            // timing values
            blindsType = (byte) readInt(data, offset);
            offset += 4;
            blindsIncreaseMillisLeft = readInt(data, offset);
            offset += 4;
            blindsIncreaseRoundsLeft = (short) readInt(data, offset);
            offset += 4;

            actionDelay = (byte) readInt(data, offset);
            offset += 4;
            if (offset < data.length) {
                winnerCount = readInt(data, offset);
                offset += 4;
            }
            // remove the visible cards from the deck
            Card.shuffle();
            for (int i = 0; i < board.cards.size(); i++) {
                Card.removeFromDeck(board.getCard(i));
            }
            for (int i = 0; i < players.size(); i++) {
                Player2 p = (Player2) players.elementAt(i);

                for (int k = 0; k < p.cards.size(); k++) {
                    Card.removeFromDeck(p.getCard(k));
                }
            }

            return true;
        } catch (Exception e) {
            if (!(e instanceof RecordStoreNotFoundException)) {
                System.err.println("Error loading game");
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Each call toggles humanWaiting. When the previous call returned false, focusOn(p) decides
     * the result. When it returned true, this call clears the flag and returns false. A caller
     * that returns on true therefore comes back on the next tick and goes on, so every focused
     * step takes two ticks.
     */
    private boolean promptHuman(Player2 p) {
        humanWaiting = !humanWaiting && PokerMidlet.instance.currentGame.root.focusOn(p);
        return humanWaiting;
    }

    /**
     * A recordId of -1 adds a new record and stores its id in recordId. A non-negative recordId is
     * overwritten unless deleted is set.
     */
    public static void savePlayer(Player2 player) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("Player4", true);
            byte[][] data = {new byte[256]};

            int offset = player.serialize(data, 0, false);

            if (player.recordId == -1) {
                player.recordId = store.addRecord(data[0], 0, offset);
            } else if (player.recordId >= 0 && !player.deleted) {
                store.setRecord(player.recordId, data[0], 0, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store = closeStore(store);
        }
    }

    public static void savePlayers(Vector lst) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("Player4", true);
            byte[][] data = {new byte[256]};

            for (int i = 0; i < lst.size(); i++) {
                Player2 player = (Player2) lst.elementAt(i);
                int offset = player.serialize(data, 0, false);

                if (player.recordId == -1) {
                    player.recordId = store.addRecord(data[0], 0, offset);
                } else if (player.recordId >= 0 && !player.deleted) {
                    store.setRecord(player.recordId, data[0], 0, offset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store = closeStore(store);
        }
    }

    public static void deletePlayer(Player2 p) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("Player4", true);

            // deleted is set so later saves skip the deleted record id.
            if (p.recordId >= 0 && !p.deleted) {
                store.deleteRecord(p.recordId);
                p.deleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store = closeStore(store);
        }
    }

    /**
     * The result is never empty. On an error or no stored computer players, five defaults are
     * created and saved.
     */
    public static Vector loadComputerPlayers() {
        Vector players = null;

        try {
            players = loadPlayers(2, -1);
        } catch (Exception e) {
            System.err.println("Error loading computer players: " + e);
            e.printStackTrace();
            players = new Vector();
        }

        // create default computer players if none are stored
        if (players.isEmpty()) {
            createComputerPlayers(players);
        }
        return players;
    }

    public static Player2 loadHumanPlayer() {
        Vector players = null;

        try {
            // The limit counts only matching records, so this stops at the first human.
            players = loadPlayers(1, 1);
        } catch (Exception e) {
            System.err.println("Error loading human player: " + e);
            e.printStackTrace();
            players = new Vector();
        }
        return extractHuman(players);
    }

    private static Player2 extractHuman(Vector players) {
        for (int i = 0; i < players.size(); i++) {
            Player2 p = (Player2) players.elementAt(i);

            if (p.type == 1) {
                players.removeElementAt(i);
                return p;
            }
        }

        // We made it to the end - create user that didn't exist
        Player2 p = new Player2(1, "Ace", 1, 5, 1000);
        savePlayer(p);
        return p;
    }

    private static void createComputerPlayers(Vector lst) {
        Player2 p = null;
        // The PokerBase name, intelligence and face arrays need at least 5 entries.
        for (int i = 0; i < 5; i++) {
            p = new Player2(i, PokerBase.computerPlayerNames[i], 2, PokerBase.computerPlayerIntelligences[i], 1000);
            p.faceIndex = PokerBase.computerPlayerFaces[i];
            lst.addElement(p);
        }
        savePlayers(lst);
    }

    /**
     * Loads the player accounts into a vector.
     *
     * @param type - Filter the type of player
     * @param count - Maximum number of players to include
     */
    public static Vector loadPlayers(int type, int count) {
        Vector lst = new Vector(16);
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore("Player4", true);

            // only load if there is a record to load
            if (store.getNumRecords() <= 0) {
                return lst;
            }

            Player2 model = null;
            int vCount = 0;

            RecordEnumeration re = store.enumerateRecords(null, null, true);
            // A count of 0 or less means no limit. Records of other types are skipped without
            // counting.
            for (; re.hasNextElement() && (count <= 0 || vCount < count);) {
                model = new Player2();
                model.recordId = re.nextRecordId();
                model.deserialize(store.getRecord(model.recordId), 0, false);

                // ignore all but specified types
                if (type > 0 && model.type != type) {
                    continue;
                }
                boolean inserted = false;
                for (int i = 0; !inserted; i++) {
                    // insert sorted by seat number
                    if (i >= lst.size() || model.sortOrder < ((Player2) lst.elementAt(i)).sortOrder) {
                        lst.insertElementAt(model, i);
                        inserted = true;
                    }
                }
                vCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            store = closeStore(store);
        }
        return lst;
    }

    /**
     * Gives a player a computer name that no stored computer player uses yet,
     * and random chips.
     */
    public static void assignName(Player2 player) {
        // The search starts at a random name and wraps. When every name is taken, the starting
        // name is used anyway.
        Vector existingPlayers = loadComputerPlayers();
        int index = Math.abs(random.nextInt()) % PokerBase.computerPlayerNames.length;
        int start = index;
        boolean first = true;

        for (;;) {
            String name = PokerBase.computerPlayerNames[index];

            // all names are taken, use this one anyway
            if (!first && index == start) {
                player.name = name;
                break;
            }

            boolean match = false;

            for (int i = 0; i < existingPlayers.size() && !match; i++) {
                match = ((Player2) existingPlayers.elementAt(i)).name.equals(name);
            }

            // return if no matches
            if (!match) {
                player.name = name;
                break;
            }

            first = false;
            if (++index >= PokerBase.computerPlayerNames.length) {
                index = 0;
            }
        }

        // randomize chips
        player.startingChips = player.chips = (Math.abs(random.nextInt() % 5) + 1) * 1000;
        player.intelligence = PokerBase.computerPlayerIntelligences[index];
        player.faceIndex = PokerBase.computerPlayerFaces[index];
        player.allDone = false;
        player.mustPayLargeBlind = true;
        player.mustPaySmallBlind = false;
        player.canAct = true;
        savePlayer(player);
    }

    public static boolean isReady() {
        return true;
    }

    public static synchronized void saveSettings() {
        // animation speed
        if (delayFactor == 10) {
            SettingsStore.gameSpeed = 0;
        } else if (delayFactor == 4) {
            SettingsStore.gameSpeed = 1;
        } else if (delayFactor == 2) {
            SettingsStore.gameSpeed = 2;
        } else if (delayFactor == 0) {
            SettingsStore.gameSpeed = 3;
        }

        // These pairings must mirror applySettings exactly.
        SettingsStore.soundOn = soundOnSetting;
        SettingsStore.autoPopup = autoPopupSetting;
        SettingsStore.playerRespawn = playerRespawnSetting;
        SettingsStore.pauseForWin = pauseForWinSetting;
        SettingsStore.dealemButton = dealemButtonSetting;
        SettingsStore.restrictedRaising = restrictedRaisingSetting;
        SettingsStore.fastAfterHumanFold = fastAfterHumanFoldSetting;

        if (blindsTypeSetting == 0) {
            SettingsStore.blindsType = 0;
        } else if (blindsTypeSetting == 1) {
            SettingsStore.blindsType = 1;
        } else if (blindsTypeSetting == 2) {
            SettingsStore.blindsType = 2;
        }

        // save starting blind amount as an index into the blindLevels array
        for (int i = 0; i < blindLevels.length; i++) {
            if (currentBlind == blindLevels[i]) {
                SettingsStore.savedBlindIndex = i;
                break;
            }
        }

        // Timer durations
        SettingsStore.blindIncreaseMinutes = blindIncreaseSecondsSetting / 60;
        SettingsStore.blindIncreaseRounds = blindIncreaseRoundsSetting;

        SettingsStore.save();
    }

    public static void applySettings() {
        if (SettingsStore.gameSpeed == 0) {
            delayFactor = 10;
        } else if (SettingsStore.gameSpeed == 1) {
            delayFactor = 4;
        } else if (SettingsStore.gameSpeed == 2) {
            delayFactor = 2;
        } else if (SettingsStore.gameSpeed == 3) {
            delayFactor = 0;
        } else {
            // An unknown code falls back to 4.
            delayFactor = 4;
        }

        soundOnSetting = SettingsStore.soundOn;
        autoPopupSetting = SettingsStore.autoPopup;
        playerRespawnSetting = SettingsStore.playerRespawn;
        pauseForWinSetting = SettingsStore.pauseForWin;
        dealemButtonSetting = SettingsStore.dealemButton;
        restrictedRaisingSetting = SettingsStore.restrictedRaising;
        fastAfterHumanFoldSetting = SettingsStore.fastAfterHumanFold;

        if (SettingsStore.blindsType == 0) {
            blindsTypeSetting = 0;
        } else if (SettingsStore.blindsType == 1) {
            blindsTypeSetting = 1;
        } else if (SettingsStore.blindsType == 2) {
            blindsTypeSetting = 2;
        }

        // resets startingSmallBlindSetting memory for game
        startingSmallBlindSetting = blindLevels[SettingsStore.startingBlindIndex];

        // Timer durations
        blindIncreaseSecondsSetting = SettingsStore.blindIncreaseMinutes * 60;
        blindIncreaseRoundsSetting = (short) SettingsStore.blindIncreaseRounds;
    }

    /**
     * Returning null lets callers clear their reference in the same statement.
     */
    static RecordStore closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String formatChips(long chipCount) {
        String result = "$&1";

        // For example, 10000 gives "$10,000", 10001 gives "$10K", 25000000 gives "$25M" and
        // anything above 999999999999 gives "$999B+".
        if (chipCount > 999999999999L) {
            chipCount = 999;
            result = "$&1B+";
        } else if (chipCount > 9999999999L) {
            chipCount /= 1000000000;
            result = "$&1B";

        } else if (chipCount > 9999999) {
            chipCount /= 1000000;
            result = "$&1M";

        } else if (chipCount > 10000) {
            chipCount /= 1000;
            result = "$&1K";
        }

        // Group count
        StringBuffer buf = new StringBuffer(Long.toString(chipCount));
        String sep = ",";

        if (sep != null && sep.length() > 0) {
            // A separator goes in before every fourth digit from the right, for example 1234567
            // gives "1,234,567".
            for (int c = 1, i = buf.length() - 1; i >= 0; i--, c++) {
                if (c == 4) {
                    buf.insert(i + 1, sep);
                    c = 1;
                }
            }
        }

        return formatMessage(result, buf.toString(), null);
    }

    public static String formatBlindRange(int blind) {
        // For example, 25 gives "$25-50".
        return formatMessage("$&1-&2", Integer.toString(blind), Integer.toString(blind * 2));
    }

    /**
     * "&1" and "&2" are replaced by s1 and s2. A null argument, any other character after '&', or
     * a trailing '&' is kept as written. The message is trimmed first.
     */
    public static String formatMessage(String message, String s1, String s2) {
        message = message.trim();
        StringBuffer buf = new StringBuffer(message.length() + 30);
        int result = 0;

        while (result >= 0 && result < message.length() - 1) {
            int index = message.indexOf('&', result);

            // found the string index value to replace
            if (index >= 0 && index < message.length() - 1) {

                // copy the text before the placeholder
                if (index != result) {
                    buf.append(message.substring(result, index));
                }
                char controlChar = message.charAt(index + 1);
                if (controlChar == '1' && s1 != null) {
                    buf.append(s1);
                } else if (controlChar == '2' && s2 != null) {
                    buf.append(s2);
                } else {
                    buf.append(message.substring(index, index + 2));
                }
                result = index + 2;
            } else {
                break;
            }
        }
        if (result < message.length()) {
            buf.append(message.substring(result));
        }
        return buf.toString();
    }

    public static Player2 findPlayerById(int recordId, Vector players) {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                Player2 player = (Player2) players.elementAt(i);
                if (player.recordId == recordId) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * The four bytes are read big-endian, matching writeInt.
     */
    public static int readInt(byte[] data, int pos) {
        return ((data[pos++] & 0xFF) << 24) | ((data[pos++] & 0xFF) << 16)
                | ((data[pos++] & 0xFF) << 8) | ((data[pos++] & 0xFF) << 0);
    }

    public static long readLong(byte[] data, int pos) {
        return (((long) data[pos++] & 0xFF) << 56) | (((long) data[pos++] & 0xFF) << 48)
                | (((long) data[pos++] & 0xFF) << 40) | (((long) data[pos++] & 0xFF) << 32)
                | (((long) data[pos++] & 0xFF) << 24) | (((long) data[pos++] & 0xFF) << 16)
                | (((long) data[pos++] & 0xFF) << 8) | (((long) data[pos++] & 0xFF) << 0);
    }

    /**
     * The result is the size of a length-prefixed field including its 4-byte prefix, not an
     * absolute offset.
     */
    public static int nextFieldOffset(byte[] data, int index) {
        return readInt(data, index) + 4;
    }

    public static String readString(byte[] data, int index) {
        int len = readInt(data, index);
        // The platform default charset is used, matching getBytes in writeString.
        return new String(data, index + 4, len);
    }

    /**
     * The result is the number of bytes written, not the new position.
     */
    public static int writeInt(int value, byte[][] data, int pos) {
        ensureCapacity(data, pos, 4);
        int offset = pos;

        data[0][offset++] = (byte) ((value >>> 24) & 0xFF);
        data[0][offset++] = (byte) ((value >>> 16) & 0xFF);
        data[0][offset++] = (byte) ((value >>> 8) & 0xFF);
        data[0][offset] = (byte) ((value >>> 0) & 0xFF);
        return 4;
    }

    public static int writeLong(long value, byte[][] data, int pos) {
        ensureCapacity(data, pos, 8);

        data[0][pos++] = (byte) (value >>> 56 & 0xFF);
        data[0][pos++] = (byte) (value >>> 48 & 0xFF);
        data[0][pos++] = (byte) (value >>> 40 & 0xFF);
        data[0][pos++] = (byte) (value >>> 32 & 0xFF);
        data[0][pos++] = (byte) (value >>> 24 & 0xFF);
        data[0][pos++] = (byte) (value >>> 16 & 0xFF);
        data[0][pos++] = (byte) (value >>> 8 & 0xFF);
        data[0][pos++] = (byte) (value >>> 0 & 0xFF);
        return 8;
    }

    public static int writeString(String s, byte[][] data, int pos) {
        byte[] b = s.getBytes();
        int offset = writeInt(b.length, data, pos);
        pos += offset;

        ensureCapacity(data, pos, b.length);
        for (int i = 0; i < b.length; i++) {
            data[0][pos++] = b[i];
        }
        // The count includes the 4-byte length prefix.
        return b.length + 4;
    }

    private static void ensureCapacity(byte[][] data, int pos, int minCount) {
        if (data[0].length < pos + minCount) {
            // The buffer grows to twice the needed size, and only the first pos bytes are copied.
            // For example, 1024 bytes with 4 needed at 1022 becomes 2052.
            byte[] buf = new byte[2 * (pos + minCount)];
            if (pos > 0) {
                System.arraycopy(data[0], 0, buf, 0, pos);
            }
            data[0] = buf;
        }
    }

    public static void loadSettings() {
        // apply the stored blind and timer settings
        currentBlind = blindLevels[SettingsStore.savedBlindIndex];
        blindIncreaseSecondsSetting = SettingsStore.blindIncreaseMinutes * 60;
        blindIncreaseRoundsSetting = (short) SettingsStore.blindIncreaseRounds;

        if (PokerMidlet.instance.currentGame != null) {
            PokerMidlet.instance.currentGame.updateBlindsText();
        }
    }
}
