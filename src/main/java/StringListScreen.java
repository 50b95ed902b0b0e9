/*
 * Shows a selectable list of text rows kept in parallel vectors of texts, images and disabled
 * flags rather than as screen items. computeLayout stacks rows of itemHeight below listOrigin and
 * clamps scrollOffset. paintContent picks each row's font and background from its focus and
 * disabled state. Up and down move focus to the nearest enabled row, and focusItem scrolls that
 * row into view. FIRE, or a tap on an enabled row, sends List.SELECT_COMMAND through
 * notifyCommand.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class StringListScreen extends FormScreen {
  public static Command selectCommand = List.SELECT_COMMAND;
  public static int listType = 3;
  /**
   * Font ids handed to the renderer for the focused, normal and disabled rows.
   */
  public byte focusedFont, normalFont, disabledFont;
  public int[] focusedBackground;
  public int[] normalBackground, textStyle;
  /**
   * These three vectors share one index per row; addTextItem and removeItem keep their lengths
   * equal.
   */
  private Vector texts;
  private Vector images;
  private Vector disabledFlags;
  /**
   * Per row, index 1 is the top y in content coordinates and index 3 the height; computeLayout
   * rebuilds them.
   */
  private int[][] itemRects;

  public StringListScreen(String title, int screenType) {
    super((byte)2);
    this.setTitle(title);
    this.texts = new Vector();
    this.images = new Vector();
    this.disabledFlags = new Vector();
  }

  public void paintContent(Graphics graphics) {
    int count = this.getItemCount();
    int x = this.listOrigin[0];
    // The row origin is shifted up by the scroll offset.
    int top = this.listOrigin[1] - this.scrollOffset;
    this.canScrollUp = this.scrollOffset > 0;
    // canScrollDown is worked out again from the last row below.
    this.canScrollDown = false;

    for(int index = 0; index < count; ++index) { // draw each item
      Boolean disabled = (Boolean)this.disabledFlags.elementAt(index);
      byte stateFont = index == this.focusedIndex ? this.focusedFont : this.normalFont;
      // Disabled rows use disabledFont and get no background sprite.
      byte font = !disabled.booleanValue() ? stateFont : this.disabledFont;

      int y = top + this.itemRects[index][1];
      if (index == this.focusedIndex && this.focusedBackground != null && !disabled.booleanValue()) {
        FormScreen.getRenderer().drawSprite(graphics, x, y, this.focusedBackground, (byte)this.focusedBackground[4]);
      }

      if (index != this.focusedIndex && this.normalBackground != null && !disabled.booleanValue()) {
        FormScreen.getRenderer().drawSprite(graphics, x, y, this.normalBackground, (byte)this.normalBackground[4]);
      }

      String text = (String)this.texts.elementAt(index);
      // Text is cut to the viewport width in the chosen font.
      text = FormScreen.getRenderer().truncateText(text, this.viewport[2], font);
      FormScreen.getRenderer().drawFontText(graphics, text, x + this.textStyle[0], y + this.textStyle[1], this.textStyle[2], font);
      if (index == count - 1) {
        // With the last row at y 140, a text offset of 4 and a line height of 20, the bottom is at
        // 164, so a viewport height of 160 allows scrolling down.
        this.canScrollDown = y + this.textStyle[1] + FormScreen.getRenderer().getFontLineHeight(font) > this.viewport[3];
      }

      // When the last row is focused there is nothing further to reach, so the down arrow is
      // hidden.
      if (index == count - 1 && index == this.focusedIndex) {
        this.canScrollDown = false;
      }
    }

  } // paintContent

  public int getItemCount() {
    return this.texts.size();
  }

  /**
   * Rows start enabled, and the first row added takes focus.
   */
  public int addTextItem (String str, Image image) {
    int index = this.texts.size();
    this.texts.addElement(str);
    this.images.addElement(image);
    this.disabledFlags.addElement(new Boolean(false));
    if (this.focusedIndex < 0) {
      this.focusedIndex = index;
    }

    this.invalidate();
    return index;
  }

  public void removeItem(int index) {
    this.texts.removeElementAt(index);
    this.images.removeElementAt(index);
    this.disabledFlags.removeElementAt(index);
    // Focus is clamped to the new last row; an empty list leaves it at -1.
    if (this.focusedIndex >= this.texts.size()) {
      this.focusedIndex = this.texts.size() - 1;
    }

    this.invalidate();
  }

  public int getSelectedIndex() {
    return this.focusedIndex;
  }

  // focuses the item and scrolls it into view
  public void focusItem(int index, boolean focusIt) {
      if (focusIt == true) {
          this.focusedIndex = index;

          // Before the first layout there are no row rectangles, so no scroll correction is made.
          if (this.itemRects != null) {
              int hStart = this.itemRects[this.focusedIndex][1] - this.scrollOffset;
              int hLimit = this.itemRects[this.focusedIndex][3];
              if (hStart < 0) {
                  this.scrollOffset += hStart;
              } else if (hStart + hLimit > this.viewport[3]) {
                  this.scrollOffset += hStart + hLimit - this.viewport[3];
              }
          }

          if (this.focusedIndex == 0) {
              this.scrollOffset = 0;
          }
      }

      this.repaint();
  }

  public boolean isDisabled(int index) {
    return (Boolean)this.disabledFlags.elementAt(index);
  }

  /**
   * The base handling goes first; FIRE that it leaves unconsumed selects the focused row.
   */
  public boolean handleKeyEvent(byte eventType, int keyCode, int cursorCode) {
    if (!super.handleKeyEvent(eventType, keyCode, cursorCode)) {
      if (eventType == 1 && keyCode == Canvas.FIRE) {
        this.notifyCommand(List.SELECT_COMMAND);
        return true;
      } else {
        return false;
      }
    } else {
        return true;
    }
  }

  /**
   * Disabled rows are skipped; if no enabled row lies above, focus stays where it is.
   */
  public void onScrollUp() {
      if (this.focusedIndex > 0) {
          for(int index = this.focusedIndex - 1; index >= 0; --index) {
              if (this.isDisabled(index)) {
                  continue;
              }
              this.focusItem(index, true);
              return;
          }
      }
  }

  /**
   * Disabled rows are skipped; if no enabled row lies below, focus stays where it is.
   */
  public void onScrollDown() {
      if (this.focusedIndex + 1 < this.texts.size()) {
          for(int index = this.focusedIndex + 1; index < this.texts.size(); ++index) {
              if (this.isDisabled(index)) {
                  continue;
              }

              this.focusItem(index, true);
              return;
          }
      }

  }

  // lays the rows out one below another and clamps the scroll offset
  public void computeLayout() {
    super.computeLayout();
    int count = this.texts.size();
    this.itemRects = new int[count][4];
    int y = this.listOrigin[1];
    // The content height includes the top margin: with an origin y of 10 and 5 rows of 20, the
    // rows start at 10 through 90 and the height is 110.
    this.contentHeight = this.listOrigin[1];

    for(int index = 0; index < count; ++index) {
      int rowHeight = this.itemHeight;
      this.itemRects[index][1] = y;
      this.itemRects[index][3] = rowHeight;
      y += rowHeight;
      this.contentHeight += rowHeight;
    }

    // The offset is reset when everything fits, otherwise capped: with height 110 and a viewport
    // of 60, it is at most 50.
    if (this.contentHeight <= this.viewport[3]) {
      this.scrollOffset = 0;
    } else {
      if (this.scrollOffset + this.viewport[3] > this.contentHeight) {
        this.scrollOffset = this.contentHeight - this.viewport[3];
      }
    }

  }

  public boolean handleItemTap(int pointX, int pointY) {
      int count = this.getItemCount();
      int x = this.listOrigin[0];
      int yOffset = -this.scrollOffset;
      // The text hit box uses the focused font's height for every row.
      TextFont font = getRenderer().getFont(this.focusedFont);
      int lineHeight = font.getHeight();

      for(int index = 0; index < count; ++index) {
          // Disabled rows cannot be tapped.
          if (!((Boolean) this.disabledFlags.elementAt(index)).booleanValue()) {
              int y = yOffset + this.itemRects[index][1];
              // With a focused background, the whole background sprite area at the row is the
              // target; without one, only the aligned text box is.
              if (this.focusedBackground != null) {
                  if (isInBounds(pointX, pointY, x, y, this.focusedBackground[2], this.focusedBackground[3])) {
                      this.focusItem(index, true);
                      this.notifyCommand(List.SELECT_COMMAND);
                      return true;
                  }
              } else {
                  int textWidth = font.stringWidth((String)this.texts.elementAt(index));
                  int textX = getRenderer().alignX (x + this.textStyle[0], textWidth, this.textStyle[2]);
                  int textY = getRenderer().alignY (y + this.textStyle[1], font.getHeight(), this.textStyle[2]);
                  if (isInBounds(pointX, pointY, textX, textY, textWidth, lineHeight)) {
                      this.focusItem(index, true);
                      this.notifyCommand (List.SELECT_COMMAND);
                      return true;
                  }
              }
          }
      }

      return false;
  } // handleItemTap
}
