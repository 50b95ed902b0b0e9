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

    private static InfoScreen editPlayerMenu;

    private static InfoScreen otherPlayersMenu;

    private static InfoScreen otherPlayersEditMenu;

    private static InfoScreen blindsInfoMenu;

    private static InfoScreen blindsTypeMenu;

    private static InfoScreen startingBlindsMenu;

    private static InfoScreen blindsTimeLimitMenu;

    private static InfoScreen blindsRoundsMenu;

    private static InfoScreen gameSettingsMenu;

    private static InfoScreen statisticsListMenu;

    private static InfoScreen statisticsMenu;

    private static InfoScreen setAllMoneyMenu;

    private static InfoScreen instructionsMenu;

    private static InfoScreen aboutMenu;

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
                mainMenu = new InfoScreen(InfoScreen.MAIN_MENU_SCREEN);

                editPlayerMenu = new InfoScreen(InfoScreen.EDIT_PLAYER_SCREEN);
                otherPlayersMenu = new InfoScreen(InfoScreen.OTHER_PLAYERS_SCREEN);
                otherPlayersEditMenu = new InfoScreen(InfoScreen.OTHER_PLAYERS_SCREEN);
                blindsInfoMenu = new InfoScreen(InfoScreen.BLINDS_INFO_SCREEN);
                blindsTypeMenu = new InfoScreen(InfoScreen.BLINDS_TYPE_SCREEN);

                currentCanvas.refresh();
                startingBlindsMenu = new InfoScreen(InfoScreen.STARTING_BLINDS_SCREEN);

                blindsTimeLimitMenu = new InfoScreen(InfoScreen.BLINDS_TIME_LIMIT_SCREEN);
                blindsRoundsMenu = new InfoScreen(InfoScreen.BLINDS_ROUNDS_SCREEN);
                gameSettingsMenu = new InfoScreen(InfoScreen.GAME_SETTINGS_SCREEN);
                statisticsListMenu = new InfoScreen(InfoScreen.STATISTICS_LIST_SCREEN);
                statisticsMenu = new InfoScreen(InfoScreen.GAME_STATISTICS_SCREEN);
                setAllMoneyMenu = new InfoScreen(InfoScreen.SET_ALL_MONEY_SCREEN);
                instructionsMenu = new InfoScreen(InfoScreen.INSTRUCTIONS_MENU_SCREEN);
                aboutMenu = new InfoScreen(InfoScreen.ABOUT_SCREEN);

                currentCanvas.refresh();
            }

            // Waits in 100 ms steps until at least delays[screenStep] ms have passed since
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
            InfoScreen menu = new InfoScreen(InfoScreen.PRE_SCREEN);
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
        InfoScreen menu = Holdem.editPlayerMenu;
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
        if (Holdem.display.getCurrent() == Holdem.otherPlayersMenu.screen) {
            Holdem.otherPlayersEditMenu.show(null, index, 0, 0);
            menu = Holdem.otherPlayersEditMenu;
        } else {
            Holdem.otherPlayersMenu.show(null, index, 0, 0);
            menu = Holdem.otherPlayersMenu;
        }
        // The change warning is shown once, and the flag is saved so it stays off after a restart.
        if (!GameController.otherPlayersDisplayedSetting) {
            GameController.otherPlayersDisplayedSetting = true;
            GameController.saveSettings();
            InfoScreen alert = new InfoScreen(InfoScreen.PRE_SCREEN);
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
        InfoScreen menu = Holdem.startingBlindsMenu;
        menu.show(null, 0, row, level);
        // Row 0 never triggers the one-time warning; other rows show it only until
        // startingBlindsDisplayedSetting has been saved.
        if (row != 0 && !GameController.startingBlindsDisplayedSetting) {
            GameController.startingBlindsDisplayedSetting = true;
            GameController.saveSettings();
            InfoScreen alert = new InfoScreen(InfoScreen.PRE_SCREEN);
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
        // The three statistics screens share one menu. Any code not listed yields null, and the
        // switch below does nothing for it.
        InfoScreen screen = (cat == InfoScreen.GAME_STATISTICS_SCREEN ? Holdem.statisticsMenu
                : cat == InfoScreen.BLINDS_TYPE_SCREEN ? Holdem.blindsTypeMenu
                : cat == InfoScreen.BLINDS_INFO_SCREEN ? Holdem.blindsInfoMenu
                : cat == InfoScreen.BLINDS_TIME_LIMIT_SCREEN ? Holdem.blindsTimeLimitMenu
                : cat == InfoScreen.BLINDS_ROUNDS_SCREEN ? Holdem.blindsRoundsMenu
                : cat == InfoScreen.GAME_SETTINGS_SCREEN ? Holdem.gameSettingsMenu
                : cat == InfoScreen.STATISTICS_LIST_SCREEN ? Holdem.statisticsListMenu
                : cat == InfoScreen.OVERALL_STATISTICS_SCREEN ? Holdem.statisticsMenu
                : cat == InfoScreen.TOURNAMENT_STATISTICS_SCREEN ? Holdem.statisticsMenu
                : cat == InfoScreen.SET_ALL_MONEY_SCREEN ? Holdem.setAllMoneyMenu
                : cat == InfoScreen.INSTRUCTIONS_MENU_SCREEN ? Holdem.instructionsMenu
                : cat == InfoScreen.ABOUT_SCREEN ? Holdem.aboutMenu : null);
        // Cases fall through on purpose: statistics codes set screenType, then these codes rebuild
        // the menu, then all of them show its screen.
        switch (cat) {
        case InfoScreen.GAME_STATISTICS_SCREEN:
        case InfoScreen.OVERALL_STATISTICS_SCREEN:
        case InfoScreen.TOURNAMENT_STATISTICS_SCREEN:
            screen.screenType = cat;
        case InfoScreen.BLINDS_TYPE_SCREEN:
        case InfoScreen.GAME_SETTINGS_SCREEN:
        case InfoScreen.BLINDS_INFO_SCREEN:
            screen.show(null, 0, 0, 0);
        case InfoScreen.STATISTICS_LIST_SCREEN:
        case InfoScreen.INSTRUCTIONS_MENU_SCREEN:
        case InfoScreen.ABOUT_SCREEN:
        case InfoScreen.SET_ALL_MONEY_SCREEN: {
            Holdem.display.setCurrent(screen.screen);
            break;
        }
        // The blinds time limit and rounds menus are rebuilt with row 1 and row 2 instead of row 0.
        case InfoScreen.BLINDS_TIME_LIMIT_SCREEN: {
            screen.show(null, 0, 1, 0);
            Holdem.display.setCurrent(screen.screen);
            break;
        }
        case InfoScreen.BLINDS_ROUNDS_SCREEN: {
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
