/*
 * Checks that a demo build stops play once its hand allowance is used up. The count is set to 25
 * and saved, one hand is then folded, and the test expects the Demo Version alert and a game-over
 * flag; after that, New Game from the main menu must raise the same alert.
 */
package com.welronix.holdem;

import static com.welronix.holdem.Game.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

import phone.Phone;

public class DemoLimitTest {

    /** H14: once the allowed hands are played, the next hand and New Game show the Demo Version alert. */
    @Test
    public void theDemoLimitStopsPlay() throws Exception {
        Game.start();
        GameController.pauseForWinSetting = false;
        GameController.demoGameCountSetting = 25;
        GameController.saveSettings();

        newGame();
        myTurn();
        // Folds; if the fold confirmation menu opens, FIRE confirms it.
        key('0');
        if (HoldemCanvasHelper.foldMenu.visible)
            key(FIRE);
        Phone.waitFor("the demo alert", () -> Phone.current() instanceof Alert);
        assertEquals("Demo Version", Phone.current().getTitle());
        assertTrue(controller.gameover);

        // Returns to the main menu directly, because the alert covers the table.
        Holdem.gotoMainMenu(true);
        Phone.screen("Menu");
        assertEquals("New Game", ((List) Phone.current()).getString(0));
        Phone.select("New Game");
        Phone.waitFor("the demo alert", () -> Phone.current() instanceof Alert);
        assertEquals("Demo Version", Phone.current().getTitle());
    }
}
