/*
 * Builds and runs the menu, settings, statistics and help screens of a MIDP poker game. Each
 * InfoScreen wraps one LCDUI List or Form, picked by screenType. The constructor fixes the title,
 * the commands and any rows that never change. show() then refills the changing rows from
 * GameController settings and player records. commandAction() writes the user's choices back and
 * moves to another screen through Holdem. Static fields carry state between instances, such as the
 * blinds type chosen earlier in the blinds wizard, the player being edited and the main-menu row
 * positions, so show() must run before the user can issue commands.
 */
package com.welronix.holdem;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * One instance is the CommandListener for its own screen, so every command on that screen reaches
 * commandAction with this instance's screenType and fields.
 */
public final class InfoScreen implements CommandListener
{
    /**
     * Values of INSTRUCTIONS_SCREEN (10) and above are built as a Form by the constructor, and
     * lower values as an IMPLICIT List, so a new screen type's number decides which container it
     * gets.
     */
    public static final byte BLINDS_TYPE_SCREEN = 1;
    public static final byte STARTING_BLINDS_SCREEN = 2;
    public static final byte BLINDS_TIME_LIMIT_SCREEN = 3;
    public static final byte BLINDS_ROUNDS_SCREEN = 4;
    public static final byte OTHER_PLAYERS_SCREEN = 5;
    public static final byte MAIN_MENU_SCREEN = 6;
    public static final byte STATISTICS_LIST_SCREEN = 7;
    public static final byte INSTRUCTIONS_MENU_SCREEN = 8;
    public static final byte INSTRUCTIONS_SCREEN = 10;
    public static final byte ABOUT_SCREEN = 11;
    public static final byte EDIT_PLAYER_SCREEN = 12;
    public static final byte GAME_SETTINGS_SCREEN = 13;
    public static final byte BLINDS_INFO_SCREEN = 15;
    public static final byte PRE_SCREEN = 16;
    public static final byte GAME_STATISTICS_SCREEN = 17;
    public static final byte OVERALL_STATISTICS_SCREEN = 18;
    public static final byte TOURNAMENT_STATISTICS_SCREEN = 19;
    public static final byte SET_ALL_MONEY_SCREEN = 20;
    public static final byte OMAHA_AD_SCREEN = 30;
    
    /**
     * Default Commands.
     */
    private static final Command ADD = new Command("Add", Command.SCREEN, 1);
    private static final Command EDIT = new Command("Edit", Command.SCREEN, 2);
    public static final Command MOVE_UP = new Command("Move Up", Command.SCREEN, 4);
    public static final Command MOVE_DOWN = new Command("Move Down", Command.SCREEN, 5);
    public static final Command DELETE = new Command("Delete", Command.SCREEN, 6);
    public static final Command OPTIONS = new Command("Options", Command.SCREEN, 8);
    private static final Command RESET_ALL_MONEY = new Command("Reset All Money", Command.SCREEN, 7);
    private static final Command RESET_MONEY = new Command("Reset $", Command.SCREEN, 2);
    private static final Command RESET = new Command("Reset", Command.SCREEN, 2);
    public static final Command BACK = new Command("Back", Command.BACK, 1);
    public static final Command SELECT = new Command("Select", Command.OK, 1);
    public static final Command EXIT = new Command("Exit", Command.EXIT, 1);
    public static final Command OK = new Command("OK", Command.OK, 1);
    public static final Command CANCEL = new Command("Cancel", Command.BACK, 1);
    private static final Command BLANK = new Command("", Command.SCREEN, 1);
    public static final Command NEXT = new Command("Next", Command.SCREEN, 1);
    
    // The starting small blind settings to use.
    private static final short[] SMALL_BLINDS = new short[] {5, 10, 15, 25, 50, 75, 100, 150, 200, 300, 400, 600, 1000};
    
    // The minutes to use for the amount of time before increased blinds.
    private static final short[] BLINDS_TIME_LIMIT_MINUTES = new short[] {1, 2, 5, 10, 15, 20, 30, 60, 90, 120};
    
    // The number of hands to use for the number of hands before increased blinds.
    private static final short[] BLINDS_ROUNDS = new short[] {1, 2, 3, 4, 5, 10};
    
    private static final String[] YES_NO_SETTINGS = new String[] {"Yes", "No"};
    /**
     * Computer players loaded by show() for the Other Players screen; list row 0 is "<NEW>", so
     * row i stands for element i-1, and movePlayer reorders this vector in place before saving it.
     */
    public static Vector players;
    /**
     * Chosen once in the constructor and tested by every branch of show() and commandAction().
     */
    public byte screenType;
    
    // Main menu images.
    private static Image continueImage;
    /**
     * Loaded together on the first main-menu construction, with newGameImage as the loaded flag,
     * and kept in statics so later main menus reuse them.
     */
    private static Image newGameImage;
    private static Image currentPlayerImage;
    private static Image otherPlayersImage;
    private static Image blindsImage;
    private static Image gameImage;
    private static Image statisticsImage;
    private static Image setAllMoneyImage;
    private static Image instructionsImage;
    private static Image aboutImage;
    
    /**
     * Player currently being edited, shown in statistics or highlighted on Other Players; it is
     * static so the edit screen and its commands see the same object show() stored.
     */
    private static Player player;
    /**
     * Refreshed each time the main menu is shown and opened by the current-player row.
     */
    private static Player humanPlayer;
    
    // Main menu list element indices.
    private static int continueItem = -1;
    /**
     * Row positions returned by list.append in show(); they shift by one when the Continue row is
     * left out, so commandAction compares against these rather than fixed numbers.
     */
    private static int newGame;
    private static int currentPlayer;
    private static int otherPlayers;
    private static int blinds;
    private static int gameSettings;
    private static int statistics;
    private static int setAllMoney;
    private static int instructions;
    private static int about;
    
    /**
     * Options list whose rows are rebuilt by displayOptionsScreen, with resetIndex and the other
     * indices set to -1 when a row is absent.
     */
    private static List optionsScreen;
    
    private static int resetIndex;
    private static int moveUpIndex;
    private static int moveDownIndex;
    private static int deleteIndex;
    
    // Determine which blinds screen we're looking at (timed, hands-played, no increase).
    // 0=no increase, 1=timer, 2=rounds
    private static byte blindsType = 0;
    /**
     * Holds seconds when blindsType is the timer type and hands when it is the rounds type; the
     * starting-blinds screen commits it to GameController only when a small blind is selected.
     */
    private static int numberOfSecondsOrRounds = 0;
    
    /**
     * Exactly one of list and form is created by the constructor, and screen aliases whichever it
     * is.
     */
    public List list;
    public Form form;
    public Screen screen;
    /**
     * Captured from the display in show() for the screens whose BACK returns with
     * setCurrent(previousScreen).
     */
    private Displayable previousScreen;
    /**
     * Set by the caller of a PRE_SCREEN; OK starts a new game if it is a HoldemCanvas and
     * otherwise shows it.
     */
    public Displayable nextScreen;
    /**
     * Text of a PRE_SCREEN, placed after "Note: " when shown.
     */
    public String message;
    /**
     * Edit-player widgets, rebuilt on each show() of the edit screen and read back by
     * commandAction; face and intelligence are null for the human player.
     */
    private static TextField name = null;
    private static TextField money;
    private static ChoiceGroup face;
    private static ChoiceGroup intelligence;
    /**
     * Built once with blank labels so the face ChoiceGroup pairs each entry with an image from
     * HoldemCanvas.faceImages.
     */
    private static String[] faceStringElements;
    
