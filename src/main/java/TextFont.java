/*
 * Bitmap font that draws each character from a glyph atlas, found by the character's position in
 * charset. A one-entry width array selects fixed width, with glyphs in a grid cellsPerRow wide;
 * otherwise glyphs are stacked one per row with their own widths. setColor and setShadowColor
 * build tinted atlases by rewriting the palette of the font's PNG resource, and colour 0 falls
 * back to the plain atlas loaded in drawChar. Style bits: 1 thickens glyphs, 2 slants them, 4
 * underlines and 8 adds a shadow outline. charAdvance and stringWidth measure spaces and known
 * glyphs by the same advances drawing uses.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextFont {
    private byte fontIndex;
    /**
     * A tinted copy after setColor, or the plain atlas once drawChar loads it while this is null.
     */
    private Image glyphImage;
    private Image shadowImage;
    private boolean fixedWidth;
    private int cellWidth;
    private int cellHeight;
    private int ascent;
    /**
     * Gap added after every character by drawStringRange and counted by charAdvance.
     */
    private int charSpacing;
    /**
     * Added to every glyph's y and to both height and baseline.
     */
    private int verticalOffset;
    private int spaceWidth;
    private String charset;
    private int style;
    private int shadowColor;
    private int color;
    private int cellsPerRow;
    /**
     * 1 when style bit 1 is set, otherwise 0; widens each glyph advance except spaces.
     */
    private int extraSpacing;
    /**
     * Widths indexed like charset; null in fixed-width mode.
     */
    private byte[] charWidths;

    public TextFont(byte fontIndex, byte[] charWidths, int cellHeight, int ascent,
                    int charSpacing, int verticalOffset, int spaceWidth, String charset) {
        this.style = 0;
        this.extraSpacing = 0;
        this.fontIndex = fontIndex;
        this.cellHeight = cellHeight;
        this.ascent = ascent;
        this.charSpacing = charSpacing;
        this.verticalOffset = verticalOffset;
        this.spaceWidth = spaceWidth;
        this.charset = charset;
        // Starting at 0 makes setColor(0) do nothing and leaves glyphImage null until drawChar
        // loads the plain atlas.
        this.color = 0;
        if (charWidths.length == 1) {
            this.cellWidth = charWidths[0];
            this.charWidths = null;
            this.fixedWidth = true;
        } else {
            this.cellWidth = 0;
            this.charWidths = charWidths;
        }
        charset.length();
        // The atlas is loaded here only to count cells per row, e.g. a 128-pixel atlas with
        // 8-pixel cells gives 16.
        Image atlas = PokerMidlet.gameCanvas.loadImage(this.fontIndex);
        int atlasWidth = atlas.getWidth();
        if (this.fixedWidth) {
            this.cellsPerRow = atlasWidth / this.cellWidth;
        }
    }

    /**
     * Re-tints only on a change of colour. 0 clears the image so drawChar reloads the plain atlas;
     * if tinting returns null, the previous image stays although color is updated.
     */
    public void setColor(int color) {
        if (this.color == color) return;
        this.color = color;
        if (color == 0) {
            this.glyphImage = null;
        } else {
            Image tinted = this.loadImage(color);
            if (tinted != null) {
                this.glyphImage = tinted;
            }
        }
    }

    public void setShadowColor(int shadowColor) {
        if (this.shadowColor == shadowColor) return;
        this.shadowColor = shadowColor;
        if (shadowColor == 0) {
            this.shadowImage = null;
        } else if (shadowColor == this.color) {
            this.shadowImage = this.glyphImage;
        } else {
            Image tinted = this.loadImage(shadowColor);
            if (tinted != null) {
                this.shadowImage = tinted;
            }
        }
    }

    /**
     * Replaces all style bits; only bit 1 changes spacing, adding one pixel to each glyph advance.
     */
    public void setStyle(int style) {
        this.style = style;
        this.extraSpacing = 0;
        if ((style & 1) != 0) {
            ++this.extraSpacing;
        }
    }

    public int getHeight() {
        return this.cellHeight + this.verticalOffset;
    }

    public int indexOf(char ch) {
        try {
            return this.charset.indexOf(ch);
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    public int getBaseline() {
        return this.ascent + this.verticalOffset;
    }

    public int drawString(Graphics g, String text, int x, int y, int anchor) {
        return this.drawStringRange(g, text, 0, text.length(), x, y, anchor);
    }

    /**
     * Aligns the run to the anchor, then advances by each glyph plus charSpacing. With bit 4, each
     * spacing gap is underlined too, keeping the line continuous. Returns the x after the last
     * gap.
     */
    public int drawStringRange(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
        x = this.alignText(text, offset, length, x, anchor);
        y = this.alignPosition(y, anchor);
        for (int i = offset; i < offset + length; ++i) {
            x = this.drawChar(g, text.charAt(i), x, y) + this.charSpacing;
            if ((this.style & 4) == 0 || this.charSpacing <= 0) continue;
            g.setColor(this.color);
            int lineY = y + this.cellHeight - 1;
            g.drawLine(x, lineY, x + this.charSpacing - 1, lineY);
        }
        return x;
    }

    public int alignText(String text, int offset, int length, int x, int anchor) {
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= this.rangeWidth(text, offset, length);
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= this.rangeWidth(text, offset, length) / 2;
        }
        return x;
    }

    /**
     * Turns an anchored y into the cell top: BOTTOM lifts it by the cell height, VCENTER by half
     * the baseline and BASELINE by the baseline; any other anchor counts as TOP.
     */
    public int alignPosition(int y, int anchor) {
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= this.cellHeight;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= this.getBaseline() / 2;
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= this.getBaseline();
        }
        return y;
    }

    /**
     * Draws one glyph with its top-left at x and y plus verticalOffset, and returns the x for the
     * next glyph. Spaces advance by spaceWidth without extraSpacing; characters missing from
     * charset draw nothing and return x unchanged.
     */
    public int drawChar(Graphics g, char ch, int x, int y) {
        y += this.verticalOffset;
        if (ch == ' ') {
            if ((this.style & 4) != 0) {
                g.setColor(this.color);
                int lineY = y + this.cellHeight - 1;
                g.drawLine(x, lineY, x + this.spaceWidth - 1, lineY);
            }
            return x + this.spaceWidth;
        }
        int charIdx = this.indexOf(ch);
        if (charIdx < 0) {
            return x;
        }
        int srcX = 0;
        int srcY = 0;
        int srcW = 0;
        if (this.fixedWidth) {
            // In a grid atlas with 16 cells per row, 8-pixel cells and height 10, index 19 reads
            // from x 24, y 10.
            srcX = charIdx % this.cellsPerRow * this.cellWidth;
            srcY = charIdx / this.cellsPerRow * this.cellHeight;
            srcW = this.fixedWidth ? this.cellWidth : this.charWidths[charIdx];
        } else {
            srcX = 0;
            // A proportional atlas holds one glyph per row, left-aligned at x 0.
            srcY = charIdx * this.cellHeight;
            srcW = this.fixedWidth ? this.cellWidth : this.charWidths[charIdx];
        }
        int advance = srcW + this.extraSpacing;
        if (this.glyphImage == null) {
            this.glyphImage = PokerMidlet.gameCanvas.loadImage(this.fontIndex);
        }
        // With style bit 8 and no shadow tint, the shadow uses the plain atlas.
        if (((style & 8) != 0) && this.shadowImage == null) {
           this.shadowImage = PokerMidlet.gameCanvas.loadImage(this.fontIndex);
        }

        // Neither bit 1 nor bit 2 is set: the shadow is drawn at all eight neighbouring offsets
        // before the glyph, so it shows as an outline.
        if ((this.style & 3) == 0) {
            if ((this.style & 8) != 0) {
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRegion(this.glyphImage, srcX, srcY, srcW, this.cellHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if ((this.style & 2) != 0) {
            int half = this.cellHeight / 2;
            if ((this.style & 8) != 0) {
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x - 1, y + half, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x - 1, y + 1 + half, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x, y + 1 + half, Graphics.TOP | Graphics.LEFT);
                if ((this.style & 1) != 0) {
                    g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x + 3, y - 1, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x + 3, y, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x + 2, y + half, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x + 2, y + 1 + half, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x + 2, y - 1, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY, srcW, half, 0, x + 2, y, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x + 1, y + half, Graphics.TOP | Graphics.LEFT);
                    g.drawRegion(this.shadowImage, srcX, srcY + half, srcW, half, 0, x + 1, y + 1 + half, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.drawRegion(this.glyphImage, srcX, srcY, srcW, half, 0, x + 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(this.glyphImage, srcX, srcY + half, srcW, half, 0, x, y + half, Graphics.TOP | Graphics.LEFT);
            if ((this.style & 1) != 0) {
                g.drawRegion(this.glyphImage, srcX, srcY, srcW, half, 0, x + 2, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.glyphImage, srcX, srcY + half, srcW, half, 0, x + 1, y + half, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // Only bit 1 is set: the glyph is drawn twice one pixel apart, and the shadow ring
            // reaches one pixel further right to match.
            if ((this.style & 8) != 0) {
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 2, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 2, y, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(this.shadowImage, srcX, srcY, srcW, this.cellHeight, 0, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.drawRegion(this.glyphImage, srcX, srcY, srcW, this.cellHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(this.glyphImage, srcX, srcY, srcW, this.cellHeight, 0, x + 1, y, Graphics.TOP | Graphics.LEFT);
        }
        // The underline spans the glyph's full advance, including extraSpacing.
        if ((this.style & 4) != 0) {
            g.setColor(this.color);
            int lineY = y + this.cellHeight - 1;
            g.drawLine(x, lineY, x + advance - 1, lineY);
        }
        return x + advance;
    }

    /**
     * Distance drawStringRange moves x for this character: glyph or space width, plus extraSpacing
     * for non-spaces, plus charSpacing. Fixed-width mode returns the cell advance without looking
     * the character up.
     */
    public int charAdvance(char ch) {
        if (ch == ' ') {
            return this.spaceWidth + this.charSpacing;
        }
        if (this.fixedWidth) {
            return this.cellWidth + this.extraSpacing + this.charSpacing;
        }
        int charIdx = this.indexOf(ch);
        if (charIdx < 0) {
            return 0;
        }
        return this.charWidths[charIdx] + this.extraSpacing + this.charSpacing;
    }

    public int stringWidth(String text) {
        return this.rangeWidth(text, 0, text.length());
    }

    /**
     * Includes the charSpacing after the last character, matching the x that drawStringRange
     * returns.
     */
    public int rangeWidth(String text, int offset, int length) {
        int width = 0;
        for (int i = offset; i < offset + length; ++i) {
            width += this.charAdvance(text.charAt(i));
        }
        return width;
    }

    /**
     * Reads the font's PNG resource, recolours its PLTE palette and decodes the bytes. A missing
     * palette prints a message and returns null; other failures print a stack trace and also give
     * null. The stream is closed in every case.
     */
    private Image loadImage(int newColor) {
        InputStream in = this.getClass().getResourceAsStream("/" + GameCanvas.imageFileNames[this.fontIndex]);
        DataInputStream stream = new DataInputStream(in);
        Image img = null;
        try {
            byte[] buf = null;
            int total = 0;
            byte[] tmp = new byte[128];
            // Reads 128-byte pieces into a buffer that grows by exactly each piece's length.
            while (true) {
                int read;
                if ((read = stream.read(tmp, 0, 128)) <= 0) {
                    break;
                }
                if (buf == null) {
                    buf = new byte[read];
                } else {
                    byte[] bigger = new byte[total + read];
                    System.arraycopy(buf, 0, bigger, 0, total);
                    buf = bigger;
                }
                System.arraycopy(tmp, 0, buf, total, read);
                total += read;
            }
            if (!this.matchesTag(buf, 0, "")) {
                System.err.println("Image " + this.fontIndex + " isn't a PNG file");
                return null;
            }
            // PNG chunks begin after the 8-byte signature, so the search starts at 8.
            int paletteOffset = this.findChunk(buf, 8, "PLTE");
            if (paletteOffset < 0) {
                System.err.println("Image " + this.fontIndex + " hasn't palette");
                return null;
            }
            this.tintPalette(buf, paletteOffset, newColor);
            img = Image.createImage(buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException ioe) {
            }
        }
        return img;
    }

    // Walks the PNG chunks from offset and returns the offset of the chunk with the given type, or -1.
    private int findChunk(byte[] data, int offset, String chunkType) {
        // The loop ends only on a match or when reading past the array throws, which gives -1.
        try {
            while (true) {
                int dataLen = this.readInt(data, offset);
                if (this.matchesTag(data, offset + 4, chunkType)) {
                    return offset;
                }
                // A chunk is a 4-byte length, a 4-byte type, its data and a 4-byte CRC, so the
                // next chunk starts 12 + length bytes on.
                offset += 8 + dataLen + 4;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Compares the low byte of each tag character with consecutive data bytes.
     */
    private boolean matchesTag(byte[] data, int offset, String tag) {
        for (int i = 0; i < tag.length(); ++i) {
            if ((byte) tag.charAt(i) == data[i + offset]) continue;
            return false;
        }
        return true;
    }

    /**
     * Big-endian read; the top byte needs no mask because shifting by 24 discards its sign
     * extension. E.g. bytes 00 00 00 30 give 48.
     */
    private int readInt(byte[] data, int offset) {
        return data[offset++] << 24 | data[offset++] << 16 & 0xFF0000 | data[offset++] << 8 & 0xFF00 | data[offset] & 0xFF;
    }

    private void writeInt(byte[] data, int offset, int value) {
        data[offset++] = (byte) ((value & 0xFF000000) >>> 24);
        data[offset++] = (byte) ((value & 0xFF0000) >>> 16);
        data[offset++] = (byte) ((value & 0xFF00) >>> 8);
        data[offset] = (byte) (value & 0xFF);
    }

    /**
     * Recolours each palette entry by its average brightness: black becomes the target colour,
     * white stays white, and shades blend linearly. E.g. target 0xFF0000 turns grey 128 into 255,
     * 128, 128. The chunkLen / 3 entries start 8 bytes into the chunk.
     */
    private void tintPalette(byte[] data, int paletteOffset, int newColor) {
        int chunkLen = this.readInt(data, paletteOffset);
        int colorOffset = paletteOffset + 8;
        int br = (newColor & 0xFF0000) >>> 16;
        int bg = (newColor & 0xFF00) >>> 8;
        int bb = newColor & 0xFF;
        for (int i = 0; i < chunkLen / 3; ++i) {
            int luminance = ((data[colorOffset + 0] & 255) + (data[colorOffset + 1] & 255) + (data[colorOffset + 2] & 255)) / 3;
            data[colorOffset++] = (byte) (br + luminance * (255 - br) / 255);
            data[colorOffset++] = (byte) (bg + luminance * (255 - bg) / 255);
            data[colorOffset++] = (byte) (bb + luminance * (255 - bb) / 255);
        }
        // The chunk CRC covers the type and data, so it has to be rewritten after tinting.
        this.writeInt(data, paletteOffset + 8 + chunkLen,
                TextFont.crc32(data, paletteOffset + 4, chunkLen + 4));
    }

    /**
     * Standard reflected CRC-32 used by PNG chunks, with polynomial 0xEDB88320 and inversion at
     * start and end. The inner loop works out each byte's table value bit by bit instead of
     * looking it up.
     */
    public static int crc32(byte[] data, int offset, int length) {
        int crc = -1;
        int remaining = length;
        while (remaining-- != 0) {
            int b = (crc ^ data[offset++]) & 255;
            for (int i = 8; i > 0; --i) {
                if ((b & 1) == 1) {
                    b = b >>> 1 ^ 0xEDB88320;
                    continue;
                }
                b >>>= 1;
            }
            crc = crc >>> 8 ^ b;
        }
        return ~crc;
    }
}
