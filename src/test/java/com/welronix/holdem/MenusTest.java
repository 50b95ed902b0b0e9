/*
 * Walks the main menu screens of the Holdem MIDlet as a user would. One MIDlet is started for the
 * whole class, and each test begins at the main menu. The small helpers look up the current Form
 * or List by title, read a form's first text item, join a list's rows, and check and dismiss
 * alerts. The tests then assert on what the screens show and on GameController's stored players
 * and settings. That store carries over between tests, so names and money set in one test are
 * still there in the next, which is why row checks match only the rows under test.
 */
package com.welronix.holdem;

import static com.welronix.holdem.Game.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

public class MenusTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Game.start();
    }

    @Before
    public void fromTheMainMenu() throws Exception {
        menu();
    }

    private static Form form(String title) throws Exception {
        // Waits for a Form with this title via Phone.screen and casts the result.
        return (Form) Phone.screen(Form.class, title);
    }

    private static String text(String title) throws Exception {
        // Each info screen keeps its text in item 0 as a StringItem.
        return ((StringItem) form(title).get(0)).getText();
    }

    private static List list(String title) throws Exception {
        return (List) Phone.screen(List.class, title);
    }

    /**
     * Joins the rows with "|", for example "Overview|Rules|Controls|..." for the help topics.
     */
    private static String rows() {
        // Returns an empty string during screen changes, so polling conditions simply stay false
        // instead of failing the cast.
        if (!(Phone.current() instanceof List))
            return "";
        List list = (List) Phone.current();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.size(); i++)
            s.append(i == 0 ? "" : "|").append(list.getString(i));
        return s.toString();
    }

    /**
     * Waits for the alert, checks its title and text, then dismisses it so the screen underneath
     * returns.
     */
    private static void alert(String title, String text) throws Exception {
        Phone.waitFor("the alert " + title, () -> Phone.current() instanceof Alert);
        assertEquals(title, Phone.current().getTitle());
        assertEquals(text, ((Alert) Phone.current()).getString());
        Phone.dismiss();
    }

    /** H15: the human's name and money; an empty name is refused; Reset $ gives back the money. */
    @Test
    public void editTheHumanPlayer() throws Exception {
        // Rows are named only up to "$", because the amount after it changes from test to test.
        Phone.select("Ace - $");
        Form user = form("User");
        ((TextField) user.get(0)).setString(" ");
        Phone.command("Back");
        alert("Save Player", "The player must have a name.");
        user = form("User");
        ((TextField) user.get(0)).setString("Bob");
        ((TextField) user.get(1)).setString("2000");
        Phone.command("Back");
        Phone.screen("Menu");
        // Searching for "|Bob - $2,000|" makes sure this is a whole row and not the first one;
        // amounts are shown with thousands commas.
        assertTrue(rows(), rows().indexOf("|Bob - $2,000|") > 0);

        newGame();
        // Plays until calling costs chips, then calls once, so the human's holdings drop below
        // 2000.
        callUntil("a call", () -> HoldemCanvasHelper.callCheckAction > 0);
        key('1');
        menu();
        long left = GameController.getHumanPlayer().holdings;
        assertTrue(left < 2000);
        Phone.select("Bob - $");
        form("User");
        // Reset $ puts the starting money back into the field, and Back saves it to the player.
        Phone.command("Reset $");
        assertEquals("2000", ((TextField) form("User").get(1)).getString());
        Phone.command("Back");
        Phone.screen("Menu");
        assertEquals(2000, GameController.getHumanPlayer().holdings);
        assertTrue(rows(), rows().indexOf("|Bob - $2,000|") > 0);
    }

    /**
     * In the New Player form, item 0 is the name, item 1 the money and item 3 the intelligence
     * choice.
     */
    private static void addPlayer(String name, String money, int intelligenceRow) throws Exception {
        Phone.select("<NEW>");
        Form f = form("New Player");
        ((TextField) f.get(0)).setString(name);
        ((TextField) f.get(1)).setString(money);
        ((ChoiceGroup) f.get(3)).setSelectedIndex(intelligenceRow, true);
        Phone.command("OK");
        Phone.screen("Other Players");
    }

    /** H16: Other Players: a note once, add, edit, Move Up/Down, Delete, Reset All Money, at most 22. */
    @Test
    public void otherPlayers() throws Exception {
        Phone.select("Other Players");
        assertEquals("Note: Some player changes will not take effect until you start a new game.", text("Other Players"));
        Phone.command("OK");
        list("Other Players");
        final String before = rows();
        assertTrue(before, before.startsWith("<NEW>|Jose - $"));

        // Added players go to the end of the list, after the rows that were already there.
        addPlayer("Zed", "500", 1);
        addPlayer("Yan", "700", 4);
        assertEquals(before + "|Zed - $500|Yan - $700", rows());
        Vector computers = GameController.getComputerPlayers();
        // The last stored computer player, added from row 4, is expected to have intelligence 1.
        assertEquals(1, ((Player) computers.lastElement()).intelligence);

        // Yan is the last row, so the Move Up and Move Down steps below act on it.
        final int yan = ((List) Phone.current()).size() - 1;
        ((List) Phone.current()).setSelectedIndex(yan, true);
        Phone.command("Move Up");
        Phone.waitFor("the move", () -> (before + "|Yan - $700|Zed - $500").equals(rows()));
        // The selection moves with the row.
        assertEquals(yan - 1, ((List) Phone.current()).getSelectedIndex());
        Phone.command("Move Down");
        Phone.waitFor("the move", () -> (before + "|Zed - $500|Yan - $700").equals(rows()));

        // A player's edit form is titled with the name.
        Phone.select("Zed");
        Form zed = form("Zed");
        ((ChoiceGroup) zed.get(3)).setSelectedIndex(0, true);
        ((TextField) zed.get(1)).setString("300");
        Phone.command("Back");
        Phone.waitFor("the list", () -> (before + "|Zed - $300|Yan - $700").equals(rows()));
        computers = GameController.getComputerPlayers();
        // Zed is second to last, because Yan is still last.
        Player z = (Player) computers.elementAt(computers.size() - 2);
        // Intelligence row 0 saves as 10.
        assertEquals(10, z.intelligence);

        ((List) Phone.current()).setSelectedIndex(yan, true);
        // Yan has moved back to its old index, so this deletes Yan.
        Phone.command("Delete");
        Phone.waitFor("the delete", () -> (before + "|Zed - $300").equals(rows()));

        // Holdings are changed behind the form and the list is opened again so the new amount
        // shows; Reset All Money should then bring back the 300 set on the form.
        z.holdings = 40;
        GameController.savePlayer(z);
        Holdem.gotoOtherPlayersScreen(1);
        Phone.waitFor("the money", () -> rows().endsWith("|Zed - $40"));
        Phone.command("Reset All Money");
        Phone.waitFor("the money", () -> rows().endsWith("|Zed - $300"));

        // Fills the computer seats up to 22, with ids starting at 10 plus the current count.
        for (int i = GameController.getComputerPlayers().size(); i < 22; i++)
            GameController.savePlayer(new Player(i + 10, "P" + i, 2, 5, 1000));
        Holdem.gotoOtherPlayersScreen(0);
        // 23 rows: <NEW> plus 22 players.
        Phone.waitFor("22 players", () -> ((List) Phone.current()).size() == 23);
        Phone.select("<NEW>");
        alert("New Player", "You can not have more than 22 computer players.");
    }

    /** H17: blinds type, interval and starting blinds; the info screen; the note once. */
    @Test
    public void blinds() throws Exception {
        // 120 seconds is shown as "2 minutes"; the starting blinds are whatever an earlier setting
        // left.
        GameController.blindsTypeSetting = GameController.INCREASE_BY_TIMER;
        GameController.blindIncreaseSecondsSetting = 120;
        Holdem.gotoMainMenu(true);
        Phone.select("Blinds - $");
        assertEquals("Increase every 2 minutes, starting at $5-10", text("Blinds"));
        Phone.command("Edit");
        list("Blinds");
        // Inc. by rounds goes to Rounds, then the one-time note, then Starting Blinds.
        Phone.select("Inc. by rounds");
        list("Rounds");
        Phone.select("3");
        assertEquals("Note: Starting blinds will not take effect until you start a new game.", text("Starting Blinds"));
        Phone.command("OK");
        list("Starting Blinds");
        Phone.select("$25-50");
        Phone.screen("Menu");
        assertEquals(GameController.INCREASE_BY_ROUNDS, GameController.blindsTypeSetting);
        assertEquals(3, GameController.blindIncreaseRoundsSetting);
        // Choosing "$25-50" stores a small blind of 25.
        assertEquals(25, GameController.startingSmallBlindSetting);
        Phone.select("Blinds - $");
        assertEquals("Increase every 3 rounds, starting at $25-50", text("Blinds"));

        Phone.command("Edit");
        list("Blinds");
        // This second pass goes from Time Limit straight to Starting Blinds, because the note is
        // shown only once.
        Phone.select("Inc. by timer");
        list("Time Limit");
        Phone.select("5 minutes");
        list("Starting Blinds");
        Phone.select("$10-20");
        Phone.screen("Menu");
        // 5 minutes is stored as 300 seconds.
        assertEquals(300, GameController.blindIncreaseSecondsSetting);

        Phone.select("Blinds - $");
        form("Blinds");
        Phone.command("Edit");
        list("Blinds");
        // Stay the Same asks for Blind Amounts instead of starting blinds, and the menu row then
        // shows the fixed amounts.
        Phone.select("Stay the Same");
        list("Blind Amounts");
        Phone.select("$50-100");
        Phone.screen("Menu");
        assertEquals(GameController.STAY_THE_SAME, GameController.blindsTypeSetting);
        assertTrue(rows(), rows().indexOf("|Blinds - $50-100|") > 0);
    }

    /** H18: Game Settings are saved on Back and read again from the record store at start. */
    @Test
    public void gameSettingsAreSavedOnBack() throws Exception {
        Phone.select("Game Settings");
        Form f = form("Settings");
        ((ChoiceGroup) f.get(0)).setSelectedIndex(3, true);
        ChoiceGroup switches = (ChoiceGroup) f.get(1);
        boolean[] flags = new boolean[7];
        switches.getSelectedFlags(flags);
        // Flipping sound (flag 0) and Deal'em (flag 4) makes the save visible whatever they were
        // before.
        flags[0] = !flags[0];
        flags[4] = !flags[4];
        switches.setSelectedFlags(flags);
        Phone.command("Back");
        Phone.screen("Menu");
        assertEquals(26, GameController.gameSpeedSetting);
        assertEquals(flags[0], GameController.soundOnSetting);
        assertEquals(flags[4], GameController.dealemButtonSetting);

        // Overwrites the settings in memory, so initSettings must load the stored values back.
        GameController.gameSpeedSetting = 16;
        GameController.soundOnSetting = !flags[0];
        GameController.dealemButtonSetting = !flags[4];
        GameController.initSettings();
        assertEquals(26, GameController.gameSpeedSetting);
        assertEquals(flags[0], GameController.soundOnSetting);
        assertEquals(flags[4], GameController.dealemButtonSetting);
        // Restores the fastest speed that Game.start set.
        GameController.gameSpeedSetting = 4;
    }

    /** H19: game, overall and tournament statistics; Reset clears the overall ones. */
    @Test
    public void statistics() throws Exception {
        Player human = GameController.getHumanPlayer();
        // 2 wins in 8 hands should show as 25%.
        human.hands = 8;
        human.wins = 2;
        GameController.savePlayer(human);
        Phone.select("Stats");
        list("Stats");
        Phone.select("Overall Statistics");
        String overall = text("Overall Statistics");
        assertTrue(overall, overall.indexOf("\nHands: 8\nWins: 2\nPercent Won: 25%") > 0);
        Phone.command("Back");
        list("Stats");
        Phone.select("Game Statistics");
        assertTrue(text("Game Statistics").startsWith("Game Stats for "));
        Phone.command("Back");
        list("Stats");
        Phone.select("Tourn. Statistics");
        assertTrue(text("Tourn. Statistics").indexOf("Tournaments Won: ") > 0);
        Phone.command("Back");
        list("Stats");
        // Reset clears the human's hands and wins; game stats are kept until a new game.
        Phone.command("Reset");
        alert("Stats", "All stats have been reset, except for the game stats.  You need to start a new game to reset the game stats.");
        assertEquals(0, GameController.getHumanPlayer().hands);
        assertEquals(0, GameController.getHumanPlayer().wins);
    }

    /** H20: Set All Money gives everyone the amount; a bad amount is refused. */
    @Test
    public void setAllMoney() throws Exception {
        Phone.select("Set All Money");
        Form f = form("Set All Money");
        // An empty amount is refused.
        Phone.command("OK");
        alert("Set All Money", "Invalid money number.");
        ((TextField) f.get(0)).setString("750");
        Phone.command("OK");
        Phone.screen("Menu");
        // The human gets the amount as holdings, and every computer player gets it as original
        // holdings.
        assertEquals(750, GameController.getHumanPlayer().holdings);
        Vector computers = GameController.getComputerPlayers();
        for (int i = 0; i < computers.size(); i++)
            assertEquals(750, ((Player) computers.elementAt(i)).origHoldings);
    }

    /** H21: six help topics; Next pages on to the last, Back returns to the topics. */
    @Test
    public void helpPages() throws Exception {
        Phone.select("Help");
        list("Help");
        assertEquals("Overview|Rules|Controls|Main Menu Options|Game Settings|Contact", rows());
        Phone.select("Overview");
        String page = text("Help");
        // Five Next presses from Overview reach the sixth topic, Contact.
        for (int i = 1; i <= 5; i++) {
            Phone.command("Next");
            final String previous = page;
            Phone.waitFor("the next page", () -> !text("Help").equals(previous));
            page = text("Help");
        }
        assertTrue(page, page.startsWith("For any issues with this game, please contact"));
        try {
            Phone.command("Next");
            fail("the last page has no Next");
        } catch (AssertionError expected) {
        }
        Phone.command("Back");
        Phone.waitFor("the topics", () -> Phone.current() instanceof List);
        assertEquals("Help", Phone.current().getTitle());
    }

    /** H22: About shows the version. */
    @Test
    public void about() throws Exception {
        Phone.select("About");
        Form f = form("About");
        // Item 0 holds the title line; item 1 starts with the version and the demo notice.
        assertEquals("Aces Texas Hold'em - No Limit\n", ((StringItem) f.get(0)).getText());
        assertTrue(((StringItem) f.get(1)).getText().startsWith("Version 1.2.1\nDemo Version"));
        Phone.command("Back");
        Phone.screen("Menu");
    }
}
