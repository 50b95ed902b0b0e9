/*
 * A focusable form item holding an integer from 0 to maxValue that left/right keys, FIRE or a tap
 * can change, with each change triggering a form repaint. paint draws the label and then an
 * outlined bar, filled in proportion to the value, placed just after the label text. The bar
 * position in paint and in handleTap comes from the same sum, so taps map onto the drawn bar.
 * iconBounds, labelBounds and barBounds must be set before prepare, paint or handleTap run.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Slider extends ScreenItem {

    public int normalColor;
    public int focusColor;
    public int step = 1;
    /**
     * Passed whole to drawSprite with element 4 as its byte argument; prepare reads elements 2 and
     * 3 as width and height.
     */
    public int iconBounds[];
    /**
     * Elements 0 to 2 position the focused label, and element 3 is the font id used for measuring.
     */
    public int labelBounds[];
    /**
     * x and y offsets from the end of the label text, then bar width and height.
     */
    public int barBounds[];
    
    private boolean wrap;
    private int value;
    private int maxValue;

    /**
     * newValue is not clamped to the 0 to maxValue range.
     */
    public Slider(final String label, final boolean allowWrap, final int newMaxValue, final int newValue) {
        super(label, (byte) 7);
        wrap = allowWrap;
        maxValue = newMaxValue;
        value = newValue;
        focusable = true;
    }

    public int getValue() {
        return value;
    }

    public boolean handleKeyEvent(final byte eventType, final int keyCode, final int cursorCode) {
        // Only event type 1 is handled; other events return false so the key stays unhandled.
        if (eventType == 1) {

            if (keyCode == Canvas.LEFT) {
                // Left clamps at 0 and never wraps, even when wrap is set.
                value -= step;

                if (value < 0) {
                    value = 0;
                }

                form.repaint();
                return true;
            }

            if (keyCode == Canvas.RIGHT) {
                value += step;

                if (value > maxValue) {
                    value = maxValue;
                }

                form.repaint();
                return true;
            }

            // FIRE cycles when wrapping is allowed. At maxValue it jumps to 0, and otherwise it
            // steps up and stops at maxValue. With step 3 and max 10, 9 becomes 10 and then 0.
            if (keyCode == Canvas.FIRE) {
                if (wrap && value == maxValue) {
                    value = 0;
                } else {
                    value += step;

                    if (value > maxValue) {
                        value = maxValue;
                    }
                }

                form.repaint();
                return true;
            }
        }

        return false;
    }

    public void paint(final Graphics g, final boolean focusState) {
        if (focusState && iconBounds != null) {
            getRenderer().drawSprite(g, 0, 0, iconBounds, (byte) iconBounds[4]);
        }

        if (focusState) {
            getRenderer().drawFontText(g, getLabel() + ":", labelBounds[0], labelBounds[1], labelBounds[2], (byte) labelBounds[3]);
        } else {
            getRenderer().drawFontText(g, getLabel() + ":", rect[0], rect[1], rect[2], (byte) rect[3]);
        }

        final TextFont labelFont = getRenderer().getFont((byte) labelBounds[3]);
        final int labelWidth = labelFont.stringWidth(getLabel());
        // Measured without the ":" that paint draws after the label.
        final int gaugeX = rect[0] + labelWidth + barBounds[0];
        final int gaugeY = rect[1] + barBounds[1];

        g.setColor((focusState) ? focusColor : normalColor);
        g.drawRect(gaugeX, gaugeY, barBounds[2], barBounds[3]);
        // The fill is proportional, e.g. bar width 60, value 3, max 10 fills 18 pixels.
        g.fillRect(gaugeX, gaugeY, barBounds[2] * value / maxValue, barBounds[3]);
    }

    public boolean handleTap(final int tapX, final int tapY) {
        final TextFont labelFont = getRenderer().getFont((byte) labelBounds[3]);
        final int labelWidth = labelFont.stringWidth(getLabel());
        final int gaugeX = rect[0] + labelWidth + barBounds[0];

        // Taps left of the bar give 0 and taps right of it give maxValue; in between, e.g. gaugeX
        // 40, width 61, max 10, a tap at 70 gives 30*10/60 = 5.
        if (tapX <= gaugeX) {
            value = 0;
        } else if (tapX >= gaugeX + barBounds[2] - 1) {
            value = maxValue;
        } else {
            value = Math.max(Math.min((tapX - gaugeX) * maxValue / (barBounds[2] - 1), maxValue), 0);
        }

        form.repaint();
        return true;
    }

    public void prepare() {
        // Width always follows the icon, while height follows it only if no height was set.
        width = iconBounds[2];
        if (height == 0) {
            height = iconBounds[3];
        }
    }
}
