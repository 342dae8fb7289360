/*
 * Starts the MIDlet headlessly up to the state startToMenu reaches, then has the host pause and
 * resume it. It checks that the same canvas stays current and keeps screen state 12.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsThroughTheTitleToTheMainMenu() throws Exception
    {
        MainMidlet midlet = HeadlessGame.startToMenu();
        assertEquals(12, TableCanvas.screenState);
        assertSame(midlet.gameScreen, midlet.display.getCurrent());
        // The host pauses and resumes the MIDlet (MicroEmulator does on iconify and deiconify).
        TableCanvas game = midlet.gameScreen;
        org.microemu.MIDletBridge.getMIDletAccess(midlet).pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess(midlet).startApp();
        HeadlessGame.settle();
        // The resume must keep the existing canvas rather than build a new one.
        assertSame(game, midlet.gameScreen);
        assertEquals(12, TableCanvas.screenState);
        assertSame(game, midlet.display.getCurrent());
    }
}
