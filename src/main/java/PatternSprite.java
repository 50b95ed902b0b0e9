/*
 * Draws an amount of money as a grid of chip tiles. paintAt takes the amount from the source's
 * total, or else from the target player's round bet or chips. It breaks that amount into the
 * values in pattern in array order, drawing one tile per unit, with the tile for index i taken
 * from image column i. Tiles stack upward in columns of values[9] rows, then move right, up to
 * values[8] columns. When the grid fills with money left over, a single overflow tile from the
 * column after the last entry is drawn instead; copyAt builds the same sprite at a new position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PatternSprite extends Widget
{
    private int[] pattern;
    private byte patternLength;
    // true draws the player's round bet, false the player's chips
    private boolean byCount;

    public PatternSprite(final int layer, final int[] values, final boolean byCount,
                         final Image img, final int[] pattern)
    {
        //0=x,1=y,2=xofs,3=yofs,4=w,5=h,6=widthspacing,7=heightspacing
        //8=maxcolumns,9=rows
        super(12, layer, values, img, -1);
        this.byCount = byCount;
        this.pattern = pattern;
        patternLength = (byte)pattern.length;
    }

    public void paintAt(final Graphics g, final byte layer, int x, int y,
                              final Player2 target)
    {
        if (this.layer != layer || !visible)
        {
            return;
        }
        if (this.source != null || target != null)
        {
            long dollars = 0;
            if (this.source != null)
            {
                dollars = this.source.getTotal();
            }
            else
            {
                dollars = (byCount ? target.roundBet : target.chips);
            }
            if (dollars > 0 && image == null)
            {
                if (PokerBase.chipsImage == null)
                {
                    PokerBase.chipsImage = PokerBase.instance.getChipsImage();
                }
                // The image is taken from the shared chips image only once something will be drawn.
                image = PokerBase.chipsImage;
            }
            // dy starts one tile height above y, and each further row moves up by values[7].
            int dx = x, dy = y - values[5];
            final int baseY = dy;
            int cols = 1, rows = 1;
            // Example: pattern {100, 25, 5} and 237 draws two 100 tiles, one 25 tile and two 5
            // tiles; the remaining 2 is below every entry and is not drawn.
            for (int i = 0; dollars > 0 && i < pattern.length; i++)
            {
                final int dollarAmount = pattern[i];
                for (long stacks = dollars / dollarAmount; stacks > 0; stacks--)
                {
                    dollars -= dollarAmount;
                    // The test runs after the subtraction, so the last cell shows the overflow
                    // tile only when money remains; an amount that exactly fills the grid gets a
                    // normal tile there.
                    if (dollars > 0 && cols == values[8] && rows == values[9])
                    {
                        // grid is full: draw the overflow marker and stop
                        drawClipped(g, dx, dy, values[2] + patternLength * values[4], values[3],
                            values[4], values[5], image);
                        stacks = dollars = 0;
                    }
                    else
                    {
                        drawClipped(g, dx, dy, values[2] + i * values[4], values[3], values[4],
                                        values[5], image);
                        if (rows == values[9])
                        {
                            dy = baseY;
                            dx = dx + values[6];
                            rows = 1;
                            cols++;
                        }
                        else
                        {
                            dy = dy - values[7];
                            rows++;
                        }
                    }
                }
            }
        }
    }

    public Widget copyAt(final int[] offset)
    {
        final int[] values = new int[this.values.length];
        System.arraycopy(this.values, 0, values, 0, this.values.length);
        values[0] = offset[0];
        values[1] = offset[1];
        // values is a fresh copy, but image and pattern are passed on as the same objects.
        return new PatternSprite(layer, values, byCount, image, pattern);
    }
}
