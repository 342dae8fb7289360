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
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet
                && ((MainMidlet) MIDletBridge.getCurrentMIDlet()).gameScreen != null && TableCanvas.screenState == 11);
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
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

    /** Waits until no worker thread runs and the fade is complete. */
    public static void settle() throws Exception
    {
        Thread.sleep(50);
        waitFor(() -> !midlet.gameScreen.threadBusy && midlet.gameScreen.fadeLevel >= 128 && TableCanvas.screenState != 30);
    }

    public interface Condition
    {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
