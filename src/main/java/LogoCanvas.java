/*
 * Shows a splash screen, a white background with the logo centred, while run builds the game
 * screen on a separate thread. MainMidlet.startApp starts that thread and then shows this canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoCanvas
extends Canvas
implements Runnable
{
    public MainMidlet midlet;
    public Thread thread;
    public Image logoImage;

    public LogoCanvas(MainMidlet paramMidlet)
    {
        midlet = paramMidlet;
        try
        {
            // A failed load leaves logoImage null, so paint draws only the white fill and asks for
            // another repaint.
            logoImage = Image.createImage("/Companylogo.i");
        }
        catch (Exception ex)
        {
        }
    }

    public final void paint(Graphics paramGraphics)
    {
        paramGraphics.setColor(255, 255, 255);
        paramGraphics.fillRect(0, 0, getWidth(), getHeight());
        if (logoImage != null)
        {
            // Putting the bottom edge at half the screen height plus half the image height
            // centres the image.
            paramGraphics.drawImage(logoImage,
                                    getWidth() / 2,
                                    getHeight() / 2 + logoImage.getHeight() / 2,
                                    Graphics.HCENTER | Graphics.BOTTOM);
        }
        else
        {
            repaint();
        }
    }

    public final void run()
    {
        // gameScreen is set and listening to the midlet before action 11 runs on this thread.
        midlet.gameScreen = new TableCanvas(midlet);
        midlet.gameScreen.setCommandListener(midlet);
        midlet.gameScreen.runNetworkAction(11);
        System.gc();
    }
}
