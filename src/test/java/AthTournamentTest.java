/*
 * Runs whole tournaments against a single computer opponent through the Ath helper and checks
 * three things: blinds rising by rounds and by time, a broke player being replaced, and the
 * winner's menu. The class setup starts at the main menu, raises the game speed, turns off the
 * pause after each hand and starts recording table messages, and every test reads that one shared
 * log. Settings and saved players carry over between tests, so each test sets the blinds type,
 * respawn and starting blind for itself before Ath.newGame.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class AthTournamentTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Ath.startToMainMenu();
        SettingsStore.gameSpeed = 3;
        SettingsStore.pauseForWin = false; // no pause at the end of each hand
        Ath.recordMessages();
    }

    private static String sitsDown() {
        // Scans the whole recorded log from the oldest message and returns the first one that
        // announces a seated player, or null if there is none yet.
        for (int i = 0; i < Ath.messages.size(); i++)
            if (((String) Ath.messages.elementAt(i)).endsWith(" sits down!"))
                return (String) Ath.messages.elementAt(i);
        return null;
    }

    /** Blinds rise every round when set so; a broke computer player is eliminated and, with Full Table, replaced. */
    @Test
    public void blindsRiseByRoundsAndABrokePlayerIsReplaced() throws Exception {
        SettingsStore.blindsType = 2; // Increase By: Rounds
        SettingsStore.blindIncreaseRounds = 1;
        SettingsStore.playerRespawn = true; // Full Table
        SettingsStore.startingBlindIndex = 0;
        Ath.onlyOpponent("Snake", 30);
        Player2 human = PokerTable.loadHumanPlayer();
        long start = human.startingChips;
        // A stack this large keeps the human in play through every all-in, so Snake's 30 is what
        // runs out; the finally block restores and saves the old value for later tests.
        human.startingChips = 1000000; // more than Snake can win in a run of all-ins
        PokerTable.savePlayer(human);
        try {
            Ath.newGame();
            // Marks where this game's messages begin, so the check for the blinds message ignores
            // anything logged before.
            int seen = Ath.messages.size();
            Ath.allInUntil("a new player", () -> sitsDown() != null);
            assertTrue(Ath.shown("Snake is eliminated!"));
            // With one computer seat at the table, the replacement is expected at index 1.
            Player2 newcomer = (Player2) Ath.table.players.elementAt(1);
            assertEquals(newcomer.name + " sits down!", sitsDown());
            assertFalse("Snake".equals(newcomer.name));
            assertTrue(newcomer.chips > 0);
            // Starting blind index 0 gives a current blind of 5, so a value above 5 means at least
            // one rise, which should log the $10-20 level.
            Ath.callUntil("the blinds to rise", () -> PokerTable.currentBlind > 5);
            assertTrue(Ath.messages.subList(seen, Ath.messages.size()).contains("Blinds increase to $10-20"));
        } finally {
            human.startingChips = start;
            PokerTable.savePlayer(human);
        }
    }

    /** With Increase By Time the blinds rise once the interval has passed. */
    @Test
    public void blindsRiseByTime() throws Exception {
        SettingsStore.blindsType = 1; // Increase By: Time
        // With a zero-minute interval, the rise is due at once, so callUntil's time limit is
        // ample.
        SettingsStore.blindIncreaseMinutes = 0; // minutes
        SettingsStore.playerRespawn = true;
        SettingsStore.startingBlindIndex = 0;
        Ath.onlyOpponent("Omar", 5000);
        Ath.newGame();
        int seen = Ath.messages.size();
        Ath.callUntil("the blinds to rise", () -> PokerTable.currentBlind > 5);
        assertTrue(Ath.messages.subList(seen, Ath.messages.size()).contains("Blinds increase to $10-20"));
    }

    /** A10: one player left: congrats, then Statistics, Restart, or Menu (save and exit). */
    @Test
    public void tournamentWonOffersRestartStatisticsAndMenu() throws Exception {
        SettingsStore.blindsType = 0;
        SettingsStore.playerRespawn = false;
        SettingsStore.startingBlindIndex = 0;
        Ath.onlyOpponent("Widow", 20);
        Ath.newGame();
        Ath.allInUntil("the congrats", () -> PokerTable2.congratsImage.visible);
        // Whoever still has chips holds them all: 1020 is the human's 1000 plus Widow's 20.
        Player2 winner = Ath.human().chips > 0 ? Ath.human() : (Player2) Ath.table.players.elementAt(1);
        assertEquals(1020, winner.chips);
        assertEquals(winner.name, PokerTable2.congratsText.text);

        // The left soft key opens the overlay of three numbered choices; a digit key picks one.
        Ath.key(Ath.LEFT_SOFT);
        assertEquals("1 Restart", Ath.overlayItems().elementAt(0));
        assertEquals("2 Statistics", Ath.overlayItems().elementAt(1));
        assertEquals("3 Menu", Ath.overlayItems().elementAt(2));
        Ath.key('2');
        Ath.waitScreen(8);
        Ath.key(Ath.RIGHT_SOFT);
        // Right soft leaves Statistics (screen 8); the test waits until the screen id changes.
        Phone.waitFor("the table", () -> PokerMidlet.instance.screenId != 8);

        Ath.newGame();
        Ath.allInUntil("the congrats", () -> PokerTable2.congratsImage.visible);
        Ath.key(Ath.LEFT_SOFT);
        Ath.key('1'); // Restart
        assertFalse(PokerTable2.congratsImage.visible);
        // After Restart both players are seated again, and their stacks plus the pot sum back to
        // 1020; the pot is counted because blinds may already be posted.
        Phone.waitFor("a new tournament", () -> Ath.table.players.size() == 2
                && ((Player2) Ath.table.players.elementAt(1)).chips + Ath.human().chips + Ath.table.pot.getTotal() == 1020);

        Ath.allInUntil("the congrats", () -> PokerTable2.congratsImage.visible);
        Ath.key(Ath.LEFT_SOFT);
        // Menu saves and exits, so the test waits for screen 5.
        Ath.key('3'); // Menu
        Ath.waitScreen(5);
    }
}