    // Game Settings Screen
    private static ChoiceGroup gameSpeed;
    /**
     * Seven checkbox rows whose order must match the order show() sets them and commandAction
     * reads them back.
     */
    private static ChoiceGroup settings;
    private static Vector settingsList;
    
    /**
     * Set after handing off to the edit-player screen or on BACK, so stale commands on this
     * instance are dropped; show() clears it.
     */
    private boolean ignoreCommands;
    
    private boolean runSelectCommand;
    
    // Set All Money Screen Elements.
    private static TextField allMoney;
    
    // The number of the last instruction screen.
    private static final byte LAST_INSTRUCTIONS_NUMBER = 5;
    
    // The instructions screen number of this screen.
    public byte instructionsNumber;
    
    private static String[] FACE_NAMES;

    /**
     * Creates the container and adds what never changes; rows of the blinds-type, statistics-list
     * and help-menu lists are appended here because show() does not clear those three lists.
     */
    public InfoScreen(byte screenType)
    {
        // Determine the kind of list.
        this.screenType = screenType;
        // Form types also get BACK here, except Set All Money, which gets Cancel and OK further
        // down.
        if(screenType >= INSTRUCTIONS_SCREEN)
        {
            screen = form = new Form(null);
            if(screenType != SET_ALL_MONEY_SCREEN)
                screen.addCommand(BACK);
        }
        else
        {
            // An IMPLICIT list sends List.SELECT_COMMAND to the listener when a row is chosen, and
            // commandAction handles it the same as SELECT.
            screen = list = new List("", List.IMPLICIT);
        }
        screen.setCommandListener(this);
        
        // Set the title and ticker.
        if(screenType == STARTING_BLINDS_SCREEN || screenType == BLINDS_TIME_LIMIT_SCREEN || screenType == BLINDS_TYPE_SCREEN || screenType == BLINDS_ROUNDS_SCREEN)
        {
            // Row positions must equal the blinds type codes (0 stay the same, 1 timer, 2 rounds),
            // because show() selects row blindsTypeSetting and commandAction passes row 0 on as
            // the type.
            if(screenType == BLINDS_TYPE_SCREEN)
            {
                screen.setTitle("Blinds");
                list.append("Stay the Same", null);
                list.append("Inc. by timer", null);
                list.append("Inc. by rounds", null);
            }
            else if(screenType == BLINDS_TIME_LIMIT_SCREEN)
            {
                // The minute rows are added by show(), since they depend on the saved setting.
                screen.setTitle("Time Limit");
            }
            else if(screenType == BLINDS_ROUNDS_SCREEN)
            {
                screen.setTitle("Rounds");
            }
            screen.addCommand(BACK);
        }
        else if(screenType == OTHER_PLAYERS_SCREEN)
        {
            screen.setTitle("Other Players");
            // The ticker scrolls across the top of the list to warn that edits may wait for a new
            // game.
            screen.setTicker(new Ticker("Some player changes will not take effect until you start a new game."));
            screen.addCommand(BACK);
            // Only EDIT and the menu commands are added; choosing a row also arrives as
            // List.SELECT_COMMAND, which commandAction treats like EDIT.
            screen.addCommand(EDIT);
            screen.addCommand(MOVE_UP);
            screen.addCommand(MOVE_DOWN);
            screen.addCommand(DELETE);
            screen.addCommand(RESET_ALL_MONEY);
        }
        else if(screenType == MAIN_MENU_SCREEN)
        {
            // newGameImage is the flag for all ten images, so they are loaded together on the
            // first main menu only.
            if(newGameImage == null)
            {
                // Load the images the first time the main menu is created.
                continueImage = GameController.getImage("/images/continue.png");
                newGameImage = GameController.getImage("/images/new_game.png");
                currentPlayerImage = GameController.getImage("/images/player.png");
                otherPlayersImage = GameController.getImage("/images/players.png");
                blindsImage = GameController.getImage("/images/blinds.png");
                gameImage = GameController.getImage("/images/gameSettings.png");
                statisticsImage = GameController.getImage("/images/statistics.png");
                setAllMoneyImage = GameController.getImage("/images/set_all_money.png");
                instructionsImage = GameController.getImage("/images/instructions.png");
                aboutImage = GameController.getImage("/images/about.png");
            }
            screen.setTitle("Menu");
            // EXIT ends the application through destroyApp in commandAction.
            screen.addCommand(EXIT);
        }
        else if(screenType == INSTRUCTIONS_SCREEN)
        {
            screen.setTitle("Help");
        }
        else if(screenType == INSTRUCTIONS_MENU_SCREEN)
        {
            screen.setTitle("Help");
            screen.addCommand(BACK);
            // The selected row number becomes instructionsNumber, so these six rows must stay in
            // the same order as pages 0 to 5 in show().
            list.append("Overview", null);
            list.append("Rules", null);
            list.append("Controls", null);
            list.append("Main Menu Options", null);
            list.append("Game Settings", null);
            list.append("Contact", null);
        }
        else if(screenType == ABOUT_SCREEN)
        {
            screen.setTitle("About");
            // The logo is appended as an image item between the two text items.
            Image companyLogo = GameController.getImage("/images/logo.png");
            
            form.append("Aces Texas Hold'em - No Limit\n");
            form.append("Version 1.2.1\n" + 
            		"Demo Version\n\n" +
            		"This is the demo version of Aces Texas Hold'em - No Limit.  You can only play 25 hands.  Please purchase the full version at http://www.brightline.example/\n" + "\ncreated by\n");
            form.append(companyLogo);
            form.append("\nwww.brightline.example\n");
        }
        else if(screenType == GAME_SETTINGS_SCREEN)
        {
            screen.setTitle("Settings");
            // Rows 0 to 3 map to gameSpeedSetting values 4, 10, 16 and 26 in both show() and
            // commandAction.
            gameSpeed = new ChoiceGroup("Speed", Choice.EXCLUSIVE, new String[] {"Fastest", "Fast", "Normal", "Slow"}, null);
            form.append(gameSpeed);
            // Choice.MULTIPLE lets each setting be switched on or off on its own.
            settings = new ChoiceGroup("", Choice.MULTIPLE);
            settings.append("Sound On", null);
            settings.append("Auto-popup Actions", null);
            settings.append("Auto Sit In", null);
            settings.append("Pause at Game End", null);
            settings.append("Deal'em Button", null);
            settings.append("Raise to last bet", null);
            settings.append("Go fast after I fold", null);
            
            form.append(settings);
        }
        else if(screenType == STATISTICS_LIST_SCREEN)
        {
            // RESET clears the human player's statistics; rows 0 to 2 open the game, overall and
            // tournament statistics screens.
            screen.setTitle("Stats");
            screen.addCommand(BACK);
            screen.addCommand(RESET);
            list.append("Game Statistics", null);
            list.append("Overall Statistics", null);
            list.append("Tourn. Statistics", null);
        }
        else if(screenType == GAME_STATISTICS_SCREEN || screenType == OVERALL_STATISTICS_SCREEN || screenType == TOURNAMENT_STATISTICS_SCREEN)
        {
            // Titles for the three statistics screens are set in show(), since one instance may be
            // reused.
            screen.addCommand(BACK);
        }
        else if(screenType == BLINDS_INFO_SCREEN)
        {
            screen.setTitle("Blinds");
            // This Form already has BACK from above, and EDIT reopens the blinds-type picker.
            screen.addCommand(EDIT);
        }
        else if(screenType == PRE_SCREEN)
        {
            // OK moves on to nextScreen, and BACK from the form branch returns to previousScreen.
            screen.addCommand(OK);
        }
        else if(screenType == SET_ALL_MONEY_SCREEN)
        {
            screen.setTitle("Set All Money");
            screen.addCommand(CANCEL);
            screen.addCommand(OK);
            // NUMERIC limits input to digits, and 6 is the maximum number of characters.
            allMoney = new TextField("Money", "", 6, TextField.NUMERIC);
            form.append(allMoney);
        }
    }
    
