/*
 * Base for the elements a form holds: each keeps its position in the form's content coordinates,
 * its size and a link to its form. It supplies empty hooks for painting, layout and input that
 * subclasses override. The form's relayout calls attach, which lets the renderer's layoutElement
 * set the item up, and then prepare and layout.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenItem {
  public byte type;
  public byte style;
  public String label;
  public int[] rect;
  public Vector entries;
  public boolean visible = true;
  public boolean focusable;
  private int posX;
  private int posY;
  public int width;
  public int height;
  public FormScreen form;

  public ScreenItem (String name, byte type) {
    this.type = type;
    this.label = name;
  }

  public final static GameCanvas getRenderer () {
    return PokerMidlet.gameCanvas;
  }

  public int getPosX() {
    return this.posX;
  }

  public void setPosX(int x) {
    this.posX = x;
  }

  public int getPosY() {
    return this.posY;
  }

  public void setPosY(int y) {
    this.posY = y;
  }

  public void paint(Graphics g, boolean focused) {}

  public boolean handleKeyEvent(byte eventType, int keyCode, int cursorCode) {
    return false;
  }

  public String getLabel() {
    return this.label;
  }

  public void layout() {}

  public final void attach() {
    getRenderer().layoutElement(this);
  }

  public void prepare() {}

  public boolean handleTap(int cursorX, int cursorY) {
    return false;
  }
}
