/*
 * Runs the poker game's lifecycle and all of its menu, settings, player and statistics screens.
 * Screens are addressed by byte ids: createScreen builds a screen, initScreen fills in content
 * that must be current, and displayScreen shows it, keeping one previous screen for Back and one
 * screen to return to after an alert. At startup, run advances from loading screen 1 to 2, loads
 * SettingsStore and the table, then finishStartup offers the sound prompt (23) or opens the main
 * menu (5). handleCommand dispatches every command by the current screen id, writes choices back
 * to SettingsStore or the stored players, then returns to the previous screen or the main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The constructor stores the single instance in the static instance field. The object is the
 * command listener of every screen createScreen builds and the selection listener of the blind
 * mode choice on screen 28.
 */
public class PokerMidlet extends MIDlet implements Runnable, CommandListener, SelectionListener {
   /**
    * First line of the About text that initScreen case 20 builds.
    */
   public static String appTitle;

   /**
    * initScreen case 22 shows overviewText, gameplayText, controlsText, mainMenuText and
    * settingsText for help topics 0 to 4, each as a styled label; a null text adds no label.
    */
   public static String overviewText;

   public static String gameplayText;

   public static String controlsText;

   public static String mainMenuText;

   public static String settingsText;

   public static String contactText;

   /**
    * Filled once in startApp from blindLabel01 to blindLabel16. The Blinds choice on screen 28
    * lists it, and the main menu's Blinds entry shows the label at
    * SettingsStore.startingBlindIndex.
    */
   public String[] blindLabels;

   public String blindLabel01;

   public String blindLabel02;

   public String blindLabel03;

   public String blindLabel04;

   public String blindLabel05;

   public String blindLabel06;

   public String blindLabel07;

   public String blindLabel08;

   public String blindLabel09;

   public String blindLabel10;

   public String blindLabel11;

   public String blindLabel12;

   public String blindLabel13;

   public String blindLabel14;

   public String blindLabel15;

   public String blindLabel16;

   public String blindLabel17;

   public String blindLabel18;

   public String blindLabel19;

   public String blindLabel20;

   public String blindLabel21;

   public String blindLabel22;

   public String blindLabel23;

   public String blindLabel24;

   public String blindLabel25;

   public String blindLabel26;

   public String blindLabel27;

   public String blindLabel28;

   /**
    * Label of the blind mode choice on screen 28.
    */
   public String blindModeLabel;

   public static String introText;

   /**
    * Set from PokerTable.instance during loading in run; reloadResources and startNewGame use it
    * to save and load the game.
    */
   public PokerTable pokerTable;

   /**
    * Replaced by a new PokerTable2 on every startNewGame. pauseGame and reloadResources read its
    * congratsImage visibility to decide whether to save and reload.
    */
   public static PokerTable2 currentGame;

   public Display display;

   /**
    * FormScreen screens are drawn on this canvas instead of being set on the Display, so
    * displayScreen swaps currentScreen under the canvas lock.
    */
   public static GameCanvas gameCanvas;

   /**
    * Page shown by screen 22, 0 to 5, set by showHelpTopic from the row picked on the Instructions
    * list.
    */
   public static int helpTopic;

   public static PokerMidlet instance;

   /**
    * Either a FormScreen painted by gameCanvas or an LCDUI Displayable; screenId holds its byte
    * id.
    */
   private Object currentScreen;

   /**
    * Id of the current screen, -1 before the first one is shown. handleCommand dispatches on it;
    * run treats 1 and 2 as loading, 50 is the game table and 52 an alert.
    */
   public byte screenId = -1;

   /**
    * A one-deep back stack: filled when a screen is shown with skipInit, consumed by
    * restorePreviousScreen, and cleared by showMainMenu.
    */
   private Object previousScreen;

   public byte previousScreenId = -1;

   /**
    * Screen that restoreAfterAlert reinitializes and shows once the alert is dismissed, with
    * alertReturnId as its id.
    */
   private Object alertReturnScreen;

   private byte alertReturnId = -1;

   /**
    * Built once and reused; showMainMenu reinitializes it on every call so the player and blinds
    * entries are current.
    */
   private Object mainMenuScreen;

   /**
    * Set when screen 1 or 2 is built, advanced by tickLoadingScreen, and dropped by run when
    * loading ends.
    */
   private FormScreen loadingScreen;

   private boolean active = true;

   /**
    * Keeps the sound prompt to once per run, since finishStartup is called again after the prompt
    * is answered.
    */
   private boolean soundPromptShown;

   private static boolean splashShown;

   /**
    * Message shown in the alert opened by endGame.
    */
   public String statusText = "";

   /**
    * Position of the chosen player in PokerTable.loadComputerPlayers(), or -1 when screen 33
    * creates a new player. The Other Players list has <NEW> at row 0, so row r refers to player r
    * - 1.
    */
   private int selectedPlayerIndex = 0;

   /**
    * handleCommand matches commands by identity, so screens must add these exact instances.
    */
   public final Command exitCommand = new Command("Exit", Command.BACK, 1);

   public final Command okCommand = new Command("Ok", Command.OK, 1);

   public final Command continueCommand = new Command("Continue", Command.BACK, 1);

   public final Command proceedCommand = new Command("Continue", Command.OK, 1);

   public final Command confirmOkCommand = new Command("Ok", Command.BACK, 1);

   public final Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

   /**
    * handleCommand treats backCommand and cancelCommand alike as Back, which returns to the
    * previous screen if one is saved and otherwise to the main menu.
    */
   public final Command backCommand = new Command("Back", Command.BACK, 1);

   public final Command resetCommand = new Command("Reset", Command.ITEM, 1);

   public final Command menuCommand = new Command("Menu", Command.BACK, 1);

   public final Command playAgainCommand = new Command("Play Again", Command.ITEM, 1);

   public final Command restartCommand = new Command("Restart", Command.ITEM, 1);

   public final Command yesCommand = new Command("Yes", Command.OK, 2);

   public final Command noCommand = new Command("No", Command.BACK, 1);

   public final Command actionsCommand = new Command("Actions", Command.OK, 1);

   public final Command deleteCommand = new Command("Delete", Command.ITEM, 1);

   public final Command moveUpCommand = new Command("Move Up", Command.ITEM, 1);

   public final Command moveDownCommand = new Command("Move Down", Command.ITEM, 1);

   public final Command resetMoneyCommand = new Command("Reset Money", Command.ITEM, 1);

   /**
    * Set by player moves or deletes and by blind changes that take effect later; the Back handlers
    * of screens 9 and 28 clear it and show a notice.
    */
   public boolean changesPending = false;

   /**
    * Set by showSettings before screen 21 is built; when true, the screen has no sound prompt or
    * vibration choice and its Back handler leaves those two settings as they are.
    */
   private boolean hideSoundOptions;

   /**
    * Controls of settings screen 21, recreated on each initScreen and read back into SettingsStore
    * by its Back handler. Off/On choices use index 0 for false and 1 for true.
    */
   public ChoiceField soundChoice;

   public ChoiceField soundPromptChoice;

   public Slider volumeSlider;

   public ChoiceField vibrationChoice;

   public ChoiceField speedChoice;

   public ChoiceField autoShowChoice;

   public ChoiceField fullTableChoice;

   public ChoiceField pauseAtEndChoice;

   public ChoiceField dealButtonChoice;

   public ChoiceField fastFoldChoice;