    /** Fills in the screen's items for its current state.
     * @param inpPlayer the player to edit or show statistics for.
     * @param selectedIndex index of the item to select on the screen.
     * @param inpBlindsType the blinds type chosen so far.
     * @param inpNumberOfSecondsOrRounds the blinds increase interval chosen so far.
     */
    public void show(Player inpPlayer, int selectedIndex, int inpBlindsType, int inpNumberOfSecondsOrRounds)
    {
        // Re-enables commands on an instance that set ignoreCommands before handing off to another
        // screen.
        ignoreCommands = false;
        // Delete the old items, if any.
        if(list != null && screenType != BLINDS_TYPE_SCREEN && screenType != STATISTICS_LIST_SCREEN && screenType != INSTRUCTIONS_MENU_SCREEN)
            for(int index = list.size() - 1;index >= 0;index--)
                list.delete(index);
        
        // Check for blinds increase screens.
        if(screenType == STARTING_BLINDS_SCREEN || screenType == BLINDS_TIME_LIMIT_SCREEN || screenType == BLINDS_ROUNDS_SCREEN || screenType == GAME_STATISTICS_SCREEN || screenType == OVERALL_STATISTICS_SCREEN || screenType == TOURNAMENT_STATISTICS_SCREEN)
        {
            // The display still holds the screen that opened this one, so BACK from here returns
            // there; the blinds type and interval picked so far are kept for commandAction to
            // commit.
            previousScreen = Holdem.display.getCurrent();
            blindsType = (byte)inpBlindsType;
            numberOfSecondsOrRounds = inpNumberOfSecondsOrRounds;
        }
        
        if(screenType == BLINDS_TYPE_SCREEN)
        {
            // Works only because the type codes equal the row positions set up in the constructor.
            list.setSelectedIndex(GameController.blindsTypeSetting, true);
        }
        else if(screenType == STARTING_BLINDS_SCREEN)
        {
            // Set the title and ticker.
            if(blindsType == GameController.STAY_THE_SAME)
            {
                // With no increase the amounts are the blinds for the whole game, so no new-game
                // warning is needed.
                screen.setTitle("Blind Amounts");
                screen.setTicker(null);
            }
            else
            {
                // With increasing blinds the value is only a starting point, hence the warning
                // ticker.
                screen.setTitle("Starting Blinds");
                screen.setTicker(new Ticker("Starting blinds will not take effect until you start a new game."));
            }
            
            // Add the small blind amounts to the list.
            for(int index = 0;index < SMALL_BLINDS.length;index++)
                list.append(GameController.toBlindsString(SMALL_BLINDS[index]), null);
            
            // If the saved small blind is missing from the table (for example 35), it is added as
            // an extra row at position 13 (SMALL_BLINDS.length); choosing that row keeps the saved
            // value, because commandAction writes only when index < SMALL_BLINDS.length.
            int startingSmallBlind = GameController.startingSmallBlindSetting;
            int index = indexOf(SMALL_BLINDS, startingSmallBlind);
            
            if(index >= 0)
                list.setSelectedIndex(index, true);
            else
            {
                list.append(GameController.toBlindsString(startingSmallBlind), null);
                list.setSelectedIndex(SMALL_BLINDS.length, true);
            }
        }
        else if(screenType == BLINDS_TIME_LIMIT_SCREEN)
        {
            // Add the starting limit amounts to the list.
            for(int index = 0;index < BLINDS_TIME_LIMIT_MINUTES.length;index++)
            {
                // The singular wording is needed for the one-minute entry only.
                short m = BLINDS_TIME_LIMIT_MINUTES[index];
                if(m == 1)
                    list.append("1 minute", null);
                else
                    list.append(GameController.replace("&1 minutes", Integer.toString(m), null), null);
            }
            
            // The setting is stored in seconds and divided down to whole minutes, so 600 seconds
            // selects the "10 minutes" row at index 3.
            int minutes = GameController.blindIncreaseSecondsSetting / 60;
            int index = indexOf(BLINDS_TIME_LIMIT_MINUTES, minutes);
            
            if(index >= 0)
                list.setSelectedIndex(index, true);
            else
            {
                // A minute count not in the table is added as an extra last row so it stays
                // selected; BLINDS_TIME_LIMIT_MINUTES.length is its index.
                list.append(GameController.replace("&1 minutes", Integer.toString(minutes), null), null);
                list.setSelectedIndex(BLINDS_TIME_LIMIT_MINUTES.length, true);
            }
        }
        else if(screenType == BLINDS_ROUNDS_SCREEN)
        {
            // Add the starting limit amounts to the list.
            for(int index = 0;index < BLINDS_ROUNDS.length;index++)
                list.append(Integer.toString(BLINDS_ROUNDS[index]), null);
            
            // Same approach as the time limit: 7 rounds is not in the table, so it is added as a
            // row at index 6 and selected there.
            short rounds = GameController.blindIncreaseRoundsSetting;
            int index = indexOf(BLINDS_ROUNDS, rounds);
            
            if(index >= 0)
                list.setSelectedIndex(index, true);
            else
            {
                list.append(Integer.toString(rounds), null);
                list.setSelectedIndex(BLINDS_ROUNDS.length, true);
            }
        }
        else if(screenType == OTHER_PLAYERS_SCREEN)
        {
            // Reloaded on every show so the rows reflect the saved order and money after any edit,
            // move or delete.
            players = GameController.getComputerPlayers();
            list.append("<NEW>", null);
            for(int index = 0;index < players.size();index++)
            {
                Player player = (Player)players.elementAt(index);
                // Each row shows name and money, and its position is the player's vector index
                // plus one.
                list.append(player.name + " - " + GameController.toMoney(player.holdings), null);
            }
            
            // An out-of-range index, such as after a delete at the end, leaves the list's default
            // selection.
            if(selectedIndex >= 0 && selectedIndex < list.size())
                list.setSelectedIndex(selectedIndex, true);
        }
        else if(screenType == MAIN_MENU_SCREEN)
        {
            // Reloaded on each show so the player row shows current name and money.
            humanPlayer = GameController.getHumanPlayer();
            
            // Add the item options.
            if(GameController.instance.gameover)
                continueItem = -1;
            else
                continueItem = list.append("Continue", continueImage);
            // append returns the new row's index, and these indices let commandAction identify
            // rows whether or not Continue is present.
            newGame = list.append("New Game", newGameImage);
            // The row opens the human player's edit screen.
            currentPlayer = list.append("" + humanPlayer.name + " - " + GameController.toMoney(humanPlayer.holdings) + "", currentPlayerImage);
            otherPlayers = list.append("Other Players", otherPlayersImage);
            byte blindsType = GameController.blindsTypeSetting;
            // A small blind of 0 makes the menu show the starting setting instead.
            int smallBlind = GameController.instance.smallBlind;
            if(smallBlind == 0)
                smallBlind = GameController.startingSmallBlindSetting;
            blinds = list.append("Blinds - " + GameController.toBlindsString(smallBlind) + "", blindsImage);
            gameSettings = list.append("Game Settings", gameImage);
            statistics = list.append("Stats", statisticsImage);
            setAllMoney = list.append("Set All Money", setAllMoneyImage);
            instructions = list.append("Help", instructionsImage);
            about = list.append("About", aboutImage);
            
            // Keep it on the selected Item.
            list.setSelectedIndex(selectedIndex, true);
        }
        else if(screenType == EDIT_PLAYER_SCREEN)
        {
            // Stored in the static field so commandAction edits and saves this same object.
            player = inpPlayer;
            
            // Set the title.
            screen.setTitle((player.type == Player.COMPUTER) ? (player.recordId == -1 ? "New Player" : player.name) : "User");
            
            // Delete the old items, if any.
            for(int index = form.size() - 1;index >= 0;index--)
                form.delete(index);
            
            // Remove all commands.
            screen.removeCommand(RESET_MONEY);
            // Removes every command this screen might carry before adding the set that fits this
            // player; removeCommand does nothing for a command not present.
            screen.removeCommand(OPTIONS);
            screen.removeCommand(MOVE_UP);
            screen.removeCommand(MOVE_DOWN);
            screen.removeCommand(DELETE);
            screen.removeCommand(BACK);
            screen.removeCommand(OK);
            screen.removeCommand(CANCEL);
            
            // Create the text fields and choice groups.
            name = new TextField("Name", player.name, 9, TextField.ANY);
            // The name field allows at most 9 characters.
            form.append(name);
            // The field is at least 6 wide and grows to fit current or original holdings, so Reset
            // $ can write origHoldings into it; for example, 1234567 gives a size of 7.
            String playerHoldings = Long.toString(player.holdings);
            String origPlayerHoldings = Long.toString(player.origHoldings);
            money = new TextField("Money", playerHoldings, Math.max(6, Math.max(playerHoldings.length(), origPlayerHoldings.length())), TextField.NUMERIC);
            form.append(money);
            // Set to null for the human player, and commandAction skips the face and intelligence
            // updates when they are null.
            intelligence = null;
            face = null;
            if(player.type == Player.COMPUTER)
            {
                // Keeps the display's current screen before the edit form is shown.
                previousScreen = Holdem.display.getCurrent();
                
                // Set the face.
                if(faceStringElements == null)
                {
                    // Filled once with blank labels; the strings array and image array are passed
                    // together to build the face chooser.
                    faceStringElements = new String[8];
                    for(int index = 0;index < faceStringElements.length;index++)
                        faceStringElements[index] = " ";
                }
                
                // Load the images in the gameCanvas class.
                Holdem.gameCanvas.loadFaceImages();
                
                // EXCLUSIVE means one face is always chosen; player.faceIndex picks the starting
                // row.
                face = new ChoiceGroup("Face", Choice.EXCLUSIVE, faceStringElements, HoldemCanvas.faceImages);
                face.setSelectedIndex(player.faceIndex, true);
                form.append(face);
                // Row 0 is the strongest and row 4 the weakest; commandAction's switch must follow
                // the same order.
                intelligence = new ChoiceGroup("Intelligence", Choice.EXCLUSIVE, new String[] {"Hold'em Pro", "Smart", "Amateur", "Below Average", "Dead Money"}, null);
                // An intelligence value matching no case leaves the group's default selection.
                switch(player.intelligence)
                {
                    case Player.DUMB:
                        intelligence.setSelectedIndex(4, true);
                        break;
                    case Player.BELOW_AVERAGE:
                        intelligence.setSelectedIndex(3, true);
                        break;
                    case Player.AVERAGE:
                        intelligence.setSelectedIndex(2, true);
                        break;
                    case Player.ABOVE_AVERAGE:
                        intelligence.setSelectedIndex(1, true);
                        break;
                    case Player.SMART:
                        intelligence.setSelectedIndex(0, true);
                }
                form.append(intelligence);
                
                // A new player gets "Cancel" and "OK", an existing one "Back" and "Reset Money".
                if(player.recordId == -1)
                {
                    // recordId -1 marks a player never saved: OK saves it and Cancel leaves
                    // without saving, because goback is set for CANCEL before any save.
                    screen.addCommand(CANCEL);
                    screen.addCommand(OK);
                }
                else
                {
                    // A saved player gets BACK, which also saves edits, plus Reset $ to restore
                    // the original money.
                    screen.addCommand(BACK);
                    screen.addCommand(RESET_MONEY);
                }
            }
            else
            {
                // Just a normal "Back" and "Reset Money" command.
                screen.addCommand(BACK);
                // The human player gets the same pair, and BACK then returns to the main menu.
                screen.addCommand(RESET_MONEY);
            }
        }
        else if(screenType == GAME_SETTINGS_SCREEN)
        {
            // Stored speed values map back to rows; any other value leaves the group's default
            // selection.
            switch(GameController.gameSpeedSetting)
            {
                case 4:
                    gameSpeed.setSelectedIndex(0, true);
                    break;
                case 10:
                    gameSpeed.setSelectedIndex(1, true);
                    break;
                case 16:
                    gameSpeed.setSelectedIndex(2, true);
                    break;
                case 26:
                    gameSpeed.setSelectedIndex(3, true);
                    break;
            }
            // The index advances in the order rows were appended, so index 2 (Auto Sit In) holds
            // playerRespawnSetting.
            int i = 0;
            boolean value = false;
            value = GameController.soundOnSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.autoPopupSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.playerRespawnSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.pauseForWinSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.dealemButtonSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.restrictedRaisingSetting;
            settings.setSelectedIndex(i++, value);
            value = GameController.fastAfterHumanFoldSetting;
            settings.setSelectedIndex(i++, value);
        }
        else if(screenType == GAME_STATISTICS_SCREEN || screenType == OVERALL_STATISTICS_SCREEN || screenType == TOURNAMENT_STATISTICS_SCREEN)
        {
            // Set the title.
            if(screenType == GAME_STATISTICS_SCREEN)
                screen.setTitle("Game Statistics");
            else if(screenType == OVERALL_STATISTICS_SCREEN)
                screen.setTitle("Overall Statistics");
            else if(screenType == TOURNAMENT_STATISTICS_SCREEN)
                screen.setTitle("Tourn. Statistics");
            
            // Delete the old items, if any.
            for(int index = form.size() - 1;index >= 0;index--)
                form.delete(index);
            
            // Update the player.
            if(inpPlayer == null)
                inpPlayer = GameController.getHumanPlayer();
            // Without a given player, the statistics belong to the human player.
            player = inpPlayer;
            
            // Update the form.
            if(screenType == GAME_STATISTICS_SCREEN)
            {
                // Percentages use integer division and fall back to 0 when no hands were played,
                // so 7 wins in 20 hands shows 35%.
                form.append("" + GameController.replace("Game Stats for &1:", player.name, null) + "\nHands: " + player.gameHands + "\nWins: " + player.gameWins + "\nPercent Won: " + ((player.gameHands > 0) ? (100 * player.gameWins / player.gameHands) : 0) + "%" + "\nFolds: " + player.gameFolds + "\nPercent Folded: " + ((player.gameHands > 0) ? (100 * player.gameFolds / player.gameHands) : 0) + "%" + "\nRaises: " + player.gameRaises + "\nAll-ins: " + player.gameAllIns + "\nPercent All-in: " + ((player.gameHands > 0) ? (100 * player.gameAllIns / player.gameHands) : 0) + "%" + "\nTotal Amount Bet: " + GameController.toMoney(player.gameTotalBet) + "\nTotal Amount Won: " + GameController.toMoney(player.gameTotalWon) + "\nLargest Pot Won: " + GameController.toMoney(player.gameLargestPotWon));
            }
            else if(screenType == OVERALL_STATISTICS_SCREEN)
            {
                form.append("" + GameController.replace("Overall Stats for &1:", player.name, null) + "\nHands: " + player.hands + "\nWins: " + player.wins + "\nPercent Won: " + ((player.hands > 0) ? (100 * player.wins / player.hands) : 0) + "%" + "\nFolds: " + player.folds + "\nPercent Folded: " + ((player.hands > 0) ? (100 * player.folds / player.hands) : 0) + "%" + "\nRaises: " + player.raises + "\nAll-ins: " + player.allIns + "\nPercent All-in: " + ((player.hands > 0) ? (100 * player.allIns / player.hands) : 0) + "%" + "\nTotal Amount Bet: " + GameController.toMoney(player.totalBet) + "\nTotal Amount Won: " + GameController.toMoney(player.totalWon) + "\nLargest Pot Won: " + GameController.toMoney(player.largestPotWon));
            }
            else if(screenType == TOURNAMENT_STATISTICS_SCREEN)
            {
                // Losses are tournaments played minus won, the average position is truncated, and
                // a lowest-hands count of 0 means no tournament win yet, shown as N/A.
                form.append("" + GameController.replace("Tournament Stats for &1:", player.name, null) + "\nTournaments Won: " + player.tournamentsWon + "\nTournaments Lost: " + (player.tournamentsPlayed - player.tournamentsWon) + "\nAverage Position: " + ((player.tournamentsPlayed > 0) ? Integer.toString(player.positionTotal / player.tournamentsPlayed) : "N/A") + "\nLowest Hands to Win: " + ((player.lowestHands == 0) ? "N/A" : Integer.toString(player.lowestHands)));
            }
        }
        else if(screenType == BLINDS_INFO_SCREEN)
        {
            // Delete the previously created string item.
            if(form.size() > 0)
                form.delete(0);
            
            // Fill in the information about the current blinds setting.
            byte blindsType = GameController.blindsTypeSetting;
            // Stays null when blinds stay the same, and then only the blind amounts are shown.
            String incrementStr = null;
            // Converts the stored seconds to minutes, with singular wording for exactly one.
            if(blindsType == GameController.INCREASE_BY_TIMER)
            {
                int minutes = GameController.blindIncreaseSecondsSetting / 60;
                if(minutes == 1)
                    incrementStr = "1 minute";
                else
                    incrementStr = GameController.replace("&1 minutes", Integer.toString(minutes), null);
            }
            else if(blindsType == GameController.INCREASE_BY_ROUNDS)
            {
                // Same wording rule for rounds, with "1 round" as the only singular.
                int rounds = GameController.blindIncreaseRoundsSetting;
                if(rounds == 1)
                    incrementStr = "1 round";
                else
                    incrementStr = GameController.replace("&1 rounds", Integer.toString(rounds), null);
            }
            String startingBlindsStr = GameController.toBlindsString(GameController.startingSmallBlindSetting);
            // With an increase this gives a sentence like "Increase every 10 rounds, starting at"
            // followed by the blinds text.
            String blindsStr = (incrementStr != null) ? GameController.replace("Increase every &1, starting at &2", incrementStr, startingBlindsStr) : startingBlindsStr;
            form.append(blindsStr);
        }
        else if(screenType == PRE_SCREEN)
        {
            // Keeps the current screen so BACK on the note can return to it.
            previousScreen = Holdem.display.getCurrent();
            
            // Append the message to the form.
            form.append(GameController.replace("Note: &1", message, null));
        }
        else if(screenType == INSTRUCTIONS_SCREEN)
        {
            // Page numbers run from 0 to LAST_INSTRUCTIONS_NUMBER, and the last page gets no NEXT.
            if(instructionsNumber < LAST_INSTRUCTIONS_NUMBER)
                screen.addCommand(NEXT);
        
            // instructionsNumber must be set before show() is called, because it chooses the page
            // text here.
            switch(instructionsNumber)
            {
                case 0:
                    form.append("Aces Texas Hold'em - No Limit by Brightline Games.\n\n" + "This is the demo version of Aces Texas Hold'em - No Limit.  You can only play 25 hands.  Please purchase "
                    		+ "the full version at http://www.brightline.example/\n\n" + "Aces Texas Hold'em - No Limit is a no limit Texas Hold'em poker game " +
                    				"where you take on virtual players of all different skill levels.  Start with easier players and lower limit tables and then bluff, raise, and go all-in until you're ready to take on the pros! \n\n");
                    break;
                case 1:
                    form.append("Aces Texas Hold'em - No Limit is played as follows:\n" +
                                    "  1. " + "First 2 players left of the dealer chip pay the small and large blinds. (amounts depend on blinds settings)" + "\n" +
                                    "  2. " + "Each player is dealt two cards." + "\n" +
                                    "  3. " + "There is a betting round starting with the player to the left of the large blind." + "\n" +
                                    "  4. " + "3 community cards are flipped up which anyone can use." + "\n" +
                                    "  5. " + "Another betting round starting with the player to the left of the dealer." + "\n" +
                                    "  6. " + "1 more community card is flipped up." + "\n" +
                                    "  7. " + "Another betting round." + "\n" +
                                    "  8. " + "Final community card is flipped up." + "\n" +
                                    "  9. " + "Final betting round." + "\n" +
                                    "  10. " + "Player with highest poker hand wins!" + "\n" +
                                    "Rank of Poker Hands: Royal Flush, Straight Flush, 4 of a Kind, " +
                                    "Full House, Flush, Straight, 3 of a Kind, 2 Pair, Pair, High Card" + "\n\n");
                    break;
                case 2:
                    form.append("Game Controls:\n" +
                                "  Left Soft Key - Brings up the Actions menu when it is your turn to bet\n"+
                                "  Right Soft Key - Go to the main menu (pauses and saves the game), or back out of a menu you are in\n"+
                                "  Center-Select Key - Used to select highlighted options\n"+
                                "  Up/Down Arrows - Used in menus to select a different option\n"+
                                "  Select Key - Used in menus to choose the selected option\n"+
                                "  Left/Right Arrows - Scroll left/right to other players\n"+
                                "  Bet/Raise Widget - Use the arrow keys to select on different amounts and press the Center-Select key to have that amount added to the total bet/raise.  If you go over the desired amount, select Clear to start over.  Choose OK or press the Left soft key to bet/raise with the displayed amount.\n"+
                                "  Shortcuts -  0 - Fold, 1 - Call/Check, 2 - Bet/Raise, 3 - All In\n"+
                                "\n");
                                break;
                case 3:
                	form.append("Main Menu Options:\n" +
                            "  The 'Ace' option allows you to change your money and name." +
                            "  The 'Other Players' option allows you to change computer players' intelligence, name, picture, and money and add more players." +
                            "  The 'Blinds' option allows you to set the amount of money the blinds will start at and how quickly the blinds increase." +
                            "  You can have the blinds increase by a timer, number of rounds played, or stay the same." +
                            "  The 'Set All Money' option lets you set all players' money to a set amount.");
                	break;
                case 4:
                    form.append("The 'Game Settings' option allows you to set the following options:\n" +
                                "  Game Speed - How fast the game is.\n" +
                                "  Sound On - Whether to play sound during the game.\n" +
                                "  Auto-popup Actions - When it is your turn, the actions menu will appear automatically.\n" +
                                "  Auto Sit In - When a player is eliminated, another player will automatically sit down at the table.\n" +
                                "  Pause at Game End - At the end of a hand, pause the game until you press the Continue button.\n" +
                                "  Deal'em Button - At the end of each hand if not all the community cards are played out the Deal'em button allows you to see what the community cards would have been.\n" +
                                "  Raise to last bet - during a betting round, it requires that the next raise be at least as large as the last bet or raise.\n" +
                                "  Go fast after I fold - after you fold, the game will go much faster.\n\n");
                    break;
                case 5:
                    form.append("For any issues with this game, please contact support@brightline.example or check us out on the web at " + 
                    		"www.brightline.example" + "\n");
                    break;
            }
        }
    }

