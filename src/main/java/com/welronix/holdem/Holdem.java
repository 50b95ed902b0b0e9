package com.welronix.holdem;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.GameModel;
import unnamed.MenuScreen;
import unnamed.Player2;
import unnamed.TableCanvas;

/**
 * MIDlet that shows a loading table canvas, builds the game screens on a worker thread, then opens
 * the main menu or another table canvas.
 */
public class Holdem extends MIDlet implements Runnable {

    /**
     * Guards pause and destroy so the game is stopped only once per pause; startApp clears it
     * again.
     */
    private static boolean paused = false;

    /**
     * The canvas shown while the MIDlet loads.
     */
    public static TableCanvas currentCanvas;

    /**
     * Minimum time in milliseconds to stay on each start stage.
     */
    public static long delays[] = new long[] { 1000L, 1000L, 4000L };

    public static boolean showMode = false;

    /**
     * The entry for the game's main table screen.
     */
    public static TableCanvas tableScreen;

    private static MenuScreen mainMenu;

    private static MenuScreen selectionMenu;

    private static MenuScreen playersMenu;

    private static MenuScreen playerEditMenu;

    private static MenuScreen chipsMenu;

    private static MenuScreen optionsMenu;

    private static MenuScreen blindsMenu;

    private static MenuScreen difficultyMenu;

    private static MenuScreen limitMenu;

    private static MenuScreen bettingMenu;

    private static MenuScreen aiMenu;

    private static MenuScreen avatarMenu;

    private static MenuScreen rulesMenu;

    private static MenuScreen soundMenu;

    private static MenuScreen statsMenu;

    private static GameModel gameState;

    /**
     * The singleton instance of the MIDlet.
     */
    public static Holdem instance;

    /**
     * The LCDUI display for the MIDlet.
     */
    public static Display display;

    public Holdem() {
        instance = this;
    }

    public void destroyApp(boolean uncond) {
        if (!paused) {
            paused = true;
            GameModel.game.stop();
        }
        notifyDestroyed();
    }

    public void pauseApp() {
        if (!paused) {
            paused = true;
            GameModel.game.stop();
        }
    }

    public void startApp() {
        // Only the first startApp builds the display and starts the loader thread; a resume after
        // pauseApp just clears the paused flag.
        if (display == null) {
            display = Display.getDisplay(this);
            display.setCurrent(currentCanvas = new TableCanvas(GameModel.readStartMode()));
            new Thread(this).start();
        }
        paused = false;
    }

    /**
     * Loader thread body. Work is done only when the start stage is 2; every stage then waits out
     * its delays entry before moving on.
     */
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            if (GameModel.startStage == 2) {
                // Each refresh between steps repaints the loading canvas so progress stays visible
                // while resources are built.
                currentCanvas.refresh();
                GameModel.initResources();

                currentCanvas.refresh();
                gameState = GameModel.game;

                currentCanvas.refresh();
                gameState.init();

                currentCanvas.refresh();
                tableScreen = new TableCanvas((byte) 3);

                currentCanvas.refresh();
                mainMenu = new MenuScreen((byte) 6);

                selectionMenu = new MenuScreen((byte) 12);
                playersMenu = new MenuScreen((byte) 5);
                playerEditMenu = new MenuScreen((byte) 5);
                chipsMenu = new MenuScreen((byte) 15);
                optionsMenu = new MenuScreen((byte) 1);

                currentCanvas.refresh();
                blindsMenu = new MenuScreen((byte) 2);

                difficultyMenu = new MenuScreen((byte) 3);
                limitMenu = new MenuScreen((byte) 4);
                bettingMenu = new MenuScreen((byte) 13);
                aiMenu = new MenuScreen((byte) 7);
                avatarMenu = new MenuScreen((byte) 17);
                rulesMenu = new MenuScreen((byte) 20);
                soundMenu = new MenuScreen((byte) 8);
                statsMenu = new MenuScreen((byte) 11);

                currentCanvas.refresh();
            }

