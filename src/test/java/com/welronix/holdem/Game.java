package com.welronix.holdem;

import java.util.Vector;

import phone.Phone;

/**
 * Plays the Holdem MIDlet as its user does: rows and commands on its lists and forms, keys on the
 * table canvas.
 */
final class Game {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
            CLEAR = -8;

    static final GameController controller = GameController.instance;

    private Game() {
    }

    /** Starts the MIDlet and waits for its main menu; the table runs at the Fastest speed. */
    static void start() throws Exception {
        Phone.start("com.welronix.holdem.Holdem", 128, 160);
        Phone.screen("Menu");
        GameController.gameSpeedSetting = 4;
    }

    /** Main menu, New Game, past the note that a game in progress will be erased. */
    static void newGame() throws Exception {
        menu();
        Phone.select("New Game");
        Phone.waitFor("the note or the table",
                () -> Phone.current() == Holdem.gameCanvas || "Game".equals(Phone.current().getTitle()));
        if (Phone.current() != Holdem.gameCanvas)
            Phone.command("OK");
        Phone.waitFor("the table", () -> Phone.current() == Holdem.gameCanvas);
    }

    /** Back to the main menu: Right soft at the table (once more if it only closed a menu). */
    static void menu() throws Exception {
        for (int i = 0; i < 3 && Phone.current() == Holdem.gameCanvas; i++)
            key(RIGHT_SOFT);
        if (!"Menu".equals(Phone.current().getTitle()))
            Holdem.gotoMainMenu(true);
        Phone.screen("Menu");
    }

    /** A key press on the table, then a pause of a few animation ticks, as a user leaves. */
    static void key(int code) throws Exception {
        Phone.key(code);
        Thread.sleep(250);
    }

    static Player human() {
        return controller.humanPlayer;
    }

    /** Waits for the human's turn, once the table offers its actions. */
    static void myTurn() throws Exception {
        Phone.waitFor("the human's turn", () -> {
            if (HoldemCanvasHelper.continueButton.visible)
                key(LEFT_SOFT);
            return controller.canPlayerPlay(human()) && HoldemCanvasHelper.foldAction != -2L;
        });
    }

    /** Plays the human's turns with call or check until the condition holds on a turn. */
    static void callUntil(String what, Phone.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            myTurn();
            if (condition.holds())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("no turn with " + what);
            // A call of all the chips is offered as All In only; the human folds that one.
            key(HoldemCanvasHelper.callCheckAction != -2L ? '1' : '0');
            if (HoldemCanvasHelper.foldMenu.visible)
                key(FIRE);
        }
    }

    /** Every message the table has shown since recordMessages, in order, as a user reads them. */
    static Vector messages = new Vector();

    static void recordMessages() {
        Phone.debug = messages = Phone.record(() -> HoldemCanvasHelper.message == null ? "" : HoldemCanvasHelper.message.message);
    }

    /** The only computer player of the next game: name and money as its Other Players form sets. */
    static void onlyOpponent(String name, long money) {
        Vector computers = GameController.getComputerPlayers();
        for (int i = 0; i < computers.size(); i++)
            GameController.deletePlayer((Player) computers.elementAt(i));
        Player p = new Player(1, name, 2, 5, money);
        p.origHoldings = money;
        GameController.savePlayer(p);
    }

    static Vector players() {
        return controller.players;
    }
}