    /**
     * Synchronized so two commands delivered close together are handled one after the other on
     * this instance.
     */
    public final synchronized void commandAction(Command c, Displayable d)
    {
        // Skip one command when the application asks for it.
        if(Holdem.ignoreCommands)
        {
            // Holdem's flag drops exactly one command from any screen and is then cleared.
            Holdem.ignoreCommands = false;
            return;
        }
        
        // This instance stays silent after handing control to another screen until show() runs
        // again.
        if(ignoreCommands)
        {
            return;
        }
        
        // Variables used by several screens.
        int index = list != null ? list.getSelectedIndex() : 0;
        // Back navigation is gathered here and done once at the end, after each screen's handler
        // has saved what it needs.
        boolean goback = false;
        boolean refreshMainMenu = false;
        if(screenType == EDIT_PLAYER_SCREEN || screenType == STARTING_BLINDS_SCREEN)
        {
            // Used only by the final fallback that returns to the main menu.
            refreshMainMenu = true;
        }
        
        // CANCEL goes back too, so a new player on the edit screen is left unsaved.
        if(c == BACK || c == CANCEL)
        {
            goback = true;
        }
        
        // Handle the command.
        if(screenType == BLINDS_TYPE_SCREEN)
        {
            // Row 0 (stay the same) skips the interval picker and opens starting blinds with type
            // 0 and interval 0; rows 1 and 2 pick the interval first.
            if(c == SELECT || c == List.SELECT_COMMAND)
            {
                if(index == 0)
                {
                    Holdem.gotoStartingBlindsScreen(index, 0);
                }
                else if(index == 1)
                {
                    Holdem.gotoScreen(BLINDS_TIME_LIMIT_SCREEN);
                }
                else if(index == 2)
                {
                    Holdem.gotoScreen(BLINDS_ROUNDS_SCREEN);
                }
            }
        }
        else if(screenType == STARTING_BLINDS_SCREEN)
        {
            // Commits the whole wizard at once: type, interval and starting small blind.
            if((c == SELECT || c == List.SELECT_COMMAND) && index >= 0)
            {
                GameController.blindsTypeSetting = blindsType;
                if(blindsType == GameController.INCREASE_BY_TIMER)
                {
                    // Only the interval matching the chosen type is written, and the other saved
                    // interval is left as it was.
                    GameController.blindIncreaseSecondsSetting = numberOfSecondsOrRounds;
                }
                else if(blindsType == GameController.INCREASE_BY_ROUNDS)
                {
                    GameController.blindIncreaseRoundsSetting = (short)numberOfSecondsOrRounds;
                }
                // The extra row that show() adds for a non-table value sits at index
                // SMALL_BLINDS.length, so choosing it keeps the saved small blind.
                if(index < SMALL_BLINDS.length)
                {
                    int smallBlind = SMALL_BLINDS[index];
                    GameController.startingSmallBlindSetting = smallBlind;
                    
                    // Set the small blind if this is not a blinds increase blinds type.
                    if(blindsType == GameController.STAY_THE_SAME)
                    {
                        // With blinds that stay the same, the running game's small blind changes
                        // at once; increasing types wait for a new game, as the ticker says.
                        GameController.instance.smallBlind = smallBlind;
                    }
                }
                // Settings are saved before leaving, and the main menu is refreshed so its Blinds
                // row shows the new amount.
                GameController.saveSettings();
                Holdem.gotoMainMenu(true);
            }
        }
        else if(screenType == BLINDS_TIME_LIMIT_SCREEN)
        {
            if((c == SELECT || c == List.SELECT_COMMAND) && index >= 0)
            {
                // The extra row carries the saved value rounded down to whole minutes, so 150
                // seconds becomes 120.
                int seconds = index < BLINDS_TIME_LIMIT_MINUTES.length ? BLINDS_TIME_LIMIT_MINUTES[index] * 60 : GameController.blindIncreaseSecondsSetting / 60 * 60;
                // blindsType was stored by show() from the value passed in when this screen was
                // opened.
                Holdem.gotoStartingBlindsScreen(blindsType, seconds);
            }
        }
        else if(screenType == BLINDS_ROUNDS_SCREEN)
        {
            if((c == SELECT || c == List.SELECT_COMMAND) && index >= 0)
            {
                // The extra row passes the saved rounds count on unchanged.
                short rounds = index < BLINDS_ROUNDS.length ? BLINDS_ROUNDS[index] : GameController.blindIncreaseRoundsSetting;
                Holdem.gotoStartingBlindsScreen(blindsType, rounds);
            }
        }
        else if(screenType == OTHER_PLAYERS_SCREEN)
        {
            // Row 0 is "<NEW>", and any other row maps to the player at index - 1.
            final boolean isNew = index == 0;
            player = null;
            if(index > 0 && index <= players.size() && !isNew)
                player = (Player)players.elementAt(index - 1);
            if(c == EDIT || c == ADD || c == List.SELECT_COMMAND)
            {
                if(isNew) // Add new player.
                {
                    // Check that we don't have too many players.
                    final Player p = new Player();
                    // At most 22 computer players; the alert is shown and the command ends on this
                    // screen.
                    if(players.size() >= 22)
                    {
                        Holdem.showErrorAlert("New Player", GameController.replace("You can not have more than &1 computer players.", "22", null));
                        return;
                    }
                    
                    // Set the sortOrder.
                    if(players.size() > 0)
                    {
                        // The new player sorts after the last one, and playerIndex is the row it
                        // will take, so with 3 players the list has 4 rows and the new player goes
                        // to row 4.
                        p.sortOrder = ((Player)players.elementAt(players.size() - 1)).sortOrder + 1;
                        p.playerIndex = list.size();
                    }
                    Holdem.gotoEditPlayerScreen(p);
                    // Commands are ignored until this list is shown again, since the edit screen
                    // now owns the flow.
                    ignoreCommands = true;
                }
                else if(player != null)
                {
                    // Remembers the row so returning from the edit screen can reselect this
                    // player.
                    player.playerIndex = index;
                    Holdem.gotoEditPlayerScreen(player);
                    ignoreCommands = true;
                }
            }
            else if(c == MOVE_UP)
            {
                // Row 1 is the first player, so only rows 2 and higher can move up.
                if(player != null && index >= 2)
                    movePlayer(index, true);
            }
            else if(c == MOVE_DOWN)
            {
                if(player != null && index <= players.size() - 1)
                    movePlayer(index, false);
            }
            else if(c == DELETE)
            {
                // deletePlayer removes the stored player and redisplays the list at the same row.
                if(player != null)
                    deletePlayer(index);
            }
            else if(c == RESET_ALL_MONEY)
            {
                // Reset all money.
                GameController.resetPlayers(false);
                // Reopens the list so every row shows the reset money, keeping the selection.
                Holdem.gotoOtherPlayersScreen(index);
            }
            else if(c == BACK)
            {
                // goback is already true, so the final fallback returns to the main menu.
                ignoreCommands = true;
            }
        }
        else if(screenType == MAIN_MENU_SCREEN)
        {
            if(c == SELECT || c == List.SELECT_COMMAND)
            {
                // Row indices are compared with those recorded in show(), because the Continue row
                // may be missing.
                int option = list.getSelectedIndex();
                // continueItem is -1 when the game is over, so this test can only match a visible
                // row.
                if(continueItem >= 0 && option == continueItem)
                    Holdem.gotoGameCanvas(false);
                if(option == newGame)
                    Holdem.gotoGameCanvas(true);
                else if(option == currentPlayer)
                    Holdem.gotoEditPlayerScreen(humanPlayer);
                else if(option == otherPlayers)
                    Holdem.gotoOtherPlayersScreen(0);
                else if(option == blinds)
                {
                    // With no increase there is nothing to summarise, so the type picker opens
                    // directly; otherwise the summary screen comes first.
                    if(GameController.blindsTypeSetting == GameController.STAY_THE_SAME)
                        Holdem.gotoScreen(BLINDS_TYPE_SCREEN);
                    else
                        Holdem.gotoScreen(BLINDS_INFO_SCREEN);
                }
                else if(option == gameSettings)
                    Holdem.gotoScreen(GAME_SETTINGS_SCREEN);
                else if(option == statistics)
                    Holdem.gotoScreen(STATISTICS_LIST_SCREEN);
                else if(option == setAllMoney)
                    Holdem.gotoScreen(SET_ALL_MONEY_SCREEN);
                else if(option == instructions)
                    Holdem.gotoScreen(INSTRUCTIONS_MENU_SCREEN);
                else if(option == about)
                    Holdem.gotoScreen(ABOUT_SCREEN);
            }
            else if(c == EXIT)
            {
                // Asks the MIDlet to shut itself down.
                Holdem.instance.destroyApp(true);
            }
        }
        else if(screenType == EDIT_PLAYER_SCREEN)
        {
            // BACK and OK both save edits; CANCEL skips this block and only goes back.
            if(c == BACK || c == OK)
            {
                // A blank or all-space name is refused and the form stays open.
                if(name.getString() == null || name.getString().trim().length() == 0)
                {
                    Holdem.showErrorAlert("Save Player", "The player must have a name.");
                    return;
                }
                
                // Update the player record.
                boolean changed = false;
                
                // Update money.
                if(money != null)
                {
                    // parseMoney has already shown an alert on -1, so the field only needs
                    // restoring to the current holdings.
                    long newHoldings = parseMoney("Save Player", money.getString());
                    if(newHoldings < 0)
                    {
                        money.setString(Long.toString(player.holdings));
                        return;
                    }

                    if(newHoldings != player.holdings)
                    {
                        // Values over six digits are accepted only if they do not raise the money:
                        // holdings of 2000000 may drop to 1500000 but not rise to 2500000.
                        if(Long.toString(newHoldings).length() > 6)
                        {
                            if(newHoldings > player.holdings)
                            {
                                money.setString(Long.toString(player.holdings));
                                Holdem.showErrorAlert("Save Player", GameController.replace("Can not increase the money past &1 digits.", "6", null));
                                return;
                            }
                        }
                        // Setting both values makes the new amount the one Reset $ later returns
                        // to.
                        player.origHoldings = player.holdings = newHoldings;
                        changed = true;
                    }
                }
                
                // Update name.
                if(!player.name.equals(name.getString().trim()))
                {
                    // The name is saved trimmed, so leading and trailing spaces are dropped.
                    player.name = name.getString().trim();
                    changed = true;
                }
                
                // Check intelligence.
                if(intelligence != null)
                {
                    // Row 0 and any unmatched row map to SMART, the reverse of the switch in
                    // show().
                    int newIntelligence = Player.SMART;
                    switch(intelligence.getSelectedIndex())
                    {
                        case 1:
                            newIntelligence = Player.ABOVE_AVERAGE;
                            break;
                        case 2:
                            newIntelligence = Player.AVERAGE;
                            break;
                        case 3:
                            newIntelligence = Player.BELOW_AVERAGE;
                            break;
                        case 4:
                            newIntelligence = Player.DUMB;
                            break;
                    }
                    if(newIntelligence != player.intelligence)
                    {
                        player.intelligence = newIntelligence;
                        changed = true;
                    }
                }
                
                // Check the face image.
                if(face != null && face.getSelectedIndex() != player.faceIndex)
                {
                    // The row index is stored as the face index, so rows must stay aligned with
                    // HoldemCanvas.faceImages.
                    player.faceIndex = (byte)face.getSelectedIndex();
                    changed = true;
                }
                
                // The player is saved only when a field changed, and the screen closes either way.
                if (changed)
                    GameController.savePlayer(player);
                goback = true;
            }
            else if(c == RESET_MONEY)
            {
                // Reset the money.
                player.holdings = player.origHoldings;
                // Reset $ restores origHoldings and saves at once, then updates the field so it
                // matches.
                GameController.savePlayer(player);
                money.setString(Long.toString(player.holdings));
            }
            else if(c == MOVE_UP)
            {
                // The stored playerIndex is the player's row on the Other Players list.
                movePlayer(player.playerIndex, true);
            }
    
            else if(c == MOVE_DOWN)
            {
                movePlayer(player.playerIndex, false);
            }
            else if(c == DELETE)
            {
                deletePlayer(player.playerIndex);
            }
        }
        else if(screenType == GAME_SETTINGS_SCREEN)
        {
            if(c == BACK)
            {
                // Inverse of the mapping in show(): rows 0 to 3 become speed values 4, 10, 16 and
                // 26.
                switch(gameSpeed.getSelectedIndex())
                {
                    case 0:
                        GameController.gameSpeedSetting = 4;
                        break;
                    case 1:
                        GameController.gameSpeedSetting = 10;
                        break;
                    case 2:
                        GameController.gameSpeedSetting = 16;
                        break;
                    case 3:
                        GameController.gameSpeedSetting = 26;
                        break;
                }
                
                int i = 0;
                boolean value = false;
                // Read back in the same order as the rows were appended and filled.
                value = settings.isSelected(i++);
                GameController.soundOnSetting = value;
                value = settings.isSelected(i++);
                GameController.autoPopupSetting = value;
                value = settings.isSelected(i++);
                GameController.playerRespawnSetting = value;
                value = settings.isSelected(i++);
                GameController.pauseForWinSetting = value;
                value = settings.isSelected(i++);
                GameController.dealemButtonSetting = value;
                value = settings.isSelected(i++);
                GameController.restrictedRaisingSetting = value;
                value = settings.isSelected(i++);
                GameController.fastAfterHumanFoldSetting = value;
                // Changes are saved and take effect only when leaving with BACK.
                GameController.saveSettings();
                goback = true;
            }
        }
        else if(screenType == INSTRUCTIONS_MENU_SCREEN)
        {
            if(c == SELECT || c == List.SELECT_COMMAND && index >= 0 && index <= LAST_INSTRUCTIONS_NUMBER)
            {
                // Each page is a new instance, and the row number becomes the page number.
                InfoScreen instructionsScreen = new InfoScreen(INSTRUCTIONS_SCREEN);
                instructionsScreen.instructionsNumber = (byte)index;
                // show() must run after instructionsNumber is set, because it picks the page text.
                instructionsScreen.show(null, 0, 0, 0);
                Holdem.display.setCurrent(instructionsScreen.screen);
            }
        }
        else if(screenType == STATISTICS_LIST_SCREEN)
        {
            if(c == RESET)
            {
                // Reset the human player's statistics.
                Player p = GameController.getHumanPlayer();
                // Resets and saves the stored human record, and also the in-game copy while a game
                // is running.
                p.resetStatistics();
                GameController.savePlayer(p);
                if(!GameController.instance.gameover)
                    GameController.instance.humanPlayer.resetStatistics();
                Alert alert = new Alert("Stats", "All stats have been reset, except for the game stats.  You need to start a new game to reset the game stats.", null, AlertType.CONFIRMATION);
                // Alert.FOREVER keeps the message up until the user dismisses it.
                alert.setTimeout(Alert.FOREVER);
                Holdem.display.setCurrent(alert);
            }
            else if((c == SELECT || c == List.SELECT_COMMAND) && index >= 0 && index < 3)
            {
                // Rows 0, 1 and 2 map to game, overall and tournament statistics.
                Holdem.gotoScreen(index == 0 ? GAME_STATISTICS_SCREEN : index == 1 ? OVERALL_STATISTICS_SCREEN : TOURNAMENT_STATISTICS_SCREEN);
            }
        }
        else if(screenType == BLINDS_INFO_SCREEN)
        {
            if(c == EDIT)
            {
                // Restarts the blinds wizard from the type picker.
                Holdem.gotoScreen(BLINDS_TYPE_SCREEN);
            }
        }
        else if(screenType == PRE_SCREEN)
        {
            if(c == OK)
            {
                // A game canvas as target starts a new game, and any other screen is simply shown.
                if(nextScreen instanceof HoldemCanvas)
                    Holdem.gotoGameCanvas(true);
                else
                    Holdem.display.setCurrent(nextScreen);
            }
        }
        else if(screenType == SET_ALL_MONEY_SCREEN)
        {
            if(c == OK)
            {
                // A negative result means parseMoney already alerted, so the field is cleared and
                // nothing changes.
                long moneyValue = parseMoney("Set All Money", allMoney.getString());
                if(moneyValue < 0)
                {
                    allMoney.setString("");
                    return;
                }
                Vector players = GameController.getComputerPlayers();
                // The human player is added so one save covers every player.
                players.addElement(GameController.getHumanPlayer());
                for (int i = 0; i < players.size(); i++) {
					Player p = (Player)players.elementAt(i);
					// Both values are set, so Reset $ later returns to this amount.
					p.origHoldings = moneyValue;
					p.holdings = moneyValue;
				}
                GameController.savePlayers(players);
                // The main menu is refreshed so the player row shows the new money.
                Holdem.gotoMainMenu(true);
            }
        }
        else if(screenType == INSTRUCTIONS_SCREEN)
        {
            if(c == NEXT)
            {
                // The next page is a new instance; BACK from any page returns to the help menu.
                InfoScreen nextScreen = new InfoScreen(INSTRUCTIONS_SCREEN);
                nextScreen.instructionsNumber = (byte)(instructionsNumber + 1);
                nextScreen.show(null, 0, 0, 0);
                Holdem.display.setCurrent(nextScreen.screen);
            }
        }
        
        // Go back to the last screen.
        if(goback)
        {
            // Screens opened from a known screen return to previousScreen; the human editor
            // returns to the main menu; a computer editor returns to Other Players at its row (row
            // 0 for an unsaved player); help pages return to the help menu; all others go to the
            // main menu.
            if(screenType == STARTING_BLINDS_SCREEN || screenType == BLINDS_TIME_LIMIT_SCREEN || screenType == BLINDS_ROUNDS_SCREEN || screenType == PRE_SCREEN || screenType == GAME_STATISTICS_SCREEN || screenType == OVERALL_STATISTICS_SCREEN || screenType == TOURNAMENT_STATISTICS_SCREEN)
            {
                // Go back to the previous screen.
                Holdem.display.setCurrent(previousScreen);
            }
            else if(screenType == EDIT_PLAYER_SCREEN && player.type != Player.COMPUTER)
            {
                // Go back to the main menu.
                Holdem.gotoMainMenu(true);
            }
            else if(screenType == EDIT_PLAYER_SCREEN)
            {
                // Go back to the last "Other Players" screen.
                Holdem.gotoOtherPlayersScreen(player.recordId >= 0 ? player.playerIndex : 0);
            }
            else if(screenType == INSTRUCTIONS_SCREEN)
            {
                // Go back, and don't refresh the main menu.
                Holdem.gotoScreen(INSTRUCTIONS_MENU_SCREEN);
            }
            else
            {
                // Go to the main menu.
                Holdem.gotoMainMenu(refreshMainMenu);
            }
        }
    }
    
