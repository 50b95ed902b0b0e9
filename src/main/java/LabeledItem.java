/*
 * A screen item that shows a label followed by a subtitle, each wrapped by the renderer. layout
 * measures both texts against the viewport width, places the subtitle after the label's text width
 * and sets height. paint then draws both texts, passing the same entries and subItems vectors that
 * layout gave wrapText, so layout has to run first. subRect must be filled before layout, because
 * its first and fourth entries are read there.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LabeledItem extends ScreenItem
{

    private String subtitle;
    public int[] subRect;
    public int subFlags;
    public Vector subItems = new Vector();

    public LabeledItem(final String title, final String subtitle)
    {
        super(title, (byte)1);
        this.subtitle = subtitle;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void paint(final Graphics g, final boolean focused)
    {
        if (getLabel() != null)
        {
            getRenderer().drawWrappedText(g, getLabel(), this.rect[0],
                                          this.rect[1], this.width, this.height,
                                          (byte)this.rect[3], this.rect[2], entries,
                                          0);
        }
        if (getSubtitle() != null)
        {
            getRenderer().drawWrappedText(g, getSubtitle(), subRect[0], subRect[1], width, height,
                                          (byte)subRect[3], subRect[2], subItems, subFlags);
        }
    }

    public void layout()
    {
        final TextFont labelFont = getRenderer().getFont((byte)this.rect[3]);
        getRenderer().getFont((byte)this.subRect[3]);
        // subRect[0] is read here before it is reassigned below, so a second layout call narrows
        // the width by twice the label's text width.
        this.width = form.viewport[2] - subRect[0] * 2;
        final int labelw = getLabel() == null ? 0 : getRenderer().wrapText(this.label,
                                                                                      this.width,
                                                       (byte)this.rect[3], entries, 0);
        final int subw = getSubtitle() == null ? 0 : getRenderer().wrapText(this.subtitle, width,
                                                                      (byte)this.subRect[3],
                                                                      subItems, subFlags);

        this.rect[0] = 0;
        this.rect[1] = 0;
        if (getLabel() != null)
        {
            // the subtitle starts right after the label text
            subRect[0] = labelFont.stringWidth(this.getLabel());
            subRect[1] = 0;
        }
        // The sum of the two wrapText results, where a null text contributes 0.
        height = labelw + subw;
    }
}
