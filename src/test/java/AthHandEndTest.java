import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class AthHandEndTest {

    private static long chipsInPlay() {
        long chips = Ath.table.pot.getTotal();
        for (int i = 0; i < Ath.table.players.size(); i++)
            chips += ((Player2) Ath.table.players.elementAt(i)).chips;
        return chips;
    }

    /**
     * A8: after the human folds the others play the hand out; the pot is paid and the table waits
     * for Continue. With the Deal'em setting, a hand that ends before the river offers Deal'em.
     */
    @Test
    public void potIsPaidThenContinueOrDealem() throws Exception {
        Ath.startToMainMenu();
        SettingsStore.gameSpeed = 3;
        SettingsStore.dealemButton = true; // Deal'em Button
        Ath.onlyOpponent("Omar", 1000);
        Ath.newGame();
        boolean dealtOut = false, continued = false;
        for (int hand = 0; hand < 20 && !(dealtOut && continued); hand++) {
            Ath.myTurn();
            long chips = chipsInPlay();
            // Calls to the showdown until one was seen, then folds at once.
            while (!PokerTable2.pausedForWin) {
                if (Ath.table.canAct(Ath.human()) && PokerTable2.inputEnabled && Ath.overlay() == null) {
                    Ath.key(continued || PokerTable2.callAmount == -2 ? '1' : '2');
                    if (PokerTable2.foldMenu.visible)
                        Ath.key(Ath.FIRE);
                }
                Thread.sleep(20);
            }
            assertEquals(chips, chipsInPlay());
            if (Ath.table.board.cards.size() <= 4) {
                Ath.key(Ath.LEFT_SOFT);
                assertEquals("1 Deal'em", Ath.overlayItems().elementAt(0));
                assertEquals("2 Continue", Ath.overlayItems().elementAt(1));
                Ath.key('1');
                Phone.waitFor("the board", () -> Ath.table.board.cards.size() == 5);
                dealtOut = true;
            } else {
                continued = true;
            }
            Phone.waitFor("Continue", () -> PokerTable2.pausedForWin);
            Ath.key(Ath.FIRE);
            assertFalse(PokerTable2.pausedForWin);
        }
        assertTrue(dealtOut);
        assertTrue(continued);
    }
}
