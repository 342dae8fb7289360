import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in-process the way the emulator does (MicroEmulator's Headless with the JAD's
 * properties) and sends keys and commands through the emulator's display. Each test class runs
 * in a JVM of its own, so each starts from a new MIDlet and an empty record store.
 */
public class HeadlessGame
{
    public static MainMidlet midlet;

    public static MainMidlet start() throws Exception
    {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "target/holdem.jad", "MainMidlet"});
        // The MIDlet, its canvas and screen state 11 must all be in place before the keys start.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet
                && ((MainMidlet) MIDletBridge.getCurrentMIDlet()).gameScreen != null && TableCanvas.screenState == 11);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        // The first key must reach the canvas, and not a worker or another screen.
        waitFor(() -> !midlet.gameScreen.threadBusy && midlet.display.getCurrent() == midlet.gameScreen);
        return midlet;
    }

    /** From the title, past "Press Any Key", to the main menu. */
    public static MainMidlet startToMenu() throws Exception
    {
        start();
        key(53);
        waitFor(() -> TableCanvas.screenState == 12);
        return midlet;
    }

    public static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A key press and release on the shown screen, then a wait until its work is done. */
    public static void key(int code) throws Exception
    {
        display().keyPressed(code);
        // Both press and release are sent, so the screen sees a whole key stroke.
        display().keyReleased(code);
        settle();
    }

    public static void keys(int... codes) throws Exception
    {
        for (int code : codes)
        {
            key(code);
        }
    }

    public static void command(Command command) throws Exception
    {
        display().commandAction(command, midlet.display.getCurrent());
        settle();
    }

    /**
     * Waits until the emulator's event thread has handled what was sent, no worker thread runs
     * and the fade is complete.
     */
    public static void settle() throws Exception
    {
        // callSerially runs after the events already queued, so the countdown shows that they were
        // handled.
        java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
        midlet.display.callSerially(handled::countDown);
        if (!handled.await(20, java.util.concurrent.TimeUnit.SECONDS))
        {
            throw new AssertionError("the event thread is stuck");
        }
        // Screen state 30 is also waited out.
        waitFor(() -> !midlet.gameScreen.threadBusy && midlet.gameScreen.fadeLevel >= 128 && TableCanvas.screenState != 30);
    }

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception
    {
        // Conditions are checked every 20 ms, for at most 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Moves the main menu's cursor down to the item with 8 and selects it with 5. */
    public static void choose(int item) throws Exception
    {
        // At most 8 steps, so an item never reached cannot loop forever; 5 then selects whatever
        // the cursor is on.
        for (int step = 0; step < 8 && midlet.gameScreen.menuCursor != item; step++)
        {
            key(56);
        }
        key(53);
    }

    /** On the table types, one (0 to 2, moved to with 4 and 6) and a buy-in, keyed in digit by digit. */
    public static void buyIn(int tableType, String amount) throws Exception
    {
        // gamePhase is the highlighted table type here: 6 moves up, 4 moves down, at most three
        // steps.
        for (int step = 0; step < 3 && TableCanvas.gamePhase != tableType; step++)
        {
            key(TableCanvas.gamePhase < tableType ? 54 : 52);
        }
        command(midlet.buyInCommand);
        for (int digit = 0; digit < amount.length(); digit++)
        {
            // The char is passed as the key code, and the MIDP number keys use the codes of '0' to
            // '9', so "50" sends 53 then 48.
            key(amount.charAt(digit));
        }
        command(midlet.buyInCommand);
    }

    /** True while the action menu waits for the player. */
    public static boolean playersTurn()
    {
        TableCanvas game = midlet.gameScreen;
        // Every condition must hold; the action menu alone can show while an action delay or a
        // showdown is still pending.
        return TableCanvas.gamePhase == 3 && game.actingSeat == game.mySeat && game.actionCount > 0 && game.actionDelay == 0
            && !game.showdownPending && !game.showdownReady;
    }

    /** The player checks or calls on each turn until the hand is over and its result shows. */
    public static void playHandCalling() throws Exception
    {
        TableCanvas game = midlet.gameScreen;
        // Capped at 100 turns, so a hand that never ends fails on the wait instead of looping.
        for (int turn = 0; turn < 100 && game.resultType == 0; turn++)
        {
            waitFor(() -> playersTurn() || game.showdownReady || game.resultType != 0);
            if (game.resultType != 0)
            {
                break;
            }
            if (game.showdownReady)
            {
                key(53);
            }
            else if (game.resultType == 0)
            {
                // Key 1 when the first option is 4 or there are exactly two options; otherwise key
                // 2.
                key(game.actionOptions[0] == 4 || game.actionCount == 2 ? 49 : 50);
            }
        }
    }

    public static Process server;

    /** Starts the game server's stand-in (stubs/) on the JAD's address, as the README does. */
    public static void startServer() throws Exception
    {
        // A stand-in left running from before would answer from its own old state.
        new java.net.ServerSocket(18080, 1, java.net.InetAddress.getByName("127.0.0.1")).close();
        // The java launcher runs the single source file directly; its output goes to
        // target/game-server.log.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "18080")
            .redirectErrorStream(true).redirectOutput(new java.io.File("target/game-server.log")).start();
        // Ready once a TCP connection succeeds.
        waitFor(() -> {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 18080))
            {
                return true;
            }
            catch (java.io.IOException e)
            {
                return false;
            }
        });
    }

    /** A request to the stand-in from another client, such as a second player. */
    public static String[] request(String request) throws Exception
    {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18080/holdem").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(request.getBytes("UTF-8"));
        // Only the reply's first line is used. String.split drops every trailing empty field, so a
        // reply ending "||" gives fewer fields here than NetClient.split.
        return new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(), "UTF-8")).readLine().split("\\|");
    }

    /** From the main menu, the login form with the right soft key, a phone number and a password. */
    public static void login(String phone, String password) throws Exception
    {
        key(-7);
        waitFor(() -> midlet.display.getCurrent() == midlet.form && TableCanvas.screenState == 95);
        // The fields are set directly; no keys are typed.
        midlet.nameField.setString(phone);
        midlet.passwordField.setString(password);
        command(midlet.loginCommand);
    }
}