   public ChoiceField raiseLastChoice;

   public ChoiceField faceChoice;

   public ChoiceField aiLevelChoice;

   public ChoiceField blindModeChoice;

   public ChoiceField blindAmountChoice;

   /**
    * Text fields shared by screens 27, 32 and 33. Each build replaces them, so a handler reads the
    * fields of the form built last.
    */
   public ElementLabel nameField;

   public ElementLabel moneyField;

   public static ChoiceField increaseChoice;

   /**
    * When true, screen 21 has no Raise last bet choice and SettingsStore.restrictedRaising keeps
    * its value on Back.
    */
   public boolean hideRaiseOption;

   /**
    * Starts true so the first startApp gets through resumeGame; pauseGame and resumeGame each
    * return at once when the flag already has the value they would set.
    */
   public boolean paused = true;

   /**
    * Stores this object in the static instance field.
    */
   public PokerMidlet() {
      instance = this;
   }

   public Object getCurrentScreen() {
      return currentScreen;
   }

   /**
    * With skipInit the current screen is saved as previous, for a later Back. Without it, showing
    * the screen already saved as previous empties that slot, so it cannot be restored onto itself.
    * For example, opening stats 29 from menu 8 with skipInit saves 8; a later plain show of 8
    * clears the slot.
    */
   public void displayScreen(Object screen, byte screenId, boolean skipInit) {
      if (skipInit) {
         previousScreen = currentScreen;
         previousScreenId = this.screenId;
      } else if (screenId == previousScreenId) {
         previousScreenId = -1;
         previousScreen = null;
      }

      // A FormScreen is painted by the canvas, so the swap happens under its lock with painted
      // cleared, and the canvas sees the new screen and its id together; releaseKey(true, 0) is
      // then called on the canvas before the lock is released.
      if (screen instanceof FormScreen && gameCanvas != null) {
         synchronized(gameCanvas.lock) {
            gameCanvas.painted = false;
            currentScreen = screen;
            this.screenId = screenId;
            gameCanvas.refreshIfShown(currentScreen);
            gameCanvas.releaseKey(true, 0);
         }

         // The canvas is set on the display only when it is not already shown; when it is, the
         // swap above is enough.
         if (gameCanvas != null && !gameCanvas.isShown()) {
            display.setCurrent(gameCanvas);
         }
      } else if (screen instanceof Displayable) {
         currentScreen = screen;
         this.screenId = screenId;
         display.setCurrent((Displayable)screen);
      }

   }

   /**
    * Marks every held FormScreen for redraw. While the game screen (id 50) is up, the table is
    * saved, and if its congrats image is hidden the saved game is loaded again into a new table. The
    * help page (22) is rebuilt in place.
    */
   public void reloadResources() {
      if (currentScreen instanceof FormScreen) {
         ((FormScreen)currentScreen).invalidate();
      }

      if (previousScreen instanceof FormScreen) {
         ((FormScreen)previousScreen).invalidate();
      }

      if (alertReturnScreen instanceof FormScreen) {
         ((FormScreen)alertReturnScreen).invalidate();
      }

      if (mainMenuScreen instanceof FormScreen) {
         ((FormScreen)mainMenuScreen).invalidate();
      }

      if (loadingScreen != null) {
         loadingScreen.invalidate();
      }

      if (screenId == 50) {
         pokerTable.saveAndExit();
         if (!currentGame.congratsImage.visible) {
            startNewGame(true);
         }
      } else if (screenId == 22) {
         // The help page is rebuilt from helpTopic; initScreen case 22 clears it first.
         initScreen(currentScreen, screenId);
      }

   }

   /**
    * display is null only on the first call, so the label array, display and first loading screen
    * are set up once; later calls only resume.
    */
   public void startApp() {
      if (display == null) {
         // blindLabels holds only the first sixteen labels. SettingsStore.startingBlindIndex indexes it and
         // must stay below its length.
         blindLabels = new String[]{blindLabel01, blindLabel02, blindLabel03, blindLabel04, blindLabel05, blindLabel06, blindLabel07, blindLabel08, blindLabel09, blindLabel10, blindLabel11, blindLabel12, blindLabel13, blindLabel14, blindLabel15, blindLabel16};
         display = Display.getDisplay(this);
         gotoScreen((byte)1, true);
      }

      resumeGame();
   }

   /**
    * The paused flag stops this from running twice. Leaving mid-hand, with the congrats image hidden,
    * saves the game and switches to the Play menu, so returning offers Resume or New Game.
    */
   public void pauseGame() {
      if (paused) {
         return;
      }

      paused = true;
      if (screenId == 50) {
         if (!currentGame.congratsImage.visible) {
            PokerTable.instance.saveAndExit();
            gotoScreenAndShow((byte)7, true, true);
         }
      }

      // Sound and the canvas loop stop on every first pause, whichever screen is up.
      gameCanvas.stopSound();
      gameCanvas.stopLoop();
   }

   /**
    * Restarts the sound thread after pauseGame; startApp calls it on every start and resume.
    */
   public void resumeGame() {
      if (!paused) {
         return;
      }

      paused = false;
      gameCanvas.startSoundThread();
   }

   /**
    * Does nothing; the paused flag changes only in pauseGame and resumeGame.
    */
   public void pauseApp() {
   }

   /**
    * Also reached from the Exit command in handleCommand. Sound and the loop stop before
    * notifyDestroyed.
    */
   public void destroyApp(boolean unconditional) {
      gameCanvas.stopSound();
      gameCanvas.stopLoop();
      notifyDestroyed();
   }

   /**
    * Runs one startup step per thread. On loading screen 2 it loads settings and the table,
    * ticking the loading animation between steps. Below id 2 it moves to the next id and starts a
    * new thread, so ids 1 and 2 each get one pass; at 2 or above it ends in finishStartup.
    */
   public void run() {
      try {
         long startTime = System.currentTimeMillis();
         if (screenId == 2) {
            if (!splashShown && shouldShowSplash()) {
               splashShown = true;
               return;
            }

            tickLoadingScreen();
            SettingsStore.load();
            tickLoadingScreen();
            pokerTable = PokerTable.instance;
            tickLoadingScreen();
            tickLoadingScreen();
         }

         // keep the loading screen up for at least one animation period
         while((FormScreen.animDuration - (System.currentTimeMillis() - startTime)) > 0L) {
            try {
               Thread.sleep(100L);
            } catch (Exception ignored) {
            }

            if (screenId == 2) {
               tickLoadingScreen();
            }
         }

         // Loading is over: the loading screen is dropped and clearImage is called on the canvas
         // for two images before the menus start.
         if (screenId >= 2) {
            loadingScreen = null;
            gameCanvas.clearImage((byte)0, (byte)1);
            gameCanvas.clearImage((byte)0, (byte)0);
            finishStartup();
         } else {
            gotoScreen((byte)(screenId + 1), true);
            (new Thread(this)).start();
         }

      } catch (Exception e) {
         finishStartup();
      }
   }

   public boolean shouldShowSplash() {
      return false;
   }

   /**
    * With the sound prompt on, this runs twice: first from run, which opens prompt 23, then from
    * the prompt's handler, which goes on to the menu because soundPromptShown is now set.
    * playSound((byte)0, -1) is started before the menu appears.
    */
   public void finishStartup() {
      if (SettingsStore.soundPrompt && !soundPromptShown) {
         soundPromptShown = true;
         gotoScreen((byte)23, true);
      } else {
         active = false;
         gameCanvas.playSound((byte)0, -1);
         showMainMenu();
      }
   }

