/*
 * Drives the main menu's sub-screens with key presses, as a user would, and checks both what the
 * screens show and what is stored. The MIDlet starts once for the whole class, and each test
 * begins on the main menu (screen 5). A test picks a row with Ath.select, waits for the screen id
 * that follows, and edits form items through focus and type. It then checks the redrawn rows and
 * the values kept by PokerTable or SettingsStore. The tests share one running MIDlet and its
 * stored players and settings, so whatever one test leaves behind is still there for the next.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class AthMenusTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Ath.startToMainMenu();
    }

    /**
     * Calls showMainMenu only when another screen is up, then waits until the main menu is drawn,
     * so Ath.select in each test starts on its list.
     */
    @Before
    public void fromTheMainMenu() throws Exception {
        if (PokerMidlet.instance.screenId != 5)
            PokerMidlet.instance.showMainMenu();
        Ath.waitScreen(5);
    }

    /**
     * Throws ClassCastException unless the current screen is a FormScreen, so it is called only
     * after waitScreen for a form screen.
     */
    private static FormScreen form() {
        return (FormScreen) Ath.screen();
    }

    /**
     * Reads the subtitle of a LabeledItem; alerts and information pages keep their text in item 0.
     */
    private static String text(int item) {
        return ((LabeledItem) form().getItem(item)).getSubtitle();
    }

    /** Moves the focus on the form on screen to the item, as Up and Down do. */
    private static void focus(int item) throws Exception {
        // Re-reads focusedIndex after every key because each press moves the focus by one item; it
        // works whether the item lies above or below.
        while (form().focusedIndex < item)
            Ath.key(Ath.DOWN);
        while (form().focusedIndex > item)
            Ath.key(Ath.UP);
    }

    /** Clears the focused text field with the clear key and types the digits. */
    private static void type(String digits) throws Exception {
        // The field is fetched once and emptied with CLEAR before typing; with "" it only clears.
        // A char passes its character code, e.g. '2' as 50, which is the MIDP code of that digit
        // key.
        ElementLabel field = (ElementLabel) form().getFocusedItem();
        while (field.getText().length() > 0)
            Ath.key(Ath.CLEAR);
        for (int i = 0; i < digits.length(); i++)
            Ath.key(digits.charAt(i));
    }

    /** Waits for the alert (screen 52), checks its text and dismisses it with Ok. */
    private static void alert(String title, String message) throws Exception {
        // Titles are read by reflection through Phone.field.
        Ath.waitScreen(52);
        assertEquals(title, Phone.field(Ath.screen(), "title"));
        assertEquals(message, text(0));
        Ath.key(Ath.RIGHT_SOFT);
        // Waits only for the alert to leave, so the caller can wait for whichever screen comes
        // back.
        Phone.waitFor("the alert to close", () -> PokerMidlet.instance.screenId != 52);
    }

    /** A12: the human player's money; the name keeps its text. */
    @Test
    public void editTheHumanPlayer() throws Exception {
        // Matched by prefix because the row ends with the current money.
        Ath.select("Ace - $");
        Ath.waitScreen(27);
        assertEquals("Ace", ((ElementLabel) form().getItem(0)).getText());
        focus(1);
        type("2500");
        Ath.key(Ath.LEFT_SOFT); // Ok
        Ath.waitScreen(5);
        // Row 1 of the main menu shows the money with a thousands separator: 2500 becomes
        // "$2,500".
        assertEquals("Ace - $2,500", Ath.rows().elementAt(1));
        // The money field sets startingChips, not the current chips.
        assertEquals(2500, PokerTable.loadHumanPlayer().startingChips);
    }

    /** A13: Other Players: New, Edit, Move Up, Delete with its question, Reset Money, the note on leaving. */
    @Test
    public void otherPlayers() throws Exception {
        Ath.select("Other Players");
        Ath.waitScreen(9);
        // rows() returns the list screen's own Vector, so a clone keeps the starting rows for the
        // comparison after Delete.
        Vector before = (Vector) Ath.rows().clone();
        assertEquals("<NEW>", before.elementAt(0));

        Ath.select("<NEW>");
        Ath.waitScreen(33);
        assertEquals("New Player", ((ElementLabel) form().getItem(0)).getText());
        focus(1);
        type("700");
        Ath.key(Ath.LEFT_SOFT);
        Ath.waitScreen(9);
        // A new player is added at the end of the list.
        assertEquals("New Player - $700", Ath.rows().lastElement());

        // After Fire on a player row, digit keys pick that row's actions; Move Up swaps the row
        // with the one above it.
        Ath.select("New Player");
        Ath.key('3'); // Move Up
        Ath.waitScreen(9);
        assertEquals("New Player - $700", Ath.rows().elementAt(Ath.rows().size() - 2));

        Ath.select("New Player");
        Ath.key('1'); // Edit
        Ath.waitScreen(33);
        assertEquals("Edit Player", Phone.field(form(), "title"));
        focus(1);
        type("40");
        focus(3);
        Ath.key(Ath.FIRE); // AI level: Below Average -> Dead Money
        Ath.key(Ath.LEFT_SOFT);
        Ath.waitScreen(9);
        // Row 0 is <NEW>, so a row index is one more than the player's index in the store. The
        // player sits in row size - 2, which is store index size - 3.
        Player2 edited = (Player2) PokerTable.loadComputerPlayers().elementAt(Ath.rows().size() - 3);
        assertEquals("New Player", edited.name);
        assertEquals(1, edited.intelligence);

        // Lowers the stored chips, then reopens the list so it reads the store again; Reset Money
        // must bring back the 40 set as starting money.
        edited.chips = 10;
        PokerTable.savePlayer(edited);
        PokerMidlet.instance.showMainMenu();
        Ath.select("Other Players");
        Ath.waitScreen(9);
        Ath.select("New Player");
        Ath.key('5'); // Reset Money
        Ath.waitScreen(9);
        assertTrue(Ath.rows().contains("New Player - $40"));

        Ath.select("New Player");
        Ath.key('2'); // Delete
        Ath.waitScreen(35);
        Ath.key(Ath.LEFT_SOFT); // Yes
        Ath.waitScreen(9);
        // After Delete and Yes, the list is exactly as it was before the test added its player.
        assertEquals(before, Ath.rows());

        // Leaving the list with changes shows a note with an empty title.
        Ath.key(Ath.RIGHT_SOFT);
        alert("", "Some player changes will not take effect until you start a new game.");
        Ath.waitScreen(5);
    }

    /** A13: at most 22 computer players; the last one cannot be deleted. */
    @Test
    public void otherPlayersLimits() throws Exception {
        Vector computers = PokerTable.loadComputerPlayers();
        // Fills the store up to PokerBase.seatCount computer players, so <NEW> is refused with an
        // alert instead of opening the form.
        for (int i = computers.size(); i < PokerBase.seatCount; i++)
            PokerTable.savePlayer(new Player2(i, "P" + i, 2, 5, 1000));
        Ath.select("Other Players");
        Ath.waitScreen(9);
        Ath.select("<NEW>");
        alert("New Player", "You can not add any more computer players.  Please delete one before trying to add another.");

        computers = PokerTable.loadComputerPlayers();
        // Starts at 1, keeping only the first computer player; later tests in this class find just
        // that one.
        for (int i = 1; i < computers.size(); i++)
            PokerTable.deletePlayer((Player2) computers.elementAt(i));
        PokerMidlet.instance.showMainMenu();
        Ath.select("Other Players");
        Ath.waitScreen(9);
        // Two rows: <NEW> and the one remaining player.
        assertEquals(2, Ath.rows().size());
        Ath.select(((Player2) computers.elementAt(0)).name);
        Ath.key('2'); // Delete
        // Deleting the last player is refused before any Yes/No question, and the store still
        // holds one player.
        alert("", "Not enough players");
        assertEquals(1, PokerTable.loadComputerPlayers().size());
    }

    /** A14: Set All Money; an empty field gives everyone back their starting chips. */
    @Test
    public void setAllMoney() throws Exception {
        Ath.select("Set All Money");
        Ath.waitScreen(32);
        // The form opens with its only field focused, so no focus call is needed.
        type("750");
        Ath.key(Ath.LEFT_SOFT);
        Ath.waitScreen(5);
        Vector computers = PokerTable.loadComputerPlayers();
        for (int i = 0; i < computers.size(); i++)
            assertEquals(750, ((Player2) computers.elementAt(i)).chips);
        assertEquals(750, PokerTable.loadHumanPlayer().startingChips);

        // Sets the stored chips to 5; after an empty entry they must go back to the 750 starting
        // chips set above.
        Player2 human = PokerTable.loadHumanPlayer();
        human.chips = 5;
        PokerTable.savePlayer(human);
        Ath.select("Set All Money");
        Ath.waitScreen(32);
        type("");
        Ath.key(Ath.LEFT_SOFT);
        Ath.waitScreen(5);
        assertEquals(750, PokerTable.loadHumanPlayer().chips);
    }

    /** A15: Blinds: Increase By, starting blinds and interval, saved on Back with a note. */
    @Test
    public void blinds() throws Exception {
        // Fixes the mode and the starting blinds, so each Fire below has a known result.
        SettingsStore.blindsType = 0;
        SettingsStore.startingBlindIndex = 0;
        Ath.select("Blinds");
        Ath.waitScreen(28);
        // Stay the Same shows two items; Time adds the interval item as a third, and Rounds keeps
        // it.
        assertEquals(2, form().getItemCount());
        Ath.key(Ath.FIRE); // Stay the Same -> Time
        Phone.waitFor("the interval", () -> form().getItemCount() == 3);
        Ath.key(Ath.FIRE); // Time -> Rounds
        focus(1);
        Ath.key(Ath.FIRE); // $5-10 -> $10-20
        focus(2);
        Ath.key(Ath.FIRE);
        Ath.key(Ath.FIRE); // 1 -> 3 rounds
        Ath.key(Ath.RIGHT_SOFT);
        alert("", "Starting blinds will take effect at the beginning of the next round.");
        Ath.waitScreen(5);
        // Two Fire presses from 0 give 2, so the mode order is Stay the Same, Time, Rounds.
        assertEquals(2, SettingsStore.blindsType);
        assertEquals(1, SettingsStore.startingBlindIndex);
        assertEquals(3, SettingsStore.blindIncreaseRounds);
        // Row 3 of the main menu shows the new starting blinds.
        assertEquals("Blinds $10-20", Ath.rows().elementAt(3));

        // A tap on Increase By changes the mode as Fire does (Rounds -> Stay the Same).
        Ath.select("Blinds");
        Ath.waitScreen(28);
        ScreenItem mode = form().getItem(0);
        // Item positions are in the form's scrolled content, so the tap adds the viewport origin,
        // subtracts scrollOffset and adds 2 to land inside the item.
        PokerMidlet.gameCanvas.pointerPressed(form().viewport[0] + mode.getPosX() + 2,
                form().viewport[1] + mode.getPosY() - form().scrollOffset + 2);
        Phone.waitFor("the interval to go", () -> form().getItemCount() == 2);
    }

    /** A16: Settings are saved on Back and read again from the record store. */
    @Test
    public void settingsAreSavedOnBack() throws Exception {
        Ath.select("Settings");
        Ath.waitScreen(21);
        int speed = SettingsStore.gameSpeed;
        boolean deal = SettingsStore.dealemButton;
        // Fire on item 0 steps the speed, wrapping over four values: 3 becomes 0.
        Ath.key(Ath.FIRE); // Speed
        focus(4);
        Ath.key(Ath.FIRE); // Deal'em Button
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(5);
        assertEquals((speed + 1) % 4, SettingsStore.gameSpeed);
        assertEquals(!deal, SettingsStore.dealemButton);
        // Back also passes the Deal'em setting to PokerTable.
        assertEquals(!deal, PokerTable.dealemButtonSetting);

        // Puts the old values back in memory, then loads from the record store; the checks pass
        // only if Back wrote the new values to storage.
        SettingsStore.gameSpeed = speed;
        SettingsStore.dealemButton = deal;
        SettingsStore.load();
        assertEquals((speed + 1) % 4, SettingsStore.gameSpeed);
        assertEquals(!deal, SettingsStore.dealemButton);
    }

    /** A17: game, overall and tournament statistics; Reset asks first. */
    @Test
    public void statistics() throws Exception {
        Player2 human = PokerTable.loadHumanPlayer();
        human.hands = 8;
        human.wins = 2;
        PokerTable.savePlayer(human);
        Ath.select("Statistics");
        Ath.waitScreen(8);
        assertEquals(Arrays.asList(new String[] {"Game Statistics", "Overall Statistics", "Tournament Stats", "Reset"}),
                Ath.rows());
        Ath.select("Overall Statistics");
        Ath.waitScreen(30);
        // Percent Won is wins over hands: 2 of 8 gives 25%. indexOf > 0 means the lines come after
        // some leading text.
        assertTrue(text(0), text(0).indexOf("\nHands: 8\nWins: 2\nPercent Won: 25%") > 0);
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(8);
        Ath.select("Game Statistics");
        Ath.waitScreen(29);
        assertTrue(text(0).startsWith("Game Stats for "));
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(8);
        Ath.select("Tournament Stats");
        Ath.waitScreen(31);
        assertTrue(text(0).indexOf("Tournaments Won: ") > 0);
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(8);
        Ath.select("Reset");
        Ath.waitScreen(34);
        Ath.key(Ath.LEFT_SOFT); // Yes
        // Reset clears hands and wins but not the game stats.
        alert("", "All stats have been reset, except for the game stats.  You need to start a new game to reset the game stats.");
        assertEquals(0, PokerTable.loadHumanPlayer().hands);
        assertEquals(0, PokerTable.loadHumanPlayer().wins);
    }

    /** A18: Instructions: six topics, each a help page; Contact shows the contact image. */
    @Test
    public void instructions() throws Exception {
        Ath.select("Instructions");
        Ath.waitScreen(6);
        assertEquals(Arrays.asList(new String[] {"Overview", "Gameplay", "Controls", "Main Menu", "Settings", "Contact"}),
                Ath.rows());
        Ath.select("Controls");
        Ath.waitScreen(22);
        assertEquals("Controls", Phone.field(form(), "title"));
        // The Controls page shows PokerMidlet.controlsText unchanged.
        assertEquals(PokerMidlet.controlsText, text(0));
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(6);
        Ath.select("Contact");
        Ath.waitScreen(22);
        assertEquals("Contact", Phone.field(form(), "title"));
        assertTrue(form().getItem(0) instanceof ImageBlock);
    }

    /** A19: About names the game and its version. */
    @Test
    public void about() throws Exception {
        Ath.select("About");
        Ath.waitScreen(20);
        assertTrue(text(0), text(0).endsWith("\nVersion 1.0.2\n\ncreated by"));
        assertTrue(form().getItem(1) instanceof ImageBlock);
    }

    /** A22: when the demo gate refuses a hand, endGame shows the purchase message over the main menu. */
    @Test
    public void demoGateShowsThePurchaseMessage() throws Exception {
        // Calls endGame directly, with no key press. The alert's text must equal the MIDlet's
        // statusText, and Right soft leads back to the main menu.
        PokerBase.instance.endGame();
        Ath.waitScreen(52);
        assertEquals("Demo Version", Phone.field(Ath.screen(), "title"));
        assertEquals(PokerMidlet.instance.statusText, text(0));
        assertTrue(text(0).endsWith("Please purchase the full version."));
        Ath.key(Ath.RIGHT_SOFT);
        Ath.waitScreen(5);
    }
}
