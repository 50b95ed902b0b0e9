/*
 * Editable single-line text field drawn as a form item: an optional label and a bordered box whose
 * text changes through multi-tap keys, backspace, the arrow keys and taps. handleKeyEvent sends
 * digit keys through findKeyIndex and pressKey. While pendingKeyIndex is non-negative, an
 * uncommitted multi-tap character sits in the buffer at caretPos, and resetCaret commits it.
 * prepare sizes the item and paint draws the label, box, text and a scrolled caret. handleTap
 * repeats paint's geometry to turn a tap into a caret position, so the two must change together.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class ElementLabel
extends ScreenItem {
    private StringBuffer text;
    /**
     * Character limit; zero or less means no limit, and it is checked before each insert or
     * appended space.
     */
    private int maxLength;
    /**
     * TextField constraint bits: NUMERIC or PASSWORD restricts input to digits, and PASSWORD also
     * shows the text as asterisks.
     */
    private int flags;
    /**
     * Insertion point from 0 to text length; while a key is pending it indexes the pending
     * character itself.
     */
    private int caretPos;
    /**
     * Key whose character waits at caretPos to be committed, or -1 when nothing is pending.
     */
    private int pendingKeyIndex;
    /**
     * Position in the pending key's keyChars entry that is currently shown; wraps to 0 after the
     * last character.
     */
    private int keyRepeatCount;
    /**
     * Time of the last multi-tap insert, used by the 1200 ms commit timeout.
     */
    private long lastKeyTime;
    /**
     * Digit reported for each key index, matched by findKeyIndex; in numeric mode only digits 0 to
     * 9 may be typed.
     */
    private int[] keyDigits = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private String[] keyChars = new String[]{"", "", "", "", "", "", "", "", "", ""};
    /**
     * Box geometry: [0] and [1] offset the box from the label, [2] and [3] are its width and
     * height, and the Graphics.BOTTOM bit of [5] puts the box under the label rather than beside
     * it.
     */
    public int[] bounds;
    public int borderColor;
    public int backgroundColor;
    /**
     * Text inside the box: [0] and [1] inset it, [2] is its anchor and [3] its font index.
     */
    public int[] textPadding;
    public int caretColor;
    /**
     * caretExtraX shifts the caret at any position past 0, caretTopOffset moves it down from the
     * text top, and caretExtraHeight is added to the font height.
     */
    public int caretExtraX;
    public int caretTopOffset;
    public int caretExtraHeight;
    /**
     * When set, backspace on an empty field is still consumed.
     */
    public boolean required;

    public ElementLabel(String label, String initialText, int maxLength, int flags) {
        super(label, (byte)5);
        this.text = new StringBuffer(initialText);
        this.maxLength = maxLength;
        this.flags = flags;
        this.focusable = true;
        // pendingKeyIndex starts at the int default of 0, so this call is what sets it to -1
        // before any key arrives.
        this.resetCaret(true);
    }

    public String getText() {
        return this.text.toString();
    }

    public void setText(String value) {
        this.text = new StringBuffer(value);
        this.resetCaret(true);
        if (this.form != null) {
            this.form.repaint();
        }
    }

    /**
     * Type 1 events are key presses: code -101 carries a typed digit, -8 deletes, and LEFT and
     * RIGHT move the caret. Returns true when the event is consumed and false to leave it to the
     * caller.
     */
    @Override
    public boolean handleKeyEvent(byte eventType, int keyCode, int digit) {
        if (eventType == 1 && keyCode == -101) {
            int index = this.findKeyIndex(digit);
            if (index >= 0) {
                this.pressKey(index);
                this.form.repaint();
                return true;
            }
        } else {
            if (eventType == 1 && keyCode == -8) {
                // A pending character sits under the caret, so that is the one deleted; otherwise
                // the character before the caret is deleted. E.g. "abc" with caret 3 and nothing
                // pending loses index 2 and leaves caret 2.
                int pos = this.pendingKeyIndex >= 0 ? this.caretPos : this.caretPos - 1;
                if (pos >= 0 && pos < this.text.length()) {
                    this.text.deleteCharAt(pos);
                    // resetCaret may move the caret past a pending character, so the caret is set
                    // back to the deleted position afterwards.
                    this.resetCaret(false);
                    this.caretPos = pos;
                    this.form.repaint();
                    return true;
                }
                // Nothing was deleted: the key is still consumed unless the field is empty and not
                // required.
                if (this.text.length() > 0 || this.required) {
                    return true;
                }
            } else if (eventType == 1 && keyCode == Canvas.LEFT) {
                if (this.caretPos > 0) {
                    // Committing first moves the caret past a pending character, so the decrement
                    // lands just before that character.
                    this.resetCaret(false);
                    --this.caretPos;
                    this.form.repaint();
                    return true;
                }
            } else if (eventType == 1 && keyCode == Canvas.RIGHT) {
                // With a character pending, RIGHT only commits it, which also moves the caret past
                // it.
                if (this.pendingKeyIndex >= 0) {
                    this.resetCaret(false);
                    this.form.repaint();
                    return true;
                }
                // At the end of non-numeric text, RIGHT appends a space if maxLength allows.
                if (this.caretPos >= this.text.length() && !this.isNumeric()) {
                    if (this.maxLength <= 0 || this.text.length() < this.maxLength) {
                        this.text.append(" ");
                        this.resetCaret(true);
                        this.form.repaint();
                        return true;
                    }
                } else if (this.caretPos < this.text.length()) {
                    ++this.caretPos;
                    this.form.repaint();
                    return true;
                }
            } else if (eventType == 2 && this.pendingKeyIndex >= 0 && System.currentTimeMillis() - this.lastKeyTime >= 1200L) {
                this.resetCaret(false);
                this.form.repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Commits any pending character and clears multi-tap state. Without moveToEnd, the caret moves
     * past the committed character if it is inside the text; with moveToEnd, it jumps to the end.
     */
    private void resetCaret(boolean moveToEnd) {
        if (this.pendingKeyIndex >= 0 && !moveToEnd && this.caretPos < this.text.length()) {
            ++this.caretPos;
        }
        this.pendingKeyIndex = -1;
        this.keyRepeatCount = 0;
        this.lastKeyTime = 0L;
        if (moveToEnd) {
            this.caretPos = this.text.length();
        }
    }

    /**
     * Keeps the pending key if its character list contains the digit, so repeated presses cycle;
     * otherwise returns the first key index with a matching digit, or -1.
     */
    private int findKeyIndex(int digit) {
        if (this.pendingKeyIndex >= 0 && this.keyChars[this.pendingKeyIndex].indexOf(digit) >= 0) {
            return this.pendingKeyIndex;
        }
        for (int i = 0; i < this.keyDigits.length; ++i) {
            if (this.keyDigits[i] != digit) continue;
            return i;
        }
        return -1;
    }

    /**
     * A new key commits the previous one, then is refused if the text is full or, in numeric mode,
     * if its digit is outside 0 to 9. A repeat of the pending key advances keyRepeatCount and
     * removes its last inserted character, so the next insert replaces it.
     */
    private void pressKey(int keyIndex) {
        if (keyIndex != this.pendingKeyIndex) {
            this.resetCaret(false);
            if (this.maxLength <= 0 || this.text.length() < this.maxLength) {
                if (this.isNumeric() && (this.keyDigits[keyIndex] < 0 || this.keyDigits[keyIndex] > 9)) {
                    return;
                }
                this.pendingKeyIndex = keyIndex;
                this.keyRepeatCount = 0;
            } else {
                return;
            }
        } else {
            ++this.keyRepeatCount;
            if (this.keyRepeatCount >= this.keyChars[this.pendingKeyIndex].length()) {
                this.keyRepeatCount = 0;
            }
            this.text.deleteCharAt(this.caretPos);
        }
        // Numeric mode inserts the key's digit, e.g. 7 gives '7'; other modes insert the shown
        // character of the pending key.
        char ch = this.isNumeric() ? (char)('0' + this.keyDigits[keyIndex]) : this.keyChars[this.pendingKeyIndex].charAt(this.keyRepeatCount);
        this.text.insert(this.caretPos, ch);
        // Numeric input commits at once, so pressing the same key again starts a new character.
        if (this.isNumeric()) {
            this.resetCaret(false);
        } else {
            this.lastKeyTime = System.currentTimeMillis();
        }
    }

    private boolean isNumeric() {
        return (this.flags & TextField.NUMERIC) != 0 || (this.flags & TextField.PASSWORD) != 0;
    }

    /**
     * Stacked layout: height is the label baseline plus the box offset and height, and width is
     * the wider of label and box. Side by side: height is the taller of the two and the widths
     * add. E.g. baseline 12, bounds[1] 2 and bounds[3] 20 give 34 stacked and 22 side by side.
     */
    @Override
    public void prepare() {
        if (this.getLabel() != null) {
            TextFont f = this.getRenderer().getFont((byte)this.rect[3]);
            int baseline = f.getBaseline();
            int labelWidth = f.stringWidth(this.getLabel());
            if ((this.bounds[5] & Graphics.BOTTOM) != 0) {
                this.height = baseline + this.bounds[1] + this.bounds[3];
                this.width = this.rect[0] + Math.max(this.bounds[0] + this.bounds[2], labelWidth);
            } else {
                this.height = Math.max(baseline, this.bounds[1] + this.bounds[3]);
                this.width = this.rect[0] + labelWidth + this.bounds[0] + this.bounds[2];
            }
        } else {
            this.height = this.bounds[3];
            this.width = this.bounds[0] + this.bounds[2];
        }
    }

    @Override
    public void paint(Graphics g, boolean focused) {
        // The box origin sits below the label's baseline when stacked and after the label's width
        // otherwise; handleTap repeats this.
        int x = 0;
        int y = 0;
        if (this.getLabel() != null && this.rect != null) {
            this.getRenderer().drawText(g, this.getLabel(), this.rect);
            x = this.rect[0];
            y = this.rect[1];
            TextFont f = this.getRenderer().getFont((byte)this.rect[3]);
            if ((this.bounds[5] & Graphics.BOTTOM) != 0) {
                y += f.getBaseline();
            } else {
                x += f.stringWidth(this.getLabel());
            }
        }
        x += this.bounds[0];
        y += this.bounds[1];
        g.setColor(this.backgroundColor);
        g.fillRect(x, y, this.bounds[2], this.bounds[3]);
        g.setColor(this.borderColor);
        g.drawRect(x, y, this.bounds[2], this.bounds[3]);
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipW = g.getClipWidth();
        int savedClipH = g.getClipHeight();
        // Drawing is clipped to one pixel inside the border, and the earlier clip is restored at
        // the end.
        g.clipRect(x + 1, y + 1, this.bounds[2] - 2, this.bounds[3] - 2);
        String displayText = this.text.toString();
        // Masking happens before measuring, so caret and scroll follow the asterisk widths.
        if ((this.flags & TextField.PASSWORD) != 0) {
            StringBuffer masked = new StringBuffer(displayText.length());
            for (int i = 0; i < displayText.length(); ++i) {
                masked.append('*');
            }
            displayText = masked.toString();
        }
        int textX = x + this.textPadding[0];
        int textY = y + this.textPadding[1];
        if (focused) {
            TextFont f = this.getRenderer().getFont((byte)this.textPadding[3]);
            int innerWidth = this.bounds[2] - 2 * this.textPadding[0];
            int halfWidth = innerWidth / 2;
            int remainingWidth = innerWidth - halfWidth;
            int textWidth = f.stringWidth(displayText);
            int caretXInText = this.caretPos <= 0 ? 0 : f.stringWidth(displayText.substring(0, this.caretPos)) + this.caretExtraX;
            // A pending character gets a caret as wide as itself and is redrawn on top of it;
            // otherwise the caret is a 1-pixel bar.
            int caretCharWidth = this.pendingKeyIndex >= 0 ? f.stringWidth(displayText.substring(this.caretPos, this.caretPos + 1)) : 1;
            int caretY = textY + this.caretTopOffset;
            int caretH = f.getHeight() + this.caretExtraHeight;
            // The caret is centred first. If it lies in the left half, or the text after it fits
            // the right half, the text end is right-aligned instead, falling back to 0 when the
            // text fits or the caret would leave the left edge. E.g. width 100 and text width 300:
            // caret 250 gives -200 (caret at 50), caret 280 gives -200 (text ends at 100), and
            // caret 10 gives 0.
            int scrollOffset = halfWidth - caretXInText;
            if (scrollOffset > 0 || textWidth - caretXInText < remainingWidth) {
                scrollOffset = innerWidth - textWidth;
                if (scrollOffset > 0 || caretXInText + scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
            this.getRenderer().drawFontText(g, displayText, textX + scrollOffset, textY, this.textPadding[2], (byte)this.textPadding[3]);
            g.setColor(this.caretColor);
            g.fillRect(textX + scrollOffset + caretXInText, caretY, caretCharWidth, caretH);
            if (this.pendingKeyIndex >= 0) {
                this.getRenderer().drawFontText(g, displayText.substring(this.caretPos, this.caretPos + 1), textX + scrollOffset + caretXInText, textY, this.textPadding[2], (byte)this.textPadding[3]);
            }
        } else {
            this.getRenderer().drawFontText(g, displayText, textX, textY, this.textPadding[2], (byte)this.textPadding[3]);
        }
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * Moves the caret to the character boundary nearest a tap inside the box and returns true.
     * Taps outside the box, or on an empty field, return false. Scroll is recomputed as in paint,
     * then corrected for a right or centred anchor.
     */
    @Override
    public boolean handleTap(int x, int y) {
        int labelX = 0;
        int labelY = 0;
        if (this.getLabel() != null && this.rect != null) {
            labelX = this.rect[0];
            labelY = this.rect[1];
            TextFont f = this.getRenderer().getFont((byte)this.rect[3]);
            if ((this.bounds[5] & Graphics.BOTTOM) != 0) {
                labelY += f.getBaseline();
            } else {
                labelX += f.stringWidth(this.getLabel());
            }
        }
        labelX += this.bounds[0];
        labelY += this.bounds[1];
        if (FormScreen.isInBounds(x, y, labelX, labelY, this.bounds[2], this.bounds[3])) {
            String displayText = this.text.toString();
            if ((this.flags & TextField.PASSWORD) != 0) {
                StringBuffer masked = new StringBuffer(displayText.length());
                for (int i = 0; i < displayText.length(); ++i) {
                    masked.append('*');
                }
                displayText = masked.toString();
            }
            labelX += this.textPadding[0];
            TextFont f = this.getRenderer().getFont((byte)this.textPadding[3]);
            int innerWidth = this.bounds[2] - 2 * this.textPadding[0];
            int halfWidth = innerWidth / 2;
            int remainingWidth = innerWidth - halfWidth;
            int textWidth = f.stringWidth(displayText);
            int caretXInText = this.caretPos <= 0 ? 0 : f.stringWidth(displayText.substring(0, this.caretPos)) + this.caretExtraX;
            int scrollOffset = halfWidth - caretXInText;
            if (scrollOffset > 0 || textWidth - caretXInText <= remainingWidth) {
                scrollOffset = innerWidth - textWidth;
                if (scrollOffset > 0 || caretXInText + scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
            int textDrawX = labelX + scrollOffset;
            if ((this.textPadding[2] & Graphics.RIGHT) != 0) {
                textDrawX -= f.stringWidth(displayText);
            } else if ((this.textPadding[2] & Graphics.HCENTER) != 0) {
                textDrawX -= f.stringWidth(displayText) / 2;
            }
            int rangeStart = textDrawX;
            int rangeEnd = textDrawX;
            // Zones split at character midpoints. E.g. with two 10-pixel characters from x 0, a
            // tap at 3 gives caret 0, at 12 gives 1 and at 17 gives 2.
            if (displayText.length() > 0) {
                int firstCharW = f.charAdvance(displayText.charAt(0));
                int halfCharW = firstCharW / 2;
                if (x < rangeEnd + halfCharW) {
                    this.resetCaret(false);
                    this.caretPos = 0;
                    this.form.repaint();
                    return true;
                }
                rangeStart += halfCharW;
                rangeEnd += firstCharW;
            }
            for (int i = 1; i < displayText.length(); ++i) {
                int charW = f.charAdvance(displayText.charAt(i));
                int halfCharW = charW / 2;
                if (FormScreen.isInBounds(x, y, rangeStart, labelY, rangeEnd - rangeStart + halfCharW, this.bounds[3])) {
                    this.resetCaret(false);
                    this.caretPos = i;
                    this.form.repaint();
                    return true;
                }
                rangeStart = rangeEnd + halfCharW;
                rangeEnd += charW;
            }
            if (displayText.length() > 0 && x >= rangeStart) {
                this.resetCaret(false);
                this.caretPos = displayText.length();
                this.form.repaint();
                return true;
            }
        }
        return false;
    }
}