    /** Moves the player up/down in the list. */
    private void movePlayer(int index, boolean moveUp)
    {
        // The player is found by reference in the vector, and the index argument is only the list
        // row to reselect.
        int i = players.indexOf(player);
        players.removeElementAt(i);
        // Moving up from row 3 (vector index 2) places the player at vector index 1 and reselects
        // row 2.
        players.insertElementAt(player, i + ((moveUp) ? -1 : 1));
        // Sort orders are renumbered from vector positions so the saved order matches the new
        // list.
        setSortOrders();
        // The whole vector is saved because moving one player changes two sort orders.
        GameController.savePlayers(players);
        Holdem.gotoOtherPlayersScreen(index + ((moveUp) ? -1 : 1));
    }
    
    /** Deletes the player from the list. */
    private void deletePlayer(int index)
    {
        // The player is taken from the static field, and the index is only the row to reselect
        // afterwards.
        GameController.deletePlayer(player);
        Holdem.gotoOtherPlayersScreen(index);
    }
    
    /** Sets the sort orders according the Vector indices. */
    private void setSortOrders()
    {
        // After this loop each sortOrder equals the player's vector position, starting at 0.
        for(int index = 0;index < players.size();index++)
            ((Player)players.elementAt(index)).sortOrder = index;
    }
    
