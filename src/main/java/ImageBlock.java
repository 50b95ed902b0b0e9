/*
 * Screen item holding one image: layout sets its height to the image height, or 0 without one, and
 * supplies a default position, and paint draws the whole image there.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBlock
extends ScreenItem {
    private Image image;
    public int[] position;
    private String altText;
    private int alignment;

    public ImageBlock(String label, Image image, int alignment, String altText) {
        super(label, (byte)6);
        this.image = image;
        this.alignment = alignment;
        this.altText = altText;
    }

    public Image getImage() {
        return this.image;
    }

    @Override
    public void paint(Graphics g, boolean focused) {
        if (this.image != null) {
            this.getRenderer().drawClippedImage(g, this.position[0], this.position[1], 0, 0, this.image.getWidth(), this.image.getHeight(), this.getImage());
        }
    }

    @Override
    public void layout() {
        this.height = this.image == null ? 0 : this.image.getHeight();
        // paint indexes position, so a missing one defaults to the origin; a position already set
        // is kept.
        if (this.position == null) {
            this.position = new int[]{0, 0, 20};
        }
    }
}
