import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Jar resources, and images made from palette image data. A palette (.p) holds 3 bytes, red,
 * green and blue, for each of its colours. Image data (.d) holds one palette index byte a pixel,
 * row after row, and the frames of a sheet one after another.
 */
public final class ResourceUtil
{
    /** The resource's bytes, or null when it cannot be read. */
    public static byte[] readResource(String paramPath)
    {
        try
        {
            // A missing resource makes the read throw, and the catch returns null, as it does for
            // any read error.
            InputStream in = ResourceUtil.class.getResourceAsStream(paramPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1)
            {
                out.write(ch);
            }
            in.close();
            return out.toByteArray();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Builds frame paramFrame of a sheet of paramColours colours. Pixels of palette index
     * paramTransparent are left clear (-1 clears none), and paramTurns turns the image a quarter
     * clockwise each. paramOffset is where the sheet starts in paramData.
     */
    public static Image buildImage(int paramWidth, int paramHeight, int paramColours, byte[] paramData, byte[] paramPalette,
                                   int paramTransparent, int paramTurns, int paramFrame, int paramOffset)
    {
        int[] colours = new int[paramColours];
        for (int index = 0; index < paramColours; index++)
        {
            if (index != paramTransparent)
            {
                // Palette bytes 255, 128, 0 give 0xFFFF8000. The transparent index keeps 0, which
                // createRGBImage with alpha draws fully clear.
                colours[index] = 0xFF000000 | (paramPalette[3 * index] & 255) << 16
                    | (paramPalette[3 * index + 1] & 255) << 8 | paramPalette[3 * index + 2] & 255;
            }
        }
        int[] rgb = new int[paramWidth * paramHeight];
        // Frames follow one another, so frame 2 of a 16 x 16 sheet at offset 0 starts at byte 512.
        int start = paramOffset + paramFrame * paramWidth * paramHeight;
        // An odd number of turns swaps width and height.
        int width = paramTurns % 2 == 0 ? paramWidth : paramHeight;
        for (int y = 0; y < paramHeight; y++)
        {
            for (int x = 0; x < paramWidth; x++)
            {
                // Each quarter turn moves pixel (x, y) of a w x h image to (h - 1 - y, x).
                int toX = x;
                int toY = y;
                int w = paramWidth;
                int h = paramHeight;
                for (int turn = 0; turn < paramTurns; turn++)
                {
                    int turnedX = h - 1 - toY;
                    toY = toX;
                    toX = turnedX;
                    h = w;
                    // h takes the old w, and w the old h, so the next turn works on the turned
                    // size. On a 4 x 2 image, one turn sends (0, 0) to (1, 0) in a 2-wide result.
                    w = paramWidth + paramHeight - h;
                }
                // Data bytes are read unsigned and must be below paramColours, or the lookup
                // throws.
                rgb[toY * width + toX] = colours[paramData[start + y * paramWidth + x] & 255];
            }
        }
        return Image.createRGBImage(rgb, width, paramTurns % 2 == 0 ? paramHeight : paramWidth, true);
    }
}
