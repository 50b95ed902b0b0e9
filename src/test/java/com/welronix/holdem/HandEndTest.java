package com.welronix.holdem;

import static com.welronix.holdem.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

import phone.Phone;

public class HandEndTest {

    /**
     * H10: after the human folds the others play the hand out; the pot is paid, and with Pause at
     * Game End the table waits for Continue. With the Deal'em setting, a hand that ends before the
     * river offers Deal'em, which deals out the board.
     */
    @Test
    public void potIsPaidThenContinueOrDealem() throws Exception {
        Game.start();
        GameController.dealemButtonSetting = true;
        onlyOpponent("Omar", 1000);
        newGame();
        boolean dealtOut = false, continued = false;
        for (int hand = 0; hand < 20 && !(dealtOut && continued); hand++) {
            myTurn();
            long chips = 0;
            for (int i = 0; i < players().size(); i++)
                chips += ((Player) players().elementAt(i)).holdings;
            chips += controller.pot.getAmount();
            // Calls to the showdown until one was seen, then folds at once.
            while (!HoldemCanvasHelper.continueMenu.visible && !HoldemCanvasHelper.continueButton.visible) {
                if (controller.canPlayerPlay(human()) && HoldemCanvasHelper.foldAction != -2L) {
                    key(continued || HoldemCanvasHelper.callCheckAction == -2L ? '0' : '1');
                    if (HoldemCanvasHelper.foldMenu.visible)
                        key(FIRE);
                }
                Thread.sleep(20);
            }
            long paid = 0;
            for (int i = 0; i < players().size(); i++)
                paid += ((Player) players().elementAt(i)).holdings;
            assertEquals(chips, paid + controller.pot.getAmount());

            if (HoldemCanvasHelper.continueMenu.visible) {
                assertTrue(controller.community.cards.size() <= 4);
                key(UP);
                key(FIRE); // Deal'em
                Phone.waitFor("the board", () -> controller.community.cards.size() == 5);
                assertTrue(HoldemCanvasHelper.continueButton.visible);
                dealtOut = true;
            } else {
                assertEquals(5, controller.community.cards.size());
                continued = true;
            }
            key(LEFT_SOFT);
            assertFalse(HoldemCanvasHelper.continueButton.visible);
        }
        assertTrue(dealtOut);
        assertTrue(continued);
    }
}