   /**
    * Clears the back slot, so Back from the menu has nowhere to go, and always reinitializes the
    * cached menu so the name, chips and blinds entries are current.
    */
   public void showMainMenu() {
      if (mainMenuScreen == null) {
         mainMenuScreen = createScreen((byte)5);
      }

      previousScreen = null;
      previousScreenId = -1;
      applyScreen(mainMenuScreen, (byte)5, true, false);
   }

   /**
    * With resumeExisting the new table loads the saved game, otherwise it starts fresh.
    * applySettings runs before attach in both cases.
    */
   public void startNewGame(boolean resumeExisting) {
      gameCanvas.playSound((byte)-2, 1);
      if (resumeExisting) {
         currentGame = new PokerTable2();
         PokerTable.applySettings();
         pokerTable.loadGame();
      } else if (!resumeExisting) {
         currentGame = new PokerTable2();
         PokerTable.applySettings();
      }

      ActionScreen action = new ActionScreen(currentGame);
      if (currentGame.attach(action, !resumeExisting)) {
         // Shown only if attach returns true, and with skipInit, so the screen that started the
         // game becomes the previous screen.
         applyScreen(action, (byte)50, false, true);
      }

   }

   /**
    * PokerTable calls this when isReady refuses the next hand: the purchase message over the main
    * menu.
    */
   public void endGame() {
      showMainMenu();
      showAlert("Demo Version", statusText, AlertType.ERROR);
   }

   public void showIntro() {
      gotoScreen((byte)26, true);
   }

   /**
    * The flag must be set before the screen is built, because initScreen case 21 reads it.
    */
   public void showSettings(boolean hideSoundOptions) {
      this.hideSoundOptions = hideSoundOptions;
      gotoScreenAndShow((byte)21, true, true);
   }

   /**
    * The topic must be set first, because initScreen case 22 reads helpTopic.
    */
   public void showHelpTopic(int topic) {
      helpTopic = topic;
      gotoScreenAndShow((byte)22, true, true);
   }

   /**
    * Shows a screen without saving the current one as previous.
    */
   public void gotoScreen(byte screenId, boolean reinitialize) {
      gotoScreenAndShow(screenId, reinitialize, false);
   }

   /**
    * lookupScreen returns null, so each call builds a new screen with createScreen and forces
    * reinitialize to true whatever the caller passed.
    */
   public void gotoScreenAndShow(byte screenId, boolean reinitialize, boolean skipInit) {
      System.out.println("gotoScreen: " + screenId);
      Object screen = lookupScreen(screenId);
      if (screen == null) {
         screen = createScreen(screenId);
         reinitialize = true;
      }

      applyScreen(screen, screenId, reinitialize, skipInit);
   }

   /**
    * initScreen must run before displayScreen so the screen is complete when it is first drawn.
    */
   public void applyScreen(Object screen, byte screenId, boolean reinitialize, boolean skipInit) {
      if (reinitialize) {
         initScreen(screen, screenId);
      }

      displayScreen(screen, screenId, skipInit);
   }

   /**
    * Shows the saved screen without skipInit, then empties the slot, so a second Back falls
    * through to the main menu. With an empty slot the null screen is not shown and nothing
    * changes.
    */
   public void restorePreviousScreen(boolean reinitialize) {
      if (reinitialize) {
         initScreen(previousScreen, previousScreenId);
      }

      displayScreen(previousScreen, previousScreenId, false);
      previousScreen = null;
      previousScreenId = -1;
   }

   private Object lookupScreen(byte screenId) {
      return null;
   }

