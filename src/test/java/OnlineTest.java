/*
 * Covers the way in and each job of the online menu against a local HTTP server started by
 * HeadlessGame: a wrong password, login and logout, finding and searching tables, buddies,
 * changing player info, rankings and cancelling a request in flight. Tests run in name order on
 * one shared MainMidlet and TableCanvas. From b on, each test leaves the player logged in at the
 * online menu so the next can begin there. Other accounts and seats are set up by raw requests,
 * and two tests briefly point TableCanvas.connection.url at another local socket and restore it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The way in, and the online menu's jobs, against the game server's stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest
{
    static MainMidlet midlet;
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        HeadlessGame.startServer();
        // Another player made this account and sits at table 103.
        HeadlessGame.request("q=101|5550002|1|Bea|pw|x|k|");
        HeadlessGame.request("q=2001|5550002|1|Bea|pw|x|k|103|100|");
        midlet = HeadlessGame.startToMenu();
        game = midlet.gameScreen;
    }

    @AfterClass
    public static void stop()
    {
        HeadlessGame.server.destroy();
    }

    /** On the online menu: Find(Table), a table type and a buy-in, to the list. */
    static void findTable(int type, String buyIn) throws Exception
    {
        HeadlessGame.choose(0);
        // Item 0 of the online menu opens table finding at state 80, where buyIn picks the type
        // and amount.
        assertEquals(80, TableCanvas.screenState);
        HeadlessGame.buyIn(type, buyIn);
    }

    /** The table's menu, Main Menu: the player leaves the table and is logged out. */
    static void leaveTable() throws Exception
    {
        HeadlessGame.command(midlet.menuCommand);
        HeadlessGame.command(midlet.selectCommand);
        // Leaving also logs out, so callers log in again afterwards.
        assertEquals(12, TableCanvas.screenState);
        assertEquals(0, TableCanvas.gamePhase);
    }

    /** Waits until the screen's form shows (forms are opened from the canvas's paint). */
    static void showsForm() throws Exception
    {
        HeadlessGame.waitFor(() -> midlet.display.getCurrent() == midlet.form);
    }

    @Test
    public void a_aWrongPasswordShowsTheServersErrorAndStaysOffline() throws Exception
    {
        HeadlessGame.login("5550002", "nope");
        // The server's own error text is shown, and the phase and screen stay where they were
        // before login.
        assertTrue(TableCanvas.errorShown);
        assertEquals("Wrong password.", game.errorText);
        assertEquals(0, TableCanvas.gamePhase);
        assertEquals(12, TableCanvas.screenState);
    }

    @Test
    public void b_loginReachesTheOnlineMenuAndTheRightSoftKeyLogsOut() throws Exception
    {
        HeadlessGame.login("5550001", "pw");
        assertEquals(2, TableCanvas.gamePhase);
        // Bank roll as the server reports it after login; tests c and d check it is back to 2000
        // after each table is left.
        assertEquals(2000, game.bankRoll);
        assertTrue(game.loggedIn);
        // The right soft key logs out; the test logs in again so the later tests start online.
        HeadlessGame.key(-7);
        assertEquals(0, TableCanvas.gamePhase);
        assertFalse(game.loggedIn);
        HeadlessGame.login("5550001", "pw");
        assertEquals(2, TableCanvas.gamePhase);
    }

    @Test
    public void c_findTableChecksTheBuyInPagesTheListAndJoins() throws Exception
    {
        findTable(2, "5000");
        // A buy-in of 5000 for type 2 is refused, with betInputState at 3, and key 53 moves on
        // from there.
        assertEquals(3, game.betInputState);
        HeadlessGame.key(53);
        // A server with no table of the type lists none, and select there does nothing.
        HttpServer noTables = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to this throwaway server on a free port gets the same one-line reply. The
        // URL is swapped in for a single buyIn and restored before the asserts, so only that list
        // request sees no tables.
        noTables.createContext("/", exchange -> {
            byte[] reply = "1007|200|0|\n".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        noTables.start();
        String url = TableCanvas.connection.url;
        TableCanvas.connection.url = "http://127.0.0.1:" + noTables.getAddress().getPort() + "/holdem";
        HeadlessGame.buyIn(1, "500");
        TableCanvas.connection.url = url;
        noTables.stop(0);
        assertEquals(81, TableCanvas.screenState);
        assertEquals(0, game.listSize);
        // On the empty list Select stays at state 81, and the right soft key goes back to the type
        // choice at 80.
        HeadlessGame.key(53);
        assertEquals(81, TableCanvas.screenState);
        HeadlessGame.key(-7);
        assertEquals(80, TableCanvas.screenState);
        HeadlessGame.buyIn(1, "500");
        assertEquals(81, TableCanvas.screenState);
        // Pages hold ten tables. The first page starts at 201, key 54 ('6') shows the last two
        // from 211, and key 52 ('4') returns to the first page.
        assertEquals(10, game.listSize);
        assertEquals(201, game.tableIds[0]);
        HeadlessGame.key(54);
        assertEquals(2, game.listSize);
        assertEquals(211, game.tableIds[0]);
        HeadlessGame.key(52);
        assertEquals(10, game.listSize);
        // One step down then Select joins the second table on the page, 202.
        HeadlessGame.keys(56, 53);
        assertEquals(91, TableCanvas.screenState);
        assertEquals(202, game.selectedTableId);
        assertEquals("House", game.seatNames[7]);
        assertEquals(500, game.seatChips[game.mySeat]);
        leaveTable();
        HeadlessGame.login("5550001", "pw");
        assertEquals(2000, game.bankRoll);
    }

    @Test
    public void d_searchTableJoinsByNumberOrShowsTheError() throws Exception
    {
        findTable(0, "100");
        // Key 48 ('0') opens the search by number, whose form opens from paint.
        HeadlessGame.key(48);
        assertEquals(87, TableCanvas.screenState);
        showsForm();
        // An unknown number shows the server's error and returns to the list.
        midlet.tableNumberField.setString("999");
        HeadlessGame.command(midlet.okCommand);
        assertTrue(TableCanvas.errorShown);
        assertEquals("Table not found.", game.errorText);
        assertEquals(81, TableCanvas.screenState);
        HeadlessGame.key(48);
        showsForm();
        // An empty number sends nothing: no error, the canvas stays current and the list state is
        // kept.
        midlet.tableNumberField.setString("");
        HeadlessGame.command(midlet.okCommand);
        assertEquals(81, TableCanvas.screenState);
        assertSame(game, midlet.display.getCurrent());
        HeadlessGame.key(48);
        showsForm();
        HeadlessGame.command(midlet.cancelMessageCommand);
        assertEquals(81, TableCanvas.screenState);
        HeadlessGame.key(48);
        showsForm();
        midlet.tableNumberField.setString("105");
        HeadlessGame.command(midlet.okCommand);
        assertEquals(91, TableCanvas.screenState);
        assertEquals(105, game.selectedTableId);
        // Joined by number, the poll request ends with the table's suffix, so later polls go to
        // table 105.
        assertTrue(TableCanvas.connection.pollRequest.endsWith("|" + game.tableSuffix + "|"));
        assertEquals(100, game.seatChips[game.mySeat]);
        leaveTable();
        HeadlessGame.login("5550001", "pw");
    }

    @Test
    public void e_findBuddiesListsTheBuddiesAndDeleteRemovesOne() throws Exception
    {
        // Bea and Cid (seats 0 and 1 of table 103) are made buddies the way Add Buddy at that
        // table does.
        HeadlessGame.request("q=101|5550003|1|Cid|pw|x|k|");
        HeadlessGame.request("q=2001|5550003|1|Cid|pw|x|k|103|100|");
        String me = "|5550001|1|PLAYER|pw|x|k|";
        // The player is seated at 103 by a raw join, and field 2 of the reply is the suffix the
        // buddy requests need.
        String suffix = HeadlessGame.request("q=2001" + me + "103|100|")[2];
        HeadlessGame.request("q=1004" + me + suffix + "|0|");
        HeadlessGame.request("q=1004" + me + suffix + "|1|");
        HeadlessGame.choose(1);
        assertEquals(82, TableCanvas.screenState);
        assertEquals(2, game.listSize);
        assertEquals("Bea", game.buddyNames[0]);
        assertEquals(1, game.buddyStatuses[0]);
        // Delete removes the entry at the top, so Cid moves up to index 0 and a second Delete
        // empties the list.
        HeadlessGame.command(midlet.deleteCommand);
        assertEquals(82, TableCanvas.screenState);
        assertEquals(1, game.listSize);
        assertEquals("Cid", game.buddyNames[0]);
        HeadlessGame.command(midlet.deleteCommand);
        assertEquals(0, game.listSize);
        // The server's own count of the player's buddies, read from field 2 of request 1005, is
        // "0" after both deletes.
        assertEquals("0", HeadlessGame.request("q=1005" + me)[2]);
        HeadlessGame.command(midlet.backCommand);
        assertEquals(12, TableCanvas.screenState);
        assertEquals(2, TableCanvas.gamePhase);
    }

    /** Sends the command and waits for the new form it opens. */
    static void toForm(javax.microedition.lcdui.Command command) throws Exception
    {
        // Forms are replaced rather than reused, so the test waits for a different form object
        // that is also on screen.
        Object old = midlet.form;
        HeadlessGame.command(command);
        HeadlessGame.waitFor(() -> midlet.form != old && midlet.display.getCurrent() == midlet.form);
    }

    @Test
    public void f_changeInfoSavesNameAboutMeAvatarAndPassword() throws Exception
    {
        // The cursor is put back on the first item before choose picks item 2, the info screen at
        // state 60.
        game.menuCursor = 0;
        HeadlessGame.choose(2);
        assertEquals(60, TableCanvas.screenState);
        showsForm();
        toForm(midlet.changeNameCommand);
        midlet.nameField.setString("Ann");
        toForm(midlet.okCommand);
        // The about-me text is edited in a new message box, so the test waits for a new box object
        // to be shown.
        Object box = midlet.messageBox;
        HeadlessGame.command(midlet.changeAboutCommand);
        HeadlessGame.waitFor(() -> midlet.messageBox != box && midlet.display.getCurrent() == midlet.messageBox);
        midlet.messageBox.setString("Plays on");
        toForm(midlet.okCommand);
        HeadlessGame.command(midlet.changeAvatarCommand);
        assertEquals(86, TableCanvas.screenState);
        // Key 54 moves the avatar choice on by one, which is why avatarIndex reads 1 after saving.
        // The left soft key then confirms and opens a new info form.
        HeadlessGame.key(54);
        Object form = midlet.form;
        HeadlessGame.key(-6);
        HeadlessGame.waitFor(() -> midlet.form != form && midlet.display.getCurrent() == midlet.form);
        assertEquals(60, TableCanvas.screenState);
        toForm(midlet.changePasswordCommand);
        midlet.passwordField.setString("pw");
        midlet.newPasswordField.setString("pw2");
        // A confirmation that differs from the new password leads to state 89. Refilling all three
        // fields with matching values returns to 60.
        midlet.confirmPasswordField.setString("pw3");
        toForm(midlet.okCommand);
        assertEquals(89, TableCanvas.screenState);
        midlet.passwordField.setString("pw");
        midlet.newPasswordField.setString("pw2");
        midlet.confirmPasswordField.setString("pw2");
        toForm(midlet.okCommand);
        assertEquals(60, TableCanvas.screenState);
        // Save sends the changes and returns to the online menu without an error.
        HeadlessGame.command(midlet.saveCommand);
        assertFalse(TableCanvas.errorShown);
        assertEquals(12, TableCanvas.screenState);
        // Clearing the name locally means that seeing "Ann" on reopening proves it came back from
        // the server.
        game.playerName = "";
        HeadlessGame.choose(2);
        showsForm();
        assertEquals("Ann", game.playerName);
        assertEquals("Plays on", game.aboutMe);
        assertEquals(1, game.avatarIndex);
        HeadlessGame.command(midlet.cancelMessageCommand);
        HeadlessGame.key(-7);
        // Logging in with pw2 shows the password change reached the server.
        HeadlessGame.login("5550001", "pw2");
        assertEquals(2, TableCanvas.gamePhase);
    }

    @Test
    public void g_rankingShowsTheThreeRanks() throws Exception
    {
        HeadlessGame.choose(3);
        assertEquals(51, TableCanvas.screenState);
        assertEquals(1, game.rankings[0]);
        assertEquals(1, game.rankings[2]);
        HeadlessGame.command(midlet.backCommand);
        assertEquals(12, TableCanvas.screenState);
        assertEquals(2, TableCanvas.gamePhase);
    }

    @Test
    public void h_cancelWhileConnectingEndsTheRequest() throws Exception
    {
        // A bound socket that never answers keeps the request waiting; the try closes it once the
        // URL is restored.
        try (ServerSocket silent = new ServerSocket(0))
        {
            String url = TableCanvas.connection.url;
            TableCanvas.connection.url = "http://127.0.0.1:" + silent.getLocalPort() + "/holdem";
            HeadlessGame.display().keyPressed(53);
            // Cancel is sent only once state 32 is reached and the request thread is busy, and
            // after a short pause.
            HeadlessGame.waitFor(() -> TableCanvas.screenState == 32 && game.threadBusy);
            Thread.sleep(300);
            HeadlessGame.command(midlet.cancelCommand);
            TableCanvas.connection.url = url;
        }
        // The cancelled request ends with its own error text and a return to state 12.
        assertTrue(TableCanvas.errorShown);
        assertEquals("Request cancelled.", game.errorText);
        assertEquals(12, TableCanvas.screenState);
    }
}
