import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit on the main menu shows "Powered by", fades in and ends the MIDlet, not the JVM. */
public class ExitTest
{
    @Test
    public void exitFadesInThePoweredByScreenAndEndsTheMidlet() throws Exception
    {
        MainMidlet midlet = HeadlessGame.startToMenu();
        // Each press of 8 moves the menu cursor down one item; five reach Exit.
        for (int step = 0; step < 5; step++)
        {
            HeadlessGame.key(56);
        }
        // Only a press is sent, with no settle, and the test waits on the screen state and the
        // MIDlet change itself.
        HeadlessGame.display().keyPressed(53);
        HeadlessGame.waitFor(() -> TableCanvas.screenState == 20);
        HeadlessGame.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(20, TableCanvas.screenState);
        // 128 is the full fade level that settle also waits for.
        assertEquals(128, midlet.gameScreen.fadeLevel);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