   /**
    * Builds the bare screen for an id and makes this object its command listener. Screens with
    * fixed text or statistics get their content here; content that must be current is added by
    * initScreen. Ids with no case give null.
    */
   private Object createScreen(byte screenId) {
      Object screen = null;
      switch(screenId) {
      case 1:
      case 2:
         // Ids 1 and 2 build the same kind of FormScreen; setMode passes the id, and the screen
         // becomes loadingScreen so it can be ticked.
         screen = loadingScreen = new FormScreen((byte)1);
         loadingScreen.setMode(screenId);
         break;
      case 5:
         StringListScreen menu = new StringListScreen("Main Menu", StringListScreen.listType);
         menu.addCommand(exitCommand);
         screen = menu;
         break;
      case 6:
         StringListScreen help = new StringListScreen("Instructions", StringListScreen.listType);
         help.addCommand(backCommand);
         screen = help;
         break;
      case 7:
         StringListScreen playMenu = new StringListScreen("Play", StringListScreen.listType);
         playMenu.addTextItem("Resume Game", null);
         playMenu.addTextItem("New Game", null);
         playMenu.addCommand(backCommand);
         screen = playMenu;
         break;
      case 8:
         StringListScreen statsMenu = new StringListScreen("Statistics", StringListScreen.listType);
         statsMenu.addTextItem("Game Statistics", null);
         statsMenu.addTextItem("Overall Statistics", null);
         statsMenu.addTextItem("Tournament Stats", null);
         statsMenu.addTextItem("Reset", null);
         statsMenu.addCommand(backCommand);
         screen = statsMenu;
         break;
      case 9:
         StringListScreen playersMenu = new StringListScreen("Other Players", StringListScreen.listType);
         // Each stored player's sortOrder is rewritten to its position i and saved, so sortOrder
         // matches list order before Move Up or Move Down swaps two of them. Row 0 is <NEW>, so
         // player i sits at row i + 1.
         Vector players = PokerTable.loadComputerPlayers();
         playersMenu.addTextItem("<NEW>", null);

         for(int i = 0; i < players.size(); ++i) {
            Player2 player = (Player2)players.elementAt(i);
            player.sortOrder = i;
            PokerTable.savePlayer(player);
            playersMenu.addTextItem(player.name + " - " + PokerTable.formatChips(player.chips), null);
         }

         playersMenu.addCommand(backCommand);
         screen = playersMenu;
         break;
      case 20:
         ScrollList about = new ScrollList(null);
         about.mode = 3;
         about.addCommand(backCommand);
         screen = about;
         break;
      case 21:
         ScrollList settings = new ScrollList("Settings");
         settings.addCommand(backCommand);
         screen = settings;
         break;
      case 22:
         ScrollList helpPage = new ScrollList("Instructions");
         helpPage.addCommand(backCommand);
         screen = helpPage;
         break;
      case 23:
         ScrollList promptForm = new ScrollList("Sounds");
         promptForm.addLabel("Enable Sounds?");
         promptForm.addCommand(noCommand);
         promptForm.addCommand(yesCommand);
         screen = promptForm;
         break;
      case 25:
         ScrollList conflict = new ScrollList("Overwrite Game");
         conflict.addLabel("Starting a new game will overwrite your saved game. Continue?");
         conflict.addCommand(yesCommand);
         conflict.addCommand(noCommand);
         screen = conflict;
         break;
      case 27:
         PokerTable.loadHumanPlayer();
         ScrollList userManage = new ScrollList("Edit Player");
         userManage.addCommand(okCommand);
         userManage.addCommand(backCommand);
         screen = userManage;
         break;
      case 28:
         ScrollList blindForm = new ScrollList("Blinds");
         String[] modes = new String[]{"Stay the Same", "Time", "Rounds"};
         // The mode choice's index (0 stay the same, 1 by time, 2 by rounds) is what
         // SettingsStore.blindsType stores.
         blindModeChoice = new ChoiceField(blindModeLabel, 1, modes, null);
         blindModeChoice.setSelected(SettingsStore.blindsType, true);
         blindForm.addItem(blindModeChoice);
         // Changing the mode calls onSelectionChanged, which swaps the Increase in control to
         // match.
         blindModeChoice.setListener(this);
         blindAmountChoice = new ChoiceField("Blinds", 1, blindLabels, null);
         blindAmountChoice.setSelected(SettingsStore.startingBlindIndex, true);
         blindForm.addItem(blindAmountChoice);
         // The Increase in choice goes in as the third item, index 2, the slot addIncreaseChoice
         // later replaces or removes.
         addIncreaseChoice(blindForm, false);
         blindForm.addCommand(backCommand);
         screen = blindForm;
         break;
      case 29:
         Player2 humanStats = PokerTable.loadHumanPlayer();
         ScrollList statsForm = new ScrollList("Game Statistics");
         // Percentages use integer division and show 0 when no hands were played; for example 7
         // wins in 20 hands gives 100 * 7 / 20 = 35%.
         LabeledItem statsItem = new LabeledItem(null, PokerTable.formatMessage("Game Stats for &1:", humanStats.name, null) + "\nHands: " + humanStats.gameHands + "\nWins: " + humanStats.gameWins + "\nPercent Won: " + (humanStats.gameHands > 0 ? 100 * humanStats.gameWins / humanStats.gameHands : 0) + "%\nFolds: " + humanStats.gameFolds + "\nPercent Folded: " + (humanStats.gameHands > 0 ? 100 * humanStats.gameFolds / humanStats.gameHands : 0) + "%\nRaises: " + humanStats.gameRaises + "\nAll-ins: " + humanStats.gameAllIns + "\nPercent All-in: " + (humanStats.gameHands > 0 ? 100 * humanStats.gameAllIns / humanStats.gameHands : 0) + "%\nTotal Amount Bet: " + PokerTable.formatChips(humanStats.gameTotalBet) + "\nTotal Amount Won: " + PokerTable.formatChips(humanStats.gameTotalWon) + "\nLargest Pot Won: " + PokerTable.formatChips(humanStats.gameLargestPotWon));
         statsItem.style = 1;
         statsForm.addItem(statsItem);
         statsForm.addCommand(backCommand);
         screen = statsForm;
         break;
      case 30:
         Player2 humanOverall = PokerTable.loadHumanPlayer();
         ScrollList overallForm = new ScrollList("Overall Statistics");
         // Same layout as screen 29 but from the overall counters rather than the game counters.
         LabeledItem overallItem = new LabeledItem(null, PokerTable.formatMessage("Overall Stats for &1:", humanOverall.name, null) + "\nHands: " + humanOverall.hands + "\nWins: " + humanOverall.wins + "\nPercent Won: " + (humanOverall.hands > 0 ? 100 * humanOverall.wins / humanOverall.hands : 0) + "%\nFolds: " + humanOverall.folds + "\nPercent Folded: " + (humanOverall.hands > 0 ? 100 * humanOverall.folds / humanOverall.hands : 0) + "%\nRaises: " + humanOverall.raises + "\nAll-ins: " + humanOverall.allIns + "\nPercent All-in: " + (humanOverall.hands > 0 ? 100 * humanOverall.allIns / humanOverall.hands : 0) + "%\nTotal Amount Bet: " + PokerTable.formatChips(humanOverall.totalBet) + "\nTotal Amount Won: " + PokerTable.formatChips(humanOverall.totalWon) + "\nLargest Pot Won: " + PokerTable.formatChips(humanOverall.largestPotWon));
         overallItem.style = 1;
         overallForm.addItem(overallItem);
         overallForm.addCommand(backCommand);
         screen = overallForm;
         break;
      case 31:
         Player2 humanTourney = PokerTable.loadHumanPlayer();
         ScrollList tourneyForm = new ScrollList("Tournament Stats");
         // Losses are entries minus wins. Average position is positionTotal divided by tournamentsPlayed,
         // truncated, so 17 over 5 shows 3. A lowestHands of 0 means there is no value yet.
         LabeledItem tourneyItem = new LabeledItem(null, PokerTable.formatMessage("Tournament Stats for &1:", humanTourney.name, null) + "\nTournaments Won: " + humanTourney.tournamentsWon + "\nTournaments Lost: " + (humanTourney.tournamentsPlayed - humanTourney.tournamentsWon) + "\nAverage Position: " + (humanTourney.tournamentsPlayed > 0 ? Integer.toString(humanTourney.positionTotal / humanTourney.tournamentsPlayed) : "N/A") + "\nLowest Hands to Win: " + (humanTourney.lowestHands == 0 ? "N/A" : Integer.toString(humanTourney.lowestHands)));
         tourneyItem.style = 1;
         tourneyForm.addItem(tourneyItem);
         tourneyForm.addCommand(backCommand);
         screen = tourneyForm;
         break;
      case 32:
         ScrollList moneyForm = new ScrollList("Set All Money");
         // The money field and its commands are added by initScreen case 32.
         screen = moneyForm;
         break;
      case 33:
         // Name takes up to 10 characters and Money up to 10 numeric characters; both fields are
         // replaced on every build.
         nameField = new ElementLabel("Name (1-10):  ", "", 10, TextField.ANY);
         moneyField = new ElementLabel("Money :  ", "", 10, TextField.NUMERIC);
         // One row of five ints per face name; the Face choice gets these rows instead of strings.
         int[][] faceSprites = new int[PokerBase.faceNames.length][5];

         for(int i = 0; i < faceSprites.length; ++i) {
            // Each face row copies four values from the same tableLayout entry, starting at offset
            // 2, then shifts its first value by i times its third. For example, with a third value
            // of 24, face 3 starts 72 further on.
            System.arraycopy(PokerBase.tableLayout[PokerTable2.imageIndex(1, 0)], 2, faceSprites[i], 0, 4);
            faceSprites[i][0] += i * faceSprites[i][2];
            faceSprites[i][4] = 11;
         }

         faceChoice = new ChoiceField("Face", 1, null, faceSprites);
         String[] aiLevels = new String[]{"Hold'em Pro", "Smart", "Amateur", "Below Average", "Dead Money"};
         aiLevelChoice = new ChoiceField("AI Level", 1, aiLevels, null);
         ScrollList playerForm;
         // A new player starts as New Player with 1000 chips and AI level 3, Below Average; the
         // face choice keeps its default.
         if (selectedPlayerIndex == -1) {
            playerForm = new ScrollList("New Player");
            nameField.setText("New Player");
            moneyField.setText("1000");
            aiLevelChoice.setSelected(3, true);
         } else {
            // selectedPlayerIndex must lie within the player list loaded here.
            Vector computerPlayers = PokerTable.loadComputerPlayers();
            Player2 selectedPlayer = (Player2)computerPlayers.elementAt(selectedPlayerIndex);
            playerForm = new ScrollList("Edit Player");
            nameField.setText(selectedPlayer.name);
            moneyField.setText(Long.toString(selectedPlayer.chips));
            faceChoice.setSelected(selectedPlayer.faceIndex, true);
            int aiLevel = 0;
            // Stored intelligence 10, 7, 5, 3, 1 maps to AI level 0 through 4, and any other value
            // shows level 0. handleCommand case 33 applies the inverse, and the two must stay in
            // step.
            switch(selectedPlayer.intelligence) {
            case 1:
               aiLevel = 4;
               break;
            case 3:
               aiLevel = 3;
               break;
            case 5:
               aiLevel = 2;
               break;
            case 7:
               aiLevel = 1;
               break;
            case 10:
               aiLevel = 0;
               break;
            default:
               break;
            }

            aiLevelChoice.setSelected(aiLevel, true);
         }

         playerForm.addItem(nameField);
         playerForm.addItem(moneyField);
         playerForm.addItem(faceChoice);
         playerForm.addItem(aiLevelChoice);
         playerForm.addCommand(okCommand);
         playerForm.addCommand(backCommand);
         screen = playerForm;
         break;
      case 34:
         ScrollList resetForm = new ScrollList("Statistics");
         resetForm.addItem(new LabeledItem(null, "Are you sure you want to reset all statistics?"));
         resetForm.addCommand(yesCommand);
         resetForm.addCommand(noCommand);
         screen = resetForm;
         break;
      case 35:
         ScrollList deleteForm = new ScrollList("Other Players");
         deleteForm.addItem(new LabeledItem(null, "Are you sure you want to delete this player?"));
         deleteForm.addCommand(yesCommand);
         deleteForm.addCommand(noCommand);
         screen = deleteForm;
         break;
      default:
         break;
      }

      if (screen instanceof FormScreen) {
         ((FormScreen)screen).setCommandListener(this);
      } else if (screen instanceof Displayable) {
         ((Displayable)screen).setCommandListener(this);
      }

      return screen;
   }

