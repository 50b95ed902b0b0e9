package com.welronix.holdem;

import static com.welronix.holdem.Game.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class TournamentTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Game.start();
        GameController.pauseForWinSetting = false;
        recordMessages();
    }

    private static String sitsDown() {
        for (int i = 0; i < messages.size(); i++)
            if (((String) messages.elementAt(i)).endsWith(" sits down!"))
                return (String) messages.elementAt(i);
        return null;
    }

    /** Goes all in on each of the human's turns until the condition holds. */
    private static void allInUntil(String what, Phone.Condition condition) throws Exception {
        Phone.waitFor(what, () -> {
            if (condition.holds())
                return true;
            if (controller.canPlayerPlay(human()) && HoldemCanvasHelper.foldAction != -2L) {
                key('3');
                if (HoldemCanvasHelper.allInMenu.visible)
                    key(FIRE);
            }
            return false;
        });
    }

    /**
     * H11: blinds rise every round when set so; a broke computer player is eliminated, and with
     * Auto Sit In a new computer player takes the seat.
     */
    @Test
    public void blindsRiseAndABrokePlayerIsReplaced() throws Exception {
        GameController.blindsTypeSetting = GameController.INCREASE_BY_ROUNDS;
        GameController.blindIncreaseRoundsSetting = 1;
        GameController.playerRespawnSetting = true;
        onlyOpponent("Snake", 30);
        Player me = GameController.getHumanPlayer();
        long start = me.origHoldings;
        me.origHoldings = 1000000; // more than Snake can win in a run of all-ins
        GameController.savePlayer(me);
        try {
            newGame();
            final int seen = messages.size();
            assertEquals(5, controller.smallBlind);
            allInUntil("a new player", () -> sitsDown() != null);
            assertTrue(messages.contains("Snake is eliminated!"));
            Player newcomer = (Player) players().elementAt(1);
            assertEquals(newcomer.name + " sits down!", sitsDown());
            assertFalse("Snake".equals(newcomer.name));
            assertTrue(newcomer.holdings >= 1000);

            callUntil("the blinds to rise", () -> controller.smallBlind > 5);
            assertTrue(messages.subList(seen, messages.size()).contains("Blinds increase to $10-20"));
        } finally {
            me.origHoldings = start;
            GameController.savePlayer(me);
        }
    }

    /**
     * H12: when one player holds all the money the congrats screen offers Statistics, which shows
     * the game statistics and comes back, and Restart, which starts over from the saved players.
     */
    @Test
    public void tournamentEndsWithCongratsStatisticsAndRestart() throws Exception {
        GameController.blindsTypeSetting = GameController.STAY_THE_SAME;
        GameController.playerRespawnSetting = false;
        onlyOpponent("Widow", 20);
        newGame();
        allInUntil("the congrats screen", () -> HoldemCanvasHelper.congratsMenu.visible);
        assertTrue(HoldemCanvasHelper.congratsImage.visible);
        Player winner = human().holdings > 0 ? human() : (Player) players().elementAt(1);
        assertEquals(1020, winner.holdings);

        key(UP);
        key(FIRE); // Statistics
        Phone.screen("Game Statistics");
        Phone.command("Back");
        Phone.waitFor("the table", () -> Phone.current() == Holdem.gameCanvas);

        key(DOWN);
        key(FIRE); // Restart
        assertFalse(HoldemCanvasHelper.congratsImage.visible);
        Phone.waitFor("the players reloaded", () -> players().size() == 2
                && ((Player) players().elementAt(1)).name.equals("Widow")
                && human().holdings + ((Player) players().elementAt(1)).holdings + controller.pot.getAmount() == 1020);
    }

    /** H11: with the timer type the blinds rise once the interval has passed. */
    @Test
    public void blindsRiseByTimer() throws Exception {
        GameController.blindsTypeSetting = GameController.INCREASE_BY_TIMER;
        GameController.blindIncreaseSecondsSetting = 1;
        GameController.playerRespawnSetting = true;
        onlyOpponent("Omar", 5000);
        newGame();
        final int seen = messages.size();
        callUntil("higher blinds", () -> controller.smallBlind > 5);
        assertTrue(messages.subList(seen, messages.size()).contains("Blinds increase to $10-20"));
    }
}
