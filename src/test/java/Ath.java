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

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    static final PokerTable table = PokerTable.instance;

    /** The menu drawn over the screen (actions, Deal'em, congrats), or null. */
    static Menu overlay() {
        return PokerMidlet.gameCanvas.overlay;
    }

    static Vector overlayItems() throws Exception {
        return (Vector) Phone.field(overlay(), "items");
    }

    /** Main menu, Play; past the Play menu and the Overwrite Game question when a game is saved. */
    static void newGame() throws Exception {
        if (PokerMidlet.instance.screenId != 5)
            PokerMidlet.instance.showMainMenu();
        waitScreen(5);
        select("Play");
        Phone.waitFor("the table or the Play menu", () -> PokerMidlet.instance.screenId == 50
                || PokerMidlet.instance.screenId == 7);
        if (PokerMidlet.instance.screenId == 7) {
            waitScreen(7);
            select("New Game");
            waitScreen(25);
            key(LEFT_SOFT); // Yes
        }
        waitScreen(50);
    }

    static Player2 human() {
        return table.humanPlayer;
    }

    /** Waits for the human's turn, pressing Continue at the end of a hand. */
    static void myTurn() throws Exception {
        Phone.waitFor("the human's turn", () -> {
            if (PokerTable2.pausedForWin && overlay() == null)
                key(FIRE);
            return table.canAct(human()) && PokerTable2.inputEnabled && overlay() == null
                    && PokerTable2.foldAmount != -2;
        });
    }

    /** Plays the human's turns with Call or Check (folding an all-in call) until the condition holds. */
    static void callUntil(String what, Phone.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            myTurn();
            if (condition.holds())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no turn with " + what);
            if (PokerTable2.callAmount != -2) {
                key('2');
            } else {
                key('1');
                if (PokerTable2.foldMenu.visible)
                    key(LEFT_SOFT);
            }
        }
    }

    /** The only computer player of the next game, with this money. */
    static Player2 onlyOpponent(String name, long chips) {
        Vector computers = PokerTable.loadComputerPlayers();
        for (int i = 0; i < computers.size(); i++)
            PokerTable.deletePlayer((Player2) computers.elementAt(i));
        Player2 opponent = new Player2(1, name, 2, 5, chips);
        PokerTable.savePlayer(opponent);
        return opponent;
    }

    /** Every message the table has shown since recordMessages, in order. */
    static Vector messages = new Vector();

    static void recordMessages() {
        Phone.debug = messages = Phone.record(() -> PokerTable2.messageBox == null ? "" : PokerTable2.messageBox.text);
    }

    static boolean shown(String text) {
        for (int i = 0; i < messages.size(); i++)
            if (((String) messages.elementAt(i)).startsWith(text))
                return true;
        return false;
    }

    /** Goes all in on each of the human's turns until the condition holds. */
    static void allInUntil(String what, Phone.Condition condition) throws Exception {
        Phone.waitFor(what, () -> {
            if (condition.holds())
                return true;
            if (PokerTable2.pausedForWin && overlay() == null && !PokerTable2.congratsImage.visible)
                key(FIRE);
            if (table.canAct(human()) && PokerTable2.inputEnabled && overlay() == null && PokerTable2.foldAmount != -2) {
                key('4');
                if (PokerTable2.allInMenu.visible)
                    key(FIRE);
            }
            return false;
        });
    }
}
