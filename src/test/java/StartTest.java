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
    }
}
