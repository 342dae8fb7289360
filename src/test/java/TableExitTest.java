/*
 * Drives a headless game from the start through choice 0 and a buy-in of "200", then opens the
 * menu and sends key 56 twice and the select command. It then waits for the MIDlet to end and
 * reads the saved store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit in the offline table's menu saves the table, then ends the MIDlet. */
public class TableExitTest
{
    @Test
    public void exitAtTheTableSavesItAndEndsTheMidlet() throws Exception
    {
        MainMidlet midlet = HeadlessGame.startToMenu();
        HeadlessGame.choose(0);
        HeadlessGame.buyIn(0, "200");
        HeadlessGame.command(midlet.menuCommand);
        assertTrue(TableCanvas.inputLocked);
        HeadlessGame.keys(56, 56);
        HeadlessGame.display().commandAction(midlet.selectCommand, midlet.gameScreen);
        // The MIDlet counts as ended once the bridge's current MIDlet is no longer this one.
        HeadlessGame.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        int[] saved = new GameStore().values;
        assertEquals(200, saved[11]);
        assertEquals(2000, saved[1]);
        assertEquals(1, saved[12]);
    }
}