   /**
    * Fills in content that must be current each time a screen is shown; ids with no case are left
    * as built. restoreAfterAlert and restorePreviousScreen(true) also call it on screens that
    * already have content, and only cases 5 and 22 clear the screen first.
    */
   private void initScreen(Object screen, byte screenId) {
      ScrollList form = null;
      StringListScreen list = null;
      switch(screenId) {
      case 5:
         list = (StringListScreen)screen;
         // Focus is kept across the rebuild; a negative index becomes 0.
         int prevFocus = list.getSelectedIndex();
         clearList(list);
         // These nine rows must stay in this order, since handleCommand case 5 acts on row index 0
         // to 8.
         list.addTextItem("Play", null);
         Player2 human = PokerTable.loadHumanPlayer();
         list.addTextItem(human.name + " - " + PokerTable.formatChips(human.chips), null);
         list.addTextItem("Other Players", null);
         list.addTextItem("Blinds " + blindLabels[SettingsStore.startingBlindIndex], null);
         list.addTextItem("Settings", null);
         list.addTextItem("Statistics", null);
         list.addTextItem("Set All Money", null);
         list.addTextItem("Instructions", null);
         list.addTextItem("About", null);
         list.focusItem(Math.max(prevFocus, 0), true);
         break;
      case 6:
         list = (StringListScreen)screen;
         // Row order gives helpTopic 0 to 5 for initScreen case 22.
         list.addTextItem("Overview", null);
         list.addTextItem("Gameplay", null);
         list.addTextItem("Controls", null);
         list.addTextItem("Main Menu", null);
         list.addTextItem("Settings", null);
         list.addTextItem("Contact", null);
         break;
      case 20:
         form = (ScrollList)screen;
         StringBuffer version = new StringBuffer();
         version.append(appTitle);
         version.append("\n");
         version.append("Version");
         version.append(' ');
         version.append("1.0.2");
         version.append("\n\n");
         version.append("created by");
         form.addItem(new LabeledItem(null, version.toString()));
         form.addItem(new ImageBlock(null, gameCanvas.loadImage(9), 3, null));
         break;
      case 21:
         form = (ScrollList)screen;
         // The speed index is stored as SettingsStore.gameSpeed, 0 for Slow to 3 for Fastest.
         String[] timeOptions = new String[]{"Slow", "Normal", "Fast", "Fastest"};
         speedChoice = new ChoiceField("Speed", 1, timeOptions, null);
         speedChoice.setSelected(SettingsStore.gameSpeed, true);
         form.addItem(speedChoice);
         String[] offOnOptions = new String[]{"Off", "On"};
         autoShowChoice = new ChoiceField("Auto-show Actions", 1, offOnOptions, null);
         autoShowChoice.setSelected(SettingsStore.autoPopup ? 1 : 0, true);
         form.addItem(autoShowChoice);
         fullTableChoice = new ChoiceField("Full Table", 1, offOnOptions, null);
         fullTableChoice.setSelected(SettingsStore.playerRespawn ? 1 : 0, true);
         form.addItem(fullTableChoice);
         pauseAtEndChoice = new ChoiceField("Pause at Game End", 1, offOnOptions, null);
         pauseAtEndChoice.setSelected(SettingsStore.pauseForWin ? 1 : 0, true);
         form.addItem(pauseAtEndChoice);
         dealButtonChoice = new ChoiceField("Deal'em Button", 1, offOnOptions, null);
         dealButtonChoice.setSelected(SettingsStore.dealemButton ? 1 : 0, true);
         form.addItem(dealButtonChoice);
         fastFoldChoice = new ChoiceField("Fast after I fold", 1, offOnOptions, null);
         fastFoldChoice.setSelected(SettingsStore.fastAfterHumanFold ? 1 : 0, true);
         form.addItem(fastFoldChoice);
         // The Back handler skips controls left out here by testing the same flags, so
         // hideRaiseOption and hideSoundOptions must keep their values between build and Back.
         if (!hideRaiseOption) {
            raiseLastChoice = new ChoiceField("Raise last bet", 1, offOnOptions, null);
            raiseLastChoice.setSelected(SettingsStore.restrictedRaising ? 1 : 0, true);
            form.addItem(raiseLastChoice);
         }

         soundChoice = new ChoiceField("Sound", 1, offOnOptions, null);
         soundChoice.setSelected(SettingsStore.soundOn ? 1 : 0, true);
         form.addItem(soundChoice);
         if (!hideSoundOptions) {
            soundPromptChoice = new ChoiceField("Sound Prompt", 1, offOnOptions, null);
            soundPromptChoice.setSelected(SettingsStore.soundPrompt ? 1 : 0, true);
            form.addItem(soundPromptChoice);
         }

         // Volume runs from 0 to 100 in steps of 10 and is stored back as a byte.
         volumeSlider = new Slider("Sound Volume ", true, 100, SettingsStore.soundVolume);
         volumeSlider.step = 10;
         form.addItem(volumeSlider);
         if (!hideSoundOptions) {
            vibrationChoice = new ChoiceField("Vibration", 1, offOnOptions, null);
            vibrationChoice.setSelected(SettingsStore.vibration ? 1 : 0, true);
            form.addItem(vibrationChoice);
         }
         break;
      case 22:
         form = (ScrollList)screen;
         // Cleared first because the page is rebuilt in place on a new topic or a resource reload.
         clearForm(form);
         String title = null;
         String text = null;
         switch(helpTopic) {
         case 0:
            title = "Overview";
            text = overviewText;
            break;
         case 1:
            title = "Gameplay";
            text = gameplayText;
            break;
         case 2:
            title = "Controls";
            text = controlsText;
            break;
         case 3:
            title = "Main Menu";
            text = mainMenuText;
            break;
         case 4:
            title = "Settings";
            text = settingsText;
            break;
         // Contact shows an image and leaves text null, so no label is added; an unknown topic
         // also leaves the title null.
         case 5:
            title = "Contact";
            form.addItem(new ImageBlock(null, gameCanvas.loadImage(14), 3, null));
            break;
         default:
            break;
         }

         form.setTitle(title);
         if (text != null) {
            LabeledItem label = new LabeledItem(null, text);
            label.style = 1;
            form.addItem(label);
         }
         break;
      case 27:
         form = (ScrollList)screen;
         Player2 playerModify = PokerTable.loadHumanPlayer();
         // Fields are prefilled from the stored human player; the OK handler writes them back.
         nameField = new ElementLabel("Name (1-10):  ", playerModify.name, 10, TextField.ANY);
         form.addItem(nameField);
         moneyField = new ElementLabel("Money :  ", Long.toString(playerModify.chips), 10, TextField.NUMERIC);
         form.addItem(moneyField);
         break;
      case 32:
         form = (ScrollList)screen;
         // Prefilled with the human's chips; OK gives this value to every player, the human
         // included.
         Player2 humanMoney = PokerTable.loadHumanPlayer();
         moneyField = new ElementLabel("Money :  ", Long.toString(humanMoney.chips), 10, TextField.NUMERIC);
         form.addItem(moneyField);
         form.addCommand(backCommand);
         form.addCommand(okCommand);
         break;
      default:
         break;
      }

   }

