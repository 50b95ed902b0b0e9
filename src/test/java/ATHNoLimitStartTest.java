/*
 * Launches the ATHNoLimit program on a 240 by 320 phone, waits through screens 1, 2 and 23, then
 * checks the menu rows on screen 5 and presses key -7 again to end it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import phone.Phone;

public class ATHNoLimitStartTest {

    /** A1 and A21: loading bars, progress, the sound prompt, the main menu; Exit ends the MIDlet. */
    @Test
    public void startsThroughTheLoadingScreensAndExits() throws Exception {
        Phone.start("ATHNoLimit", 240, 320);
        Ath.waitScreen(1);
        Ath.waitScreen(2);
        Ath.waitScreen(23);
        // Screen 5 is awaited only after this press.
        Ath.key(-7);
        Ath.waitScreen(5);
        assertEquals(Arrays.asList(new String[] {"Play", "Ace - $1,000", "Other Players", "Blinds $5-10", "Settings",
                "Statistics", "Set All Money", "Instructions", "About"}), Ath.rows());

        Ath.key(-7);
        // Waits until the phone stops running; only then does the check below run.
        Phone.waitFor("the end", () -> !Phone.running());
        assertFalse(Phone.running());
    }
}