            // Waits in 100 ms steps until at least delays[startStage] ms have passed since
            // startTime. At stage 2 with 4000 ms and 1500 ms of loading, it sleeps about 25 more
            // times.
            for (; delays[GameModel.startStage] - (System.currentTimeMillis() - startTime) > 0;) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                currentCanvas.refresh();
            }

            // Mode 3 means loading is finished and the menu is shown; any other mode opens a new
            // canvas and runs this method again for the next stage.
            byte mode = GameModel.readStartMode();
            if (mode == 3) {
                showMainMenu(true);
            } else {
                display.setCurrent(new TableCanvas(mode));
                new Thread(this).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Displays the game's main menu.
     *
     * @param force Whether to rebuild the menu before showing it.
     */
    public final static void showMainMenu(boolean force) {
        // Needs run to have built the menus first; before that mainMenu is null.
        MenuScreen menu = Holdem.mainMenu;
        if (force) {
            menu.show(null, 0, 0, 0);
        }
        display.setCurrent(menu.screen);
    }

    /**
     * Starts a new game, first warning that the current game will be erased
     * when needed.
     *
     * @param ask Whether to warn for an erased game through a dialog.
     */
    public static void startNewGame(boolean ask) {
        // The warning dialog appears only when asked, no game is in progress, and a menu list is
        // on screen; otherwise the game starts right away.
        if (ask && !GameModel.game.inProgress && Holdem.display.getCurrent() instanceof List) {
            MenuScreen menu = new MenuScreen((byte) 16);
            menu.message = "Starting a new game will erase the current game in progress.";
            // After the warning is dismissed the dialog returns to the table screen.
            menu.previous = tableScreen;
            menu.show(null, 0, 0, 0);
            menu.screen.setTitle("Game");
            Holdem.display.setCurrent(menu.screen);
        } else {
            if (tableScreen.startGame(ask)) {
                display.setCurrent(tableScreen);
            } else {
                // A false return from startGame means the game may not start, so the demo notice
                // is shown instead.
                showDemoAlert();
            }
        }
    }

    /**
     * Displays the purchase notice of the demo version.
     */
    public static void showDemoAlert() {
        Alert alert = new Alert("Demo Version", "Thank you for trying the Aces Texas Hold\'em - No Limit demo.  Please purchase the full version.", null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        // From a list the alert returns to that list; from anywhere else it returns to a rebuilt
        // main menu.
        if (Holdem.display.getCurrent() instanceof List) {
            Holdem.display.setCurrent(alert);
        } else {
            MenuScreen menu = Holdem.mainMenu;
            menu.show(null, 0, 0, 0);
            Holdem.display.setCurrent(alert, menu.screen);
        }
    }

    /**
     * Displays the selection menu for the given player.
     *
     * @param player The player shown in the menu.
     */
    public final static void showSelection(Player2 player) {
        MenuScreen menu = Holdem.selectionMenu;
        menu.show(player, 0, 0, 0);
        Holdem.display.setCurrent(menu.screen);
    }

    /**
     * Applies a player control setting for the player at the given index.
     *
     * @param index The player index.
     */
    public final static void applyPlayerChange(int index) {
        MenuScreen menu;
        // Leaving the players menu switches to the edit menu for that index; from anywhere else
        // the players menu is refreshed.
        if (Holdem.display.getCurrent() == Holdem.playersMenu.screen) {
            Holdem.playerEditMenu.show(null, index, 0, 0);
            menu = Holdem.playerEditMenu;
        } else {
            Holdem.playersMenu.show(null, index, 0, 0);
            menu = Holdem.playersMenu;
        }
        // The change warning is shown once, and the flag is saved so it stays off after a restart.
        if (!GameModel.playerChangeWarned) {
            GameModel.playerChangeWarned = true;
            GameModel.saveState();
            MenuScreen alert = new MenuScreen((byte) 16);
            alert.message = "Some player changes will not take effect until you start a new game.";
            alert.previous = menu.screen;
            alert.show(null, 0, 0, 0);
            alert.screen.setTitle(menu.screen.getTitle());
            Holdem.display.setCurrent(alert.screen);
        } else {
            Holdem.display.setCurrent(menu.screen);
        }
    }

    /**
     * Sets the starting blind level according to user input.
     *
     * @param row The menu row selected.
     * @param level The value passed on to the blinds menu.
     */
    public final static void applyBlinds(int row, int level) {
        MenuScreen menu = Holdem.blindsMenu;
        menu.show(null, 0, row, level);
        // Row 0 never triggers the one-time warning; other rows show it only until blindsWarned
        // has been saved.
        if (row != 0 && !GameModel.blindsWarned) {
            GameModel.blindsWarned = true;
            GameModel.saveState();
            MenuScreen alert = new MenuScreen((byte) 16);
            alert.previous = menu.screen;
            alert.message = "Starting blinds will not take effect until you start a new game.";
            alert.show(null, 0, 0, 0);
            alert.screen.setTitle(menu.screen.getTitle());
            Holdem.display.setCurrent(alert.screen);
        } else {
            Holdem.display.setCurrent(menu.screen);
        }
    }

    /**
     * Shows the screen for selecting from a specific modal menu setting.
     *
     * @param cat The menu ID to use.
     */
    public final static void showMenuFor(byte cat) {
        // Codes 17, 18 and 19 all map to the avatar menu. Any code not listed yields null, and the
        // switch below does nothing for it.
        MenuScreen screen = (cat == 17 ? Holdem.avatarMenu : (cat == 1 ? Holdem.optionsMenu : (cat == 15 ? Holdem.chipsMenu : (cat == 3 ? Holdem.difficultyMenu
                : (cat == 4 ? Holdem.limitMenu : (cat == 13 ? Holdem.bettingMenu : (cat == 7 ? Holdem.aiMenu : (cat == 17 ? Holdem.avatarMenu : (cat == 18 ? Holdem.avatarMenu
                        : (cat == 19 ? Holdem.avatarMenu : (cat == 20 ? Holdem.rulesMenu : (cat == 8 ? Holdem.soundMenu : (cat == 11 ? Holdem.statsMenu : null)))))))))))));
        // Cases fall through on purpose: avatar codes set menuType, then these codes rebuild the
        // menu, then all of them show its screen.
        switch (cat) {
        case 17:
        case 18:
        case 19:
            screen.menuType = cat;
        case 1:
        case 13:
        case 15:
            screen.show(null, 0, 0, 0);
        case 7:
        case 8:
        case 11:
        case 20: {
            Holdem.display.setCurrent(screen.screen);
            break;
        }
        // Difficulty and limit menus are rebuilt with row 1 and row 2 instead of row 0.
        case 3: {
            screen.show(null, 0, 1, 0);
            Holdem.display.setCurrent(screen.screen);
            break;
        }
        case 4: {
            screen.show(null, 0, 2, 0);
            Holdem.display.setCurrent(screen.screen);
            break;
        }
        }
    }

    /**
     * Error alert that closes itself after 3000 ms.
     */
    public final static void showAlert(String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.ERROR);
        alert.setTimeout(3000);
        display.setCurrent(alert);
    }

}