   /**
    * Builds or swaps the third form item, "Increase in", for the current blind mode. Time mode
    * maps blindIncreaseMinutes to a list index, and unknown values fall to index 0. Round mode
    * uses min(blindIncreaseRounds - 1, 5), so 3 rounds gives index 2 and 10 rounds gives 5. Mode 0
    * has no such control, and any third item is removed. The control is kept in the static
    * increaseChoice, which the Back handler of screen 28 reads.
    */
   public void addIncreaseChoice(ScrollList form, boolean replace) {
      ChoiceField choice = null;
      String[] options;
      int value;
      if (SettingsStore.blindsType == 1) {
         value = SettingsStore.blindIncreaseMinutes;
         int index = 0;
         switch(value) {
         case 1:
            index = 0;
            break;
         case 2:
            index = 1;
            break;
         case 5:
            index = 2;
            break;
         case 10:
            index = 3;
            break;
         case 15:
            index = 4;
            break;
         case 20:
            index = 5;
            break;
         case 30:
            index = 6;
            break;
         case 60:
            index = 7;
            break;
         case 90:
            index = 8;
            break;
         case 120:
            index = 9;
            break;
         default:
            break;
         }

         options = new String[]{"1 Minute", "2 Minutes", "5 Minutes", "10 Minutes", "15 Minutes", "20 Minutes", "30 Minutes", "60 Minutes", "90 Minutes", "120 Minutes"};
         choice = increaseChoice = new ChoiceField("Increase in", 1, options, null);
         increaseChoice.setSelected(index, true);
      } else if (SettingsStore.blindsType == 2) {
         value = Math.min(SettingsStore.blindIncreaseRounds - 1, 5);
         options = new String[]{"1 Round", "2 Rounds", "3 Rounds", "4 Rounds", "5 Rounds", "10 Rounds"};
         choice = increaseChoice = new ChoiceField("Increase in", 1, options, null);
         increaseChoice.setSelected(value, true);
      }

      if (choice != null) {
         // replace is true only from onSelectionChanged; the first build from createScreen
         // appends.
         if (replace && form.getItemCount() > 2) {
            form.setItem(2, choice);
         } else {
            form.addItem(choice);
         }
      } else if (form.getItemCount() > 2) {
         form.removeItem(2);
      }

   }

   /**
    * Only the mode choice on screen 28 reacts; choice.form must be the ScrollList that holds it.
    */
   public void onSelectionChanged(ChoiceField choice, int oldIndex, int index) {
      if (screenId == 28 && choice == blindModeChoice) {
         // The mode is stored at once, so Back cannot find the change by comparing.
         changesPending = true;
         SettingsStore.blindsType = index;
         addIncreaseChoice((ScrollList)choice.form, true);
      }

   }

   /**
    * Forwards platform commands to handleCommand, which also accepts screens that are not
    * Displayables.
    */
   public void commandAction(Command cmd, Displayable screen) {
      handleCommand(cmd, screen);
   }

