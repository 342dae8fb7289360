/*
 * Starts the game once to its main menu and shares that MIDlet and canvas among all the tests,
 * which send keys through HeadlessGame and read the canvas's public state. Each test that opens a
 * screen leaves it with Back, and the sound test toggles twice, so the next test finds the main
 * menu (state 12) again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu and the screens it opens, each left again with Back. */
public class MenuTest
{
    static MainMidlet midlet;
    static TableCanvas game;

    @BeforeClass
    public static void start() throws Exception
    {
        midlet = HeadlessGame.startToMenu();
        game = midlet.gameScreen;
    }

    /** Moves the cursor down to the item with 8 and selects it with 5. */
    static void choose(int item) throws Exception
    {
        // There is no step limit: the cursor wraps from the last item, 5, to 0, so any item from 0
        // to 5 is reached from any start.
        while (game.menuCursor != item)
        {
            HeadlessGame.key(56);
        }
        HeadlessGame.key(53);
    }

    @Test
    public void cursorMovesWithTwoAndEightAndWraps() throws Exception
    {
        // An earlier test may have left the cursor anywhere, so it is first brought to the top
        // item.
        while (game.menuCursor != 0)
        {
            HeadlessGame.key(56);
        }
        HeadlessGame.keys(56, 56);
        assertEquals(2, game.menuCursor);
        // Key 2 moves up and wraps: from 2 to 1, to 0, then to 5, the last of the six items.
        HeadlessGame.keys(50, 50, 50);
        assertEquals(5, game.menuCursor);
        HeadlessGame.key(56);
        assertEquals(0, game.menuCursor);
        assertEquals("Exit", game.menuItems[5]);
    }

    @Test
    public void instructionPagesThroughTheHelpTextAndBackReturns() throws Exception
    {
        choose(1);
        assertEquals(41, TableCanvas.screenState);
        assertEquals(164, game.helpLines.length);
        for (int line = 0; line < game.helpLines.length; line++)
        {
            assertNotNull("line " + line, game.helpLines[line]);
        }
        // One press of 8 moves scrollY from 0 to -80, and one press of 2 brings it back to 0.
        HeadlessGame.key(56);
        assertEquals(-80, TableCanvas.scrollY);
        HeadlessGame.key(50);
        assertEquals(0, TableCanvas.scrollY);
        HeadlessGame.command(midlet.backCommand);
        assertEquals(12, TableCanvas.screenState);
    }

    @Test
    public void aboutShowsItsLinesAndBackReturns() throws Exception
    {
        choose(4);
        assertEquals(42, TableCanvas.screenState);
        assertEquals("Developed by:", game.aboutLines[3]);
        HeadlessGame.command(midlet.backCommand);
        assertEquals(12, TableCanvas.screenState);
    }

    @Test
    public void textGivesBackTheCallersClip() throws Exception
    {
        // The table types draw their labels inside each choice's clipped cell.
        javax.microedition.lcdui.Graphics graphics = javax.microedition.lcdui.Image.createImage(128, 128).getGraphics();
        // The clip is one choice's cell; after the text is drawn, its x, y and width must still be
        // what the caller set.
        graphics.setClip(47, 49, 34, 18);
        TextPainter.drawString(graphics, "Pot(T)", 64, 54, 2, 1);
        assertEquals(47, graphics.getClipX());
        assertEquals(49, graphics.getClipY());
        assertEquals(34, graphics.getClipWidth());
    }

    @Test
    public void highScoreResetCreditSetsTheBankRollTo2000() throws Exception
    {
        // The bank roll (slot 1) is set low first, so that the reset to 2000 shows.
        game.session.values[1] = 35;
        choose(2);
        assertEquals(50, TableCanvas.screenState);
        HeadlessGame.command(midlet.resetCreditCommand);
        assertEquals(2000, game.session.values[1]);
        HeadlessGame.command(midlet.backCommand);
        assertEquals(12, TableCanvas.screenState);
    }

    @Test
    public void soundOffAndOnTogglesEverySoundAndTheLabel() throws Exception
    {
        SoundPlayer[] sounds = {TableCanvas.introMusic, TableCanvas.winMusic, TableCanvas.loseMusic,
            TableCanvas.betSound, TableCanvas.cardSound, TableCanvas.loseSound};
        // Item 3 reads "Sound Off" while sound plays; selecting it turns all six sounds off, and
        // the label then offers "Sound On".
        choose(3);
        assertEquals("Sound On", game.menuItems[3]);
        for (SoundPlayer sound : sounds)
        {
            assertFalse(sound.enabled);
        }
        // The cursor is still on item 3, so 5 turns every sound back on.
        HeadlessGame.key(53);
        assertEquals("Sound Off", game.menuItems[3]);
        for (SoundPlayer sound : sounds)
        {
            assertTrue(sound.enabled);
        }
    }
}
