import java.lang.reflect.Field;
import java.util.Vector;

import phone.Phone;

/**
 * Plays ATHNoLimit as its user does: keys to its one GameCanvas, which hands them to the current
 * FormScreen or ActionScreen.
 */
public final class Ath {

    private Ath() {
    }

    /** Starts the MIDlet at 240x320, answers the sound prompt No and waits for the main menu. */
    public static void startToMainMenu() throws Exception {
        Phone.start("ATHNoLimit", 240, 320);
        waitScreen(23);
        key(-7);
        waitScreen(5);
    }

    /** Waits until the screen with this id is up and has been drawn, so that it takes keys. */
    public static void waitScreen(final int id) throws Exception {
        Phone.waitFor("screen " + id, () -> PokerMidlet.instance != null && PokerMidlet.instance.screenId == id
                && PokerMidlet.gameCanvas.painted);
    }

    public static Object screen() {
        return PokerMidlet.instance.getCurrentScreen();
    }

    /** A key press and release on the phone, after the screen has been drawn. */
    public static void key(int code) throws Exception {
        Phone.waitFor("a drawn screen", () -> PokerMidlet.gameCanvas.painted);
        Phone.key(code);
    }

    /** The rows of the list on screen. */
    public static Vector rows() throws Exception {
        Field texts = StringListScreen.class.getDeclaredField("texts");
        texts.setAccessible(true);
        return (Vector) texts.get(screen());
    }

    /** Moves the focus down to the row that starts with text and presses Fire on it. */
    public static void select(String text) throws Exception {
        StringListScreen list = (StringListScreen) screen();
        Vector rows = rows();
        int row = -1;
        for (int i = 0; i < rows.size() && row < 0; i++)
            if (((String) rows.elementAt(i)).startsWith(text))
                row = i;
        if (row < 0)
            throw new AssertionError("no row " + text + " in " + rows);
        while (list.getSelectedIndex() > row)
            key(-1);
        while (list.getSelectedIndex() < row)
            key(-2);
        key(-5);
    }
}
