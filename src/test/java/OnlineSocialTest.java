/*
 * Drives the MIDlet headlessly through the social side of an online table, where a second account,
 * Bea, is registered and seated by raw requests before the player logs in and joins. The tests run
 * in name order and share one MainMidlet and its TableCanvas, so each test starts on the screen
 * the previous one left. Tests a and b return to the table, c leaves it and ends at the buddy
 * list, and d logs out, rejoins and exits the MIDlet. Bea's side is played by calling
 * HeadlessGame.request with BEA's fields and the table's suffix, never through the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** User details, buddies, messages and leaving at an online table where Bea sits too. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineSocialTest
{
    /**
     * Pipe-delimited account fields, appended after a request code so that each request made for
     * Bea carries her number, name and password.
     */
    static final String BEA = "|5550002|1|Bea|pw|x|k|";
    static MainMidlet midlet;
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        // Bea's account is made and seated before the MIDlet starts, so the join in joinTable
        // finds her already in seat 0.
        HeadlessGame.startServer();
        HeadlessGame.request("q=101" + BEA);
        HeadlessGame.request("q=2001" + BEA + "101|100|");
        midlet = HeadlessGame.startToMenu();
        game = midlet.gameScreen;
        joinTable();
    }

    @AfterClass
    public static void stop()
    {
        HeadlessGame.server.destroy();
    }

    /** Logs in and joins table 101, the first 2/4 table, where Bea has seat 0. */
    static void joinTable() throws Exception
    {
        HeadlessGame.login("5550004", "pw");
        HeadlessGame.choose(0);
        // Buy-in of 100 at table type 0; the list that follows is where key 53 ('5') picks the
        // first table.
        HeadlessGame.buyIn(0, "100");
        HeadlessGame.key(53);
        assertEquals(91, TableCanvas.screenState);
    }

    /** The table's menu (its Menu command, unless it is open), moved down to the item and selected. */
    static void tableMenu(int item) throws Exception
    {
        // helpActive is read as the menu being open: test a sees it set after backing out of the
        // details and cleared by Resume. So Menu is sent only when the menu is closed.
        if (!game.helpActive)
        {
            HeadlessGame.command(midlet.menuCommand);
        }
        // Key 56 ('8') moves the cursor down. The loop gives up after five presses, and Select is
        // then sent wherever the cursor stopped.
        for (int step = 0; step < 5 && game.menuCursor != item; step++)
        {
            HeadlessGame.key(56);
        }
        HeadlessGame.command(midlet.selectCommand);
    }

    static String[] beaPolls(int room) throws Exception
    {
        // The same request test c sends in its loop: Bea's fields, the current table's suffix and
        // a room number.
        return HeadlessGame.request("q=200" + BEA + game.tableSuffix + "|" + room + "|");
    }

    @Test
    public void a_userDetailsShowsASeatsPlayerAndAddsABuddy() throws Exception
    {
        assertEquals("Bea", game.seatNames[0]);
        // Item 1 of the table menu opens the user details at state 93.
        tableMenu(1);
        assertEquals(93, TableCanvas.screenState);
        // Down followed by the left soft key keeps state 93, while key 50 ('2') followed by the
        // soft key moves on to 94, the state whose form shows Bea's details.
        HeadlessGame.keys(56, -6);
        assertEquals(93, TableCanvas.screenState);
        HeadlessGame.keys(50, -6);
        assertEquals(94, TableCanvas.screenState);
        // Forms are opened from the canvas's paint, so the fields are read only once the form is
        // current.
        HeadlessGame.waitFor(() -> midlet.display.getCurrent() == midlet.form);
        assertEquals("Bea", game.playerName);
        assertEquals(0, game.rebuyCount);
        // Add Buddy must leave no error and return to state 93; test c later finds Bea in the
        // buddy list because of this step.
        HeadlessGame.command(midlet.addBuddyCommand);
        assertFalse(TableCanvas.errorShown);
        assertEquals(93, TableCanvas.screenState);
        // The right soft key goes back to the table with the menu still open, which Resume then
        // closes.
        HeadlessGame.key(-7);
        assertEquals(91, TableCanvas.screenState);
        assertTrue(game.helpActive);
        HeadlessGame.command(midlet.resumeCommand);
        assertFalse(game.helpActive);
    }

    @Test
    public void b_messagesAreSentAndArriveInTheMessageBox() throws Exception
    {
        tableMenu(2);
        assertEquals(92, TableCanvas.screenState);
        HeadlessGame.waitFor(() -> midlet.display.getCurrent() == midlet.form);
        // Send with nothing typed only switches to the message box; the text is set there and a
        // second Send posts it.
        HeadlessGame.command(midlet.replyCommand);
        HeadlessGame.command(midlet.sendCommand);
        assertTrue(midlet.display.getCurrent() == midlet.messageBox);
        midlet.messageBox.setString("Good luck");
        HeadlessGame.command(midlet.sendCommand);
        // The player's own message comes back as sender "PLAYER" in slot 0, its text stored with a
        // trailing newline.
        HeadlessGame.waitFor(() -> "PLAYER".equals(game.messageSenders[0]));
        assertEquals("Good luck\n", game.messageBoxes[0].elementAt(0));
        HeadlessGame.waitFor(() -> midlet.display.getCurrent() == midlet.form);
        HeadlessGame.command(midlet.replyCommand);
        HeadlessGame.command(midlet.cancelMessageCommand);
        assertEquals(92, TableCanvas.screenState);
        HeadlessGame.waitFor(() -> midlet.display.getCurrent() == midlet.form);
        HeadlessGame.command(midlet.cancelMessageCommand);
        assertEquals(91, TableCanvas.screenState);
        // Bea posts "Thanks" straight to the server. It lands in slot 1 and reopens the message
        // form without any key press.
        HeadlessGame.request("q=205" + BEA + game.tableSuffix + "|Thanks|");
        HeadlessGame.waitFor(() -> "Bea".equals(game.messageSenders[1]) && midlet.display.getCurrent() == midlet.form);
        HeadlessGame.command(midlet.cancelMessageCommand);
        assertTrue(midlet.display.getCurrent() == game);
    }

    @Test
    public void c_mainMenuLeavesTheTableAndReturnsTheChips() throws Exception
    {
        // Saved before leaving, because Bea's polls after the player has gone must still name this
        // table.
        String suffix = game.tableSuffix;
        tableMenu(0);
        assertEquals(12, TableCanvas.screenState);
        assertEquals(0, TableCanvas.gamePhase);
        assertFalse(game.loggedIn);
        String[] left = null;
        // Polls as Bea through successive rooms until a reply whose third field is "2007"; its
        // fourth field is then checked.
        for (int room = 1; left == null || !left[2].equals("2007"); room++)
        {
            left = HeadlessGame.request("q=200" + BEA + suffix + "|" + room + "|");
        }
        assertEquals("1", left[3]);
        HeadlessGame.login("5550004", "pw");
        // A bank roll of 2000 again shows that the 100 bought in at the table was returned on
        // leaving.
        assertEquals(2000, game.bankRoll);
        HeadlessGame.choose(1);
        assertEquals(82, TableCanvas.screenState);
        // Bea heads the buddy list because test a added her.
        assertEquals("Bea", game.buddyNames[0]);
        HeadlessGame.command(midlet.backCommand);
    }

    @Test
    public void d_exitLogsOutFirst() throws Exception
    {
        // The right soft key logs out from the online menu, so joinTable can log in again.
        HeadlessGame.key(-7);
        joinTable();
        // Bea sends the same request code that OnlineTest uses to make buddies, naming the
        // player's seat.
        HeadlessGame.request("q=1004" + BEA + game.tableSuffix + "|" + game.mySeat + "|");
        // Field 4 of Bea's 1005 request reads "1" while the player is at the table, and "10" is
        // expected only after the exit has gone through.
        assertEquals("1", HeadlessGame.request("q=1005" + BEA)[4]);
        HeadlessGame.command(midlet.menuCommand);
        // Four steps down from the top reach the menu item that exits.
        HeadlessGame.keys(56, 56, 56, 56);
        HeadlessGame.display().commandAction(midlet.selectCommand, game);
        // The emulator's current MIDlet changing away from this one marks the exit as finished.
        HeadlessGame.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals("10", HeadlessGame.request("q=1005" + BEA)[4]);
    }
}
