/*
 * Draws text from bitmap glyph sheets at three sizes instead of a device font. The static
 * initializer loads each sheet once. drawString measures the string with charWidth to align it.
 * For each character it then clips to one fixed-size cell and draws the whole sheet offset, so
 * that the cell chosen by charIndex shows through, and moves on by that character's proportional
 * width. The caller's clip is saved first and restored at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPainter
{
    public static Image smallFontImage;
    public static Image mediumFontImage;
    public static Image largeFontImage;
    /**
     * Cell sizes for each sheet. The clip and the sheet offsets use these, while the pen advances
     * by charWidth, which can be narrower.
     */
    public static int smallCharWidth = 7;
    public static int smallCharHeight = 7;
    public static int mediumCharWidth = 8;
    public static int mediumCharHeight = 9;
    public static int largeCharWidth = 9;
    public static int largeCharHeight = 10;

    static
    {
        // A failed load leaves that image null, and drawString at that size then throws from
        // drawImage.
        try
        {
            smallFontImage = Image.createImage("/SmallChars.i");
            mediumFontImage = Image.createImage("/MediumChars.i");
            largeFontImage = Image.createImage("/LargeChars.i");
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * paramAlign 0 puts the left edge at paramX, 1 centres the text on it, and any other value
     * makes the text end there. paramSize 1 and 2 choose the small and medium sheets and any other
     * value the large one. For a size outside 1 to 3, charWidth returns 0, so every glyph lands at
     * the same x.
     */
    public static void drawString(Graphics paramGraphics, String paramString, int paramX, int paramY, int paramSize, int paramAlign)
    {
        if (paramAlign == 2)
        {
            // Only code 2 gets this one-pixel shift left; other right-aligning codes do not.
            paramX--;
        }
        // Saved because each glyph below replaces the clip.
        int clipX = paramGraphics.getClipX();
        int clipY = paramGraphics.getClipY();
        int clipW = paramGraphics.getClipWidth();
        int clipH = paramGraphics.getClipHeight();
        int startX = paramX;
        // Measure the string so it can be aligned
        int calcX = paramX;
        for (int i = 0; i < paramString.length(); i++)
        {
            calcX += charWidth(paramString.charAt(i), paramSize);
        }
        int drawX;
        if (paramAlign == 0)
        {
            drawX = startX;
        }
        else if (paramAlign == 1)
        {
            // Example: "Hi" at size 1 has widths 5 and 3, a total of 8, so drawing starts at
            // paramX - 4. Odd totals round toward paramX, so 7 starts at paramX - 3.
            drawX = startX - (calcX - startX) / 2;
        }
        else
        {
            // Starts one full string width to the left, so the last glyph ends at startX.
            drawX = startX - (calcX - startX);
        }
        for (int i = 0; i < paramString.length(); i++)
        {
            int charIdx = charIndex(paramString.charAt(i));
            int advance = charWidth(paramString.charAt(i), paramSize);
            if (paramSize == 1)
            {
                // The clip always spans a whole cell, even though drawX later moves only by the
                // possibly narrower advance.
                paramGraphics.setClip(drawX, paramY, smallCharWidth, smallCharHeight);
            }
            else if (paramSize == 2)
            {
                paramGraphics.setClip(drawX, paramY, mediumCharWidth, mediumCharHeight);
            }
            else
            {
                paramGraphics.setClip(drawX, paramY, largeCharWidth, largeCharHeight);
            }
            // Glyph sheets hold 10 characters per row
            int row = charIdx / 10;
            // The whole sheet is drawn shifted so the wanted cell falls inside the clip. Example:
            // '$' is index 37, row 3, column 7, so at size 1 the sheet goes at drawX - 49, paramY -
            // 21.
            if (paramSize == 1)
            {
                paramGraphics.drawImage(smallFontImage,
                                        drawX - (charIdx - 10 * row) * smallCharWidth,
                                        paramY - smallCharHeight * row, Graphics.TOP | Graphics.LEFT);
            }
            else if (paramSize == 2)
            {
                paramGraphics.drawImage(mediumFontImage,
                                        drawX - (charIdx - 10 * row) * mediumCharWidth,
                                        paramY - mediumCharHeight * row, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                paramGraphics.drawImage(largeFontImage,
                                        drawX - (charIdx - 10 * row) * largeCharWidth,
                                        paramY - largeCharHeight * row, Graphics.TOP | Graphics.LEFT);
            }
            drawX += advance;
        }
        // Restore the caller's clip
        paramGraphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Returns the pen advance for ch on sheet sizeCode. The lists are tested in order and the
     * first match wins, so at size 2 '@', which appears in both the 8 and 5 lists, gets 8. Upper
     * and lower case get the same width at every size, and a sizeCode outside 1 to 3 gives 0.
     */
    private static int charWidth(char ch, int sizeCode)
    {
        if (sizeCode == 1)
        {
            if (ch == 'M' || ch == 'm' || ch == 'W' || ch == 'w' || ch == '/' || ch == '*' || ch == '#' || ch == '$')
            {
                return 7;
            }
            if (ch == '&')
            {
                return 6;
            }
            if (ch == 'J' || ch == 'j' || ch == '[' || ch == ']' || ch == ',' || ch == ' ')
            {
                return 4;
            }
            if (ch == 'I' || ch == 'i' || ch == ':' || ch == '.' || ch == '\'' || ch == '!')
            {
                return 3;
            }
            return 5;
        }
        if (sizeCode == 2)
        {
            if (ch == 'M' || ch == 'm' || ch == 'T' || ch == 't' || ch == 'W' || ch == 'w'
                || ch == '/' || ch == '@' || ch == '*' || ch == '#' || ch == '$')
            {
                return 8;
            }
            if (ch == 'I' || ch == 'i' || ch == 'J' || ch == 'j' || ch == '1')
            {
                return 6;
            }
            if (ch == '[' || ch == ']' || ch == '@' || ch == ',' || ch == ' ')
            {
                return 5;
            }
            if (ch == ':' || ch == '.' || ch == '\'' || ch == '!')
            {
                return 4;
            }
            return 7;
        }
        if (sizeCode == 3)
        {
            if (ch == 'M' || ch == 'm' || ch == 'W' || ch == 'w' || ch == '/' || ch == '*' || ch == '#')
            {
                return 9;
            }
            if (ch == 'I' || ch == 'i' || ch == 'J' || ch == 'j' || ch == ' ')
            {
                return 6;
            }
            if (ch == '[' || ch == ']' || ch == ',')
            {
                return 5;
            }
            if (ch == ':' || ch == '.' || ch == '\'' || ch == '!')
            {
                return 4;
            }
            return 8;
        }
        return 0;
    }

    /**
     * Maps a character to its cell on the sheet, numbered in rows of 10. Letters of either case
     * share 0 to 25, so 'a' and 'A' both give 0. '1' to '9' give 26 to 34, '0' gives 35, and
     * punctuation runs from 36 to 49. Both quote marks share 43, and anything else, space
     * included, gives 50, which is row 5, column 0.
     */
    private static int charIndex(char ch)
    {
        if (ch >= 'A' && ch <= 'Z')
        {
            return ch - 65;
        }
        if (ch >= 'a' && ch <= 'z')
        {
            return ch - 97;
        }
        if (ch >= '1' && ch <= '9')
        {
            return ch - 49 + 26;
        }
        if (ch == '0')
        {
            return 35;
        }
        if (ch == ':')
        {
            return 36;
        }
        if (ch == '$')
        {
            return 37;
        }
        if (ch == '(')
        {
            return 38;
        }
        if (ch == ')')
        {
            return 39;
        }
        if (ch == '.')
        {
            return 40;
        }
        if (ch == '/')
        {
            return 41;
        }
        if (ch == '&')
        {
            return 42;
        }
        if (ch == '"' || ch == '\'')
        {
            return 43;
        }
        if (ch == '@')
        {
            return 44;
        }
        if (ch == '!')
        {
            return 45;
        }
        if (ch == ',')
        {
            return 46;
        }
        if (ch == '?')
        {
            return 47;
        }
        if (ch == '*')
        {
            return 48;
        }
        if (ch == '#')
        {
            return 49;
        }
        return 50;
    }
}