   /**
    * Dispatches on screenId, not on the screen argument, which is only used for the selected list
    * row. A case may change screens itself; afterwards Exit destroys the app, and Back, Cancel or
    * a No that sets back returns to the saved previous screen, else to the main menu. Cases that
    * return early skip this last step.
    */
   public void handleCommand(Command cmd, Object screen) {
      boolean back = cmd == backCommand || cmd == cancelCommand;
      int index = -1;
      if (screen instanceof StringListScreen) {
         index = ((StringListScreen)screen).getSelectedIndex();
      }

      switch(screenId) {
      case 5:
         if (cmd == StringListScreen.selectCommand) {
            switch(index) {
            case 0:
               // If loadGame succeeds, the Play menu offers Resume or New Game; otherwise a fresh
               // game starts.
               if (PokerTable.instance.loadGame()) {
                  gotoScreenAndShow((byte)7, true, true);
               } else {
                  startNewGame(false);
               }
               break;
            case 1:
               // A newly built screen is always initialized, so the false passed for reinitialize
               // has no effect here and on the other menu entries.
               gotoScreenAndShow((byte)27, false, true);
               break;
            case 2:
               gotoScreenAndShow((byte)9, false, true);
               break;
            case 3:
               gotoScreenAndShow((byte)28, false, true);
               break;
            case 4:
               showSettings(false);
               break;
            case 5:
               gotoScreenAndShow((byte)8, false, true);
               break;
            case 6:
               gotoScreenAndShow((byte)32, false, true);
               break;
            case 7:
               gotoScreenAndShow((byte)6, false, true);
               break;
            case 8:
               gotoScreenAndShow((byte)20, false, true);
               break;
            default:
               break;
            }
         }
         break;
      case 6:
         if (cmd == StringListScreen.selectCommand) {
            showHelpTopic(index);
         }
         break;
      case 7:
         if (cmd == StringListScreen.selectCommand) {
            if (index == 0) {
               // Resume opens the saved game at once; New Game asks on screen 25 first, because
               // the saved game would be overwritten.
               startNewGame(true);
            } else if (index == 1) {
               gotoScreenAndShow((byte)25, true, true);
            }
         }
         break;
      case 8:
         if (cmd == StringListScreen.selectCommand) {
            switch(index) {
            case 0:
               gotoScreenAndShow((byte)29, true, true);
               break;
            case 1:
               gotoScreenAndShow((byte)30, true, true);
               break;
            case 2:
               gotoScreenAndShow((byte)31, true, true);
               break;
            case 3:
               gotoScreenAndShow((byte)34, true, true);
               break;
            default:
               break;
            }
         }
         break;
      case 9:
         if (cmd == StringListScreen.selectCommand) {
            if (index == 0) {
               Vector v = PokerTable.loadComputerPlayers();
               // The human is added to this list only in case 32, so this counts computer players;
               // at PokerBase.seatCount no more can be added.
               if (v.size() >= PokerBase.seatCount) {
                  showAlert("New Player", "You can not add any more computer players.  Please delete one before trying to add another.", AlertType.ERROR);
                  return;
               }

               selectedPlayerIndex = -1;
               gotoScreenAndShow((byte)33, true, true);
            } else {
               // Any other row opens an action menu for player index - 1; the callback acts on the
               // row picked in that menu.
               final Menu opMenu = new Menu();
               selectedPlayerIndex = index - 1;
               opMenu.addItem("Edit");
               opMenu.addItem("Delete");
               opMenu.addItem("Move Up");
               opMenu.addItem("Move Down");
               opMenu.addItem("Reset Money");
               opMenu.setCallback(new Runnable() {
                  public void run() {
                     switch(opMenu.getSelectedIndex()) {
                     case 0:
                        gotoScreenAndShow((byte)33, true, true);
                        break;
                     case 1:
                        Vector v = PokerTable.loadComputerPlayers();
                        // The only remaining computer player cannot be deleted.
                        if (v.size() == 1) {
                           showAlert("", "Not enough players", AlertType.ERROR);
                        } else {
                           gotoScreenAndShow((byte)35, true, true);
                        }
                        break;
                     case 2: {
                        // the first player has no one above to swap with
                        if (selectedPlayerIndex > 0) {
                           // Swaps the sortOrder values of two neighbours and saves both: moving
                           // player 2 up gives it sortOrder 1 and player 1 gets 2. List 9 is
                           // rebuilt without skipInit, so it replaces itself and is never saved as
                           // its own previous screen.
                           Player2 up1 = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex);
                           Player2 up2 = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex - 1);
                           int oldSortOrder = up1.sortOrder;
                           up1.sortOrder = up2.sortOrder;
                           up2.sortOrder = oldSortOrder;
                           PokerTable.savePlayer(up1);
                           PokerTable.savePlayer(up2);
                           changesPending = true;
                           gotoScreenAndShow((byte)9, true, false);
                        }
                        break;
                     }
                     case 3: {
                        // the last player has no one below to swap with
                        if (selectedPlayerIndex + 1 < PokerTable.loadComputerPlayers().size()) {
                           Player2 down1 = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex);
                           Player2 down2 = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex + 1);
                           int oldSortOrder = down1.sortOrder;
                           down1.sortOrder = down2.sortOrder;
                           down2.sortOrder = oldSortOrder;
                           PokerTable.savePlayer(down1);
                           PokerTable.savePlayer(down2);
                           changesPending = true;
                           gotoScreenAndShow((byte)9, true, false);
                        }
                        break;
                     }
                     case 4:
                        // Chips go back to startingChips. showMainMenu runs before list 9 reopens
                        // with skipInit, so the main menu becomes the screen Back returns to.
                        Player2 moneyPlayer = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex);
                        moneyPlayer.chips = moneyPlayer.startingChips;
                        PokerTable.savePlayer(moneyPlayer);
                        showMainMenu();
                        gotoScreenAndShow((byte)9, true, true);
                        break;
                     default:
                        break;
                     }

                  }
               });
               opMenu.show(0, 0, 0);
            }
         }

         // Leaving the list after moves or deletes shows a notice over the main menu and returns
         // early.
         if (back && changesPending) {
            changesPending = false;
            showMainMenu();
            showAlert("", "Some player changes will not take effect until you start a new game.", AlertType.INFO);
            return;
         }
         break;
      case 21:
         // Settings are written only on Back, then saved and passed to PokerTable.applySettings.
         if (cmd == backCommand) {
            SettingsStore.gameSpeed = speedChoice.getSelected();
            SettingsStore.autoPopup = autoShowChoice.getSelected() == 1;
            SettingsStore.playerRespawn = fullTableChoice.getSelected() == 1;
            SettingsStore.pauseForWin = pauseAtEndChoice.getSelected() == 1;
            SettingsStore.dealemButton = dealButtonChoice.getSelected() == 1;
            SettingsStore.fastAfterHumanFold = fastFoldChoice.getSelected() == 1;
            if (!hideRaiseOption) {
               SettingsStore.restrictedRaising = raiseLastChoice.getSelected() == 1;
            }

            SettingsStore.soundOn = soundChoice.getSelected() == 1;
            SettingsStore.soundVolume = (byte)volumeSlider.getValue();
            if (!hideSoundOptions) {
               SettingsStore.soundPrompt = soundPromptChoice.getSelected() == 1;
               SettingsStore.vibration = vibrationChoice.getSelected() == 1;
            }

            SettingsStore.save();
            PokerTable.applySettings();
         }
         break;
      case 23:
         // Any command on the prompt saves settings and continues startup; only Yes and No change
         // soundOn.
         if (cmd == yesCommand) {
            SettingsStore.soundOn = true;
         } else if (cmd == noCommand) {
            SettingsStore.soundOn = false;
         }

         SettingsStore.save();
         finishStartup();
         break;
      case 25:
         if (cmd == yesCommand) {
            // showMainMenu clears the back slot and makes the menu current, so the game opens with
            // the menu as its previous screen.
            showMainMenu();
            startNewGame(false);
         } else if (cmd == noCommand) {
            back = true;
         }
         break;
      case 27:
         if (cmd == okCommand) {
            Player2 playerModify = PokerTable.loadHumanPlayer();
            // An empty name is stored as Ace.
            if (!nameField.getText().equals("")) {
               playerModify.name = nameField.getText();
            } else {
               playerModify.name = "Ace";
            }

            // A typed amount sets both chips and startingChips; an empty field puts chips back to
            // startingChips.
            if (!moneyField.getText().equals("")) {
               playerModify.chips = playerModify.startingChips = Long.parseLong(moneyField.getText());
            } else {
               playerModify.chips = playerModify.startingChips;
            }

            PokerTable.savePlayer(playerModify);
            showMainMenu();
         }
         break;
      case 28:
         if (cmd == backCommand) {
            // Compared before writing so changesPending records a new mode or starting blind; a
            // mode change made through onSelectionChanged has already set it.
            if (SettingsStore.blindsType != blindModeChoice.getSelected() || SettingsStore.startingBlindIndex != blindAmountChoice.getSelected()) {
               changesPending = true;
            }

            SettingsStore.blindsType = blindModeChoice.getSelected();
            SettingsStore.startingBlindIndex = blindAmountChoice.getSelected();
            int value;
            int selected;
            // Turns the list index back into minutes, the inverse of addIncreaseChoice: index 3
            // gives 10 minutes, and an index outside 0 to 9 leaves 1.
            if (SettingsStore.blindsType == 1) {
               value = 1;
               selected = increaseChoice.getSelected();
               switch(selected) {
               case 0:
                  value = 1;
                  break;
               case 1:
                  value = 2;
                  break;
               case 2:
                  value = 5;
                  break;
               case 3:
                  value = 10;
                  break;
               case 4:
                  value = 15;
                  break;
               case 5:
                  value = 20;
                  break;
               case 6:
                  value = 30;
                  break;
               case 7:
                  value = 60;
                  break;
               case 8:
                  value = 90;
                  break;
               case 9:
                  value = 120;
                  break;
               default:
                  break;
               }

               if (SettingsStore.blindIncreaseMinutes != value) {
                  changesPending = true;
               }

               SettingsStore.blindIncreaseMinutes = value;
            }

            // Indexes 0 to 4 mean 1 to 5 rounds and index 5 means 10, which addIncreaseChoice maps
            // back to min(10 - 1, 5) = 5.
            if (SettingsStore.blindsType == 2) {
               value = 1;
               selected = increaseChoice.getSelected();
               if (selected < 5) {
                  value = selected + 1;
               } else if (selected == 5) {
                  value = 10;
               }

               if (SettingsStore.blindIncreaseRounds != value) {
                  changesPending = true;
               }

               SettingsStore.blindIncreaseRounds = value;
            }

            // Saved and reloaded into the table on every Back, changed or not.
            SettingsStore.save();
            PokerTable.loadSettings();
         }

         // With changes, the previous screen is rebuilt through initScreen and shown with a notice
         // over it, and the handler returns early.
         if (back && changesPending) {
            changesPending = false;
            restorePreviousScreen(true);
            showAlert("", "Starting blinds will take effect at the beginning of the next round.", AlertType.INFO);
            return;
         }
         break;
      case 32:
         if (cmd == okCommand) {
            Vector players;
            int i;
            Player2 player;
            // With a value, every computer player and the human get it as chips and startingChips;
            // with an empty field each goes back to its own startingChips. Any command ends at the
            // main menu.
            if (!moneyField.getText().equals("")) {
               players = PokerTable.loadComputerPlayers();
               players.addElement(PokerTable.loadHumanPlayer());

               for(i = 0; i < players.size(); ++i) {
                  player = (Player2)players.elementAt(i);
                  player.chips = player.startingChips = Long.parseLong(moneyField.getText());
               }

               PokerTable.savePlayers(players);
            } else {
               players = PokerTable.loadComputerPlayers();
               players.addElement(PokerTable.loadHumanPlayer());

               for(i = 0; i < players.size(); ++i) {
                  player = (Player2)players.elementAt(i);
                  player.chips = player.startingChips;
               }

               PokerTable.savePlayers(players);
            }
         }

         showMainMenu();
         break;
      case 33:
         if (cmd == okCommand) {
            // An empty name is refused with an alert, and the form stays open.
            if (nameField.getText().length() == 0) {
               showAlert("", "The player must have a name.", AlertType.ERROR);
               return;
            }

            Player2 playerEdit;
            if (selectedPlayerIndex == -1) {
               playerEdit = new Player2();
               // A new player takes the next position: with 4 computer players it gets playerIndex
               // and sortOrder 4.
               playerEdit.playerIndex = playerEdit.sortOrder = PokerTable.loadComputerPlayers().size();
            } else {
               playerEdit = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex);
            }

            playerEdit.name = nameField.getText();
            // An empty money field gives 1000 chips.
            if (moneyField.getText().length() == 0) {
               playerEdit.chips = 1000L;
            } else {
               playerEdit.chips = playerEdit.startingChips = Long.parseLong(moneyField.getText());
            }

            playerEdit.faceIndex = (byte)faceChoice.getSelected();
            // Inverse of the mapping in createScreen case 33: level 0 stores 10, level 4 stores 1.
            switch(aiLevelChoice.getSelected()) {
            case 0:
               playerEdit.intelligence = 10;
               break;
            case 1:
               playerEdit.intelligence = 7;
               break;
            case 2:
               playerEdit.intelligence = 5;
               break;
            case 3:
               playerEdit.intelligence = 3;
               break;
            case 4:
               playerEdit.intelligence = 1;
               break;
            default:
               break;
            }

            PokerTable.savePlayer(playerEdit);
            showMainMenu();
            gotoScreenAndShow((byte)9, true, true);
         }
         break;
      case 34:
         if (cmd == yesCommand) {
            // The stored human player is reset and saved, and the table's live humanPlayer is
            // reset too unless gameOver is set.
            Player2 playerReset = PokerTable.loadHumanPlayer();
            playerReset.resetStats();
            PokerTable.savePlayer(playerReset);
            if (!PokerTable.instance.gameOver) {
               PokerTable.instance.humanPlayer.resetStats();
            }

            restorePreviousScreen(false);
            showAlert("", "All stats have been reset, except for the game stats.  You need to start a new game to reset the game stats.", AlertType.INFO);
         } else if (cmd == noCommand) {
            back = true;
         }
         break;
      case 35:
         if (cmd == yesCommand) {
            // After the delete, list 9 opens without skipInit over a cleared back slot, so Back
            // goes to the main menu and, with changesPending set, shows the notice.
            Player2 playerDelete = (Player2)PokerTable.loadComputerPlayers().elementAt(selectedPlayerIndex);
            PokerTable.deletePlayer(playerDelete);
            changesPending = true;
            showMainMenu();
            gotoScreen((byte)9, false);
         } else if (cmd == noCommand) {
            back = true;
         }
         break;
      default:
         break;
      }

      // Runs after every case that did not return early.
      if (cmd == exitCommand) {
         destroyApp(true);
      } else if (back) {
         if (previousScreenId != -1) {
            restorePreviousScreen(false);
         } else {
            showMainMenu();
         }
      }

   }

   /**
    * Removes from the end so the indexes still to be removed stay valid.
    */
   private static void clearList(StringListScreen list) {
      for(int i = list.getItemCount() - 1; i >= 0; --i) {
         list.removeItem(i);
      }

   }

   /**
    * Same end-first removal as clearList.
    */
   private static void clearForm(ScrollList form) {
      for(int i = form.getItemCount() - 1; i >= 0; --i) {
         form.removeItem(i);
      }

   }

   /**
    * The alert returns to whatever screen is current when it opens.
    */
   public final void showAlert(String title, String message, AlertType type) {
      showAlertReturning(title, message, type, currentScreen, screenId);
   }

   /**
    * Shown as screen 52 without skipInit, so the back slot is kept for after the alert. Any
    * Throwable while building it is swallowed and nothing is shown.
    */
   public final void showAlertReturning(String title, String message, AlertType type, Object alertNext, byte nextId) {
      try {
         AlertScreen alert = new AlertScreen(title, message, null, type);
         // The alert stays until it is dismissed.
         alert.setTimeout(Alert.FOREVER);
         alertReturnScreen = alertNext;
         alertReturnId = nextId;
         displayScreen(alert, (byte)52, false);
      } catch (Throwable e) {
      }

   }

   /**
    * The return screen is rebuilt by initScreen before it is shown, then the slot is emptied.
    */
   public final void restoreAfterAlert() {
      initScreen(alertReturnScreen, alertReturnId);
      displayScreen(alertReturnScreen, alertReturnId, false);
      alertReturnScreen = null;
      alertReturnId = -1;
   }

   /**
    * Does nothing once run has dropped the loading screen.
    */
   public void tickLoadingScreen() {
      if (loadingScreen != null) {
         loadingScreen.tick();
      }

   }

   /**
    * Splits on '|' and keeps empty pieces: "a||b" gives ["a", "", "b"], "a|" gives
    * ["a", ""], and "" gives [""].
    */
   public static String[] splitOnPipe(String text) {
      if (text.length() == 0) {
         return new String[]{""};
      } else {
         int start = 0;
         Vector parts = new Vector();

         // Each pass takes the text up to the next '|' and restarts just after it.
         for(int i = text.indexOf('|', start); i >= 0; i = text.indexOf('|', start)) {
            parts.addElement(text.substring(start, i));
            start = i + 1;
         }

         // The piece after the last '|', or the whole text when there is none, is added after the
         // loop.
         parts.addElement(text.substring(start, text.length()));
         String[] split = new String[parts.size()];
         parts.copyInto(split);
         return split;
      }
   }
}
