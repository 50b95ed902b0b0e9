package com.welronix.holdem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.List;

import org.junit.Test;

import phone.Phone;

public class StartAndExitTest {

    /** H1 and H23: the splash gives way to the main menu; Exit on a first run ends the MIDlet. */
    @Test
    public void startsToTheMainMenuAndExits() throws Exception {
        Phone.start("com.welronix.holdem.Holdem", 128, 160);
        Phone.waitFor("the splash", () -> Phone.current() instanceof HoldemCanvas);
        Phone.screen("Menu");
        List menu = (List) Phone.current();
        String[] rows = {"New Game", "Ace - $1,000", "Other Players", "Blinds - $5-10", "Game Settings", "Stats",
                "Set All Money", "Help", "About"};
        assertEquals(rows.length, menu.size());
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], menu.getString(i));

        Phone.command("Exit");
        assertFalse(Phone.running());
    }
}