    /** Returns the index of the number in the array.  <br>
     * @param array The array to look through.
     * @param number The number to look for.
     * @return The index of the number or -1 if the number is not in the array.
     */
    private static int indexOf(short[] array, int number)
    {
    	// Linear search; each short entry is widened to int before the comparison.
    	for(int i = 0; i < array.length; i++)
    	{
    		if(array[i] == number)
    			return i;
    	}
    	// -1 tells callers to add the value as an extra list row.
    	return -1;
    }
    
    /** Displays the options screen.
    */
    private void displayOptionsScreen()
    {
        // Delete the old items.
        for(int index = optionsScreen.size() - 1;index >= 0;index--)
            optionsScreen.delete(index);
        
        // Reset the indices.
        deleteIndex = moveDownIndex = moveUpIndex = resetIndex = -1;
        
        // Build the options list.
        if(list == null)
            resetIndex = optionsScreen.append("Reset $", null);
            
        // Move up, down.
        int index = players.indexOf(player);
        // Move Up is offered only when the player is not first, and Move Down only when it is not
        // last.
        if(index > 0 && players.size() > 1)
            moveUpIndex = optionsScreen.append("Move Up", null);
        if(index < players.size() - 1 && players.size() > 1)
            moveDownIndex = optionsScreen.append("Move Down", null);
        
        // Delete.
        deleteIndex = optionsScreen.append("Delete", null);
        
        // Show the screen.
        optionsScreen.setCommandListener(this);
        // This same instance listens to the options list.
        Holdem.display.setCurrent(optionsScreen);
    }
    
    /**
     * Returns the parsed amount, or -1 after showing an error alert titled with screenTitle;
     * callers treat any negative result as a rejection.
     */
    private long parseMoney(String screenTitle, String moneyString)
    {
        try 
        {
            // Empty or non-digit text throws NumberFormatException, which is handled below.
            long result = Long.parseLong(moneyString);
            
            // A minus sign would parse to a negative value, so negatives are rejected like bad
            // text.
            if(result < 0)
            {
                Holdem.showErrorAlert(screenTitle, "Invalid money number.");
                return -1;
            }
            else
                return result;
        }
        catch (NumberFormatException e) 
        {
            // The error message is the same as for negative values, so the user sees one message
            // for any bad entry.
            Holdem.showErrorAlert(screenTitle, "Invalid money number.");
            return -1;
        }
    }
}
