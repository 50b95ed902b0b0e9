package com.welronix.holdem;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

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
    public static HoldemCanvas currentCanvas;

    /**
     * Minimum time in milliseconds to stay on each start stage.
     */
    public static long delays[] = new long[] { 1000L, 1000L, 4000L };

    public static boolean ignoreCommands = false;

    /**
     * The entry for the game's main table screen.
     */
    public static HoldemCanvas gameCanvas;

    private static InfoScreen mainMenu;

    private static InfoScreen selectionMenu;

    private static InfoScreen playersMenu;

    private static InfoScreen playerEditMenu;

    private static InfoScreen chipsMenu;

    private static InfoScreen optionsMenu;

    private static InfoScreen blindsMenu;

    private static InfoScreen difficultyMenu;

    private static InfoScreen limitMenu;

    private static InfoScreen bettingMenu;

    private static InfoScreen aiMenu;

    private static InfoScreen avatarMenu;

    private static InfoScreen rulesMenu;

    private static InfoScreen soundMenu;

    private static InfoScreen statsMenu;

    private static GameController gameState;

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
            GameController.instance.pause();
        }
        notifyDestroyed();
    }

    public void pauseApp() {
        if (!paused) {
            paused = true;
            GameController.instance.pause();
        }
    }

    public void startApp() {
        // Only the first startApp builds the display and starts the loader thread; a resume after
        // pauseApp just clears the paused flag.
        if (display == null) {
            display = Display.getDisplay(this);
            display.setCurrent(currentCanvas = new HoldemCanvas(GameController.nextSplash()));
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
            if (GameController.screenStep == 2) {
                // Each refresh between steps repaints the loading canvas so progress stays visible
                // while resources are built.
                currentCanvas.refresh();
                GameController.initSettings();

                currentCanvas.refresh();
                gameState = GameController.instance;

                currentCanvas.refresh();
                gameState.loadGame();

                currentCanvas.refresh();
                gameCanvas = new HoldemCanvas((byte) 3);

                currentCanvas.refresh();
                mainMenu = new InfoScreen((byte) 6);

                selectionMenu = new InfoScreen((byte) 12);
                playersMenu = new InfoScreen((byte) 5);
                playerEditMenu = new InfoScreen((byte) 5);
                chipsMenu = new InfoScreen((byte) 15);
                optionsMenu = new InfoScreen((byte) 1);

                currentCanvas.refresh();
                blindsMenu = new InfoScreen((byte) 2);

                difficultyMenu = new InfoScreen((byte) 3);
                limitMenu = new InfoScreen((byte) 4);
                bettingMenu = new InfoScreen((byte) 13);
                aiMenu = new InfoScreen((byte) 7);
                avatarMenu = new InfoScreen((byte) 17);
                rulesMenu = new InfoScreen((byte) 20);
                soundMenu = new InfoScreen((byte) 8);
                statsMenu = new InfoScreen((byte) 11);

                currentCanvas.refresh();
            }

            // Waits in 100 ms steps until at least delays[startStage] ms have passed since
            // startTime. At stage 2 with 4000 ms and 1500 ms of loading, it sleeps about 25 more
            // times.
            for (; delays[GameController.screenStep] - (System.currentTimeMillis() - startTime) > 0;) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                currentCanvas.refresh();
            }

            // Mode 3 means loading is finished and the menu is shown; any other mode opens a new
            // canvas and runs this method again for the next stage.
            byte mode = GameController.nextSplash();
            if (mode == 3) {
                gotoMainMenu(true);
            } else {
                display.setCurrent(new HoldemCanvas(mode));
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
    public final static void gotoMainMenu(boolean force) {
        // Needs run to have built the menus first; before that mainMenu is null.
        InfoScreen menu = Holdem.mainMenu;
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
    public static void gotoGameCanvas(boolean ask) {
        // The warning dialog appears only when asked, a game is in progress, and a menu list is
        // on screen; otherwise the game starts right away.
        if (ask && !GameController.instance.gameover && Holdem.display.getCurrent() instanceof List) {
            InfoScreen menu = new InfoScreen((byte) 16);
            menu.message = "Starting a new game will erase the current game in progress.";
            // After the warning is dismissed the dialog returns to the table screen.
            menu.nextScreen = gameCanvas;
            menu.show(null, 0, 0, 0);
            menu.screen.setTitle("Game");
            Holdem.display.setCurrent(menu.screen);
        } else {
            if (gameCanvas.init(ask)) {
                display.setCurrent(gameCanvas);
            } else {
                // A false return from init means the game may not start, so the demo notice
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
            InfoScreen menu = Holdem.mainMenu;
            menu.show(null, 0, 0, 0);
            Holdem.display.setCurrent(alert, menu.screen);
        }
    }

    /**
     * Displays the selection menu for the given player.
     *
     * @param player The player shown in the menu.
     */
    public final static void gotoEditPlayerScreen(Player player) {
        InfoScreen menu = Holdem.selectionMenu;
        menu.show(player, 0, 0, 0);
        Holdem.display.setCurrent(menu.screen);
    }

    /**
     * Applies a player control setting for the player at the given index.
     *
     * @param index The player index.
     */
    public final static void gotoOtherPlayersScreen(int index) {
        InfoScreen menu;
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
        if (!GameController.otherPlayersDisplayedSetting) {
            GameController.otherPlayersDisplayedSetting = true;
            GameController.saveSettings();
            InfoScreen alert = new InfoScreen((byte) 16);
            alert.message = "Some player changes will not take effect until you start a new game.";
            alert.nextScreen = menu.screen;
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
    public final static void gotoStartingBlindsScreen(int row, int level) {
        InfoScreen menu = Holdem.blindsMenu;
        menu.show(null, 0, row, level);
        // Row 0 never triggers the one-time warning; other rows show it only until blindsWarned
        // has been saved.
        if (row != 0 && !GameController.startingBlindsDisplayedSetting) {
            GameController.startingBlindsDisplayedSetting = true;
            GameController.saveSettings();
            InfoScreen alert = new InfoScreen((byte) 16);
            alert.nextScreen = menu.screen;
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
    public final static void gotoScreen(byte cat) {
        // Codes 17, 18 and 19 all map to the avatar menu. Any code not listed yields null, and the
        // switch below does nothing for it.
        InfoScreen screen = (cat == 17 ? Holdem.avatarMenu : (cat == 1 ? Holdem.optionsMenu : (cat == 15 ? Holdem.chipsMenu : (cat == 3 ? Holdem.difficultyMenu
                : (cat == 4 ? Holdem.limitMenu : (cat == 13 ? Holdem.bettingMenu : (cat == 7 ? Holdem.aiMenu : (cat == 17 ? Holdem.avatarMenu : (cat == 18 ? Holdem.avatarMenu
                        : (cat == 19 ? Holdem.avatarMenu : (cat == 20 ? Holdem.rulesMenu : (cat == 8 ? Holdem.soundMenu : (cat == 11 ? Holdem.statsMenu : null)))))))))))));
        // Cases fall through on purpose: avatar codes set screenType, then these codes rebuild the
        // menu, then all of them show its screen.
        switch (cat) {
        case 17:
        case 18:
        case 19:
            screen.screenType = cat;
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
    public final static void showErrorAlert(String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.ERROR);
        alert.setTimeout(3000);
        display.setCurrent(alert);
    }

}
