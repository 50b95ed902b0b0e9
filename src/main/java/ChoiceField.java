/*
 * A focusable form field that holds a list of choices and shows the selected one after its label.
 * Each choice can have a text, an icon spec, or both. A FIRE press or a tap moves to the next
 * choice, wrapping to 0 after the last one, and goes through setSelected so that an attached
 * SelectionListener gets the old and new index. prepare reads iconRect, so iconRect must be set
 * before prepare is called.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ChoiceField extends ScreenItem
{
    public int[]                 labelRect;
    public int[]                 iconRect;
    private int                  mode;
    private Vector            texts = new Vector(), icons = new Vector();
    private int                  selected;
    private SelectionListener    listener = null;
    private int                  itemCount = 0;
    
    public ChoiceField(String label, int mode, String[] texts, int[][] icons)
    {
		 super(label, (byte) 4);
		 
		 this.mode = mode;
		 
		 if (texts != null)
		 for (int i=0; i<texts.length; i++)
				 this.texts.addElement(texts[i]);
		 if (icons != null)
		 for (int i=0; i<icons.length; i++)
				 this.icons.addElement(icons[i]);
		 
		 // The count comes from the longer of the two lists, so the lists can differ in length.
		 // For example, 3 texts and 2 icons give 3 choices, and paint draws the third one with no
		 // icon.
		 this.itemCount = Math.max(this.icons.size(), this.texts.size());
		 
		 this.focusable = true;
    }
    
    public void setListener(SelectionListener listener)
    {
		 this.listener = listener;
    }
    
    public int getSelected()
    {
		 return selected;
    }
    
    public void setSelected(int selected, boolean notify)
    {
		 // The listener is called before selected is updated, so getSelected still returns the old
		 // index during the callback.
		 if (!(listener == null))
			  listener.onSelectionChanged(this, this.selected, selected);
		 
		 this.selected = selected;
    }
    
    public boolean handleKeyEvent(byte eventType, int keyCode, int cursorCode)
    {
		 // Cycle to the next choice
		 if (eventType == 1 && keyCode == Canvas.FIRE)
		 {
			  // With itemCount 3, index 2 wraps to 0. With no items, the result is always 0.
			  int value = (selected+1 >= itemCount)? 0 : selected+1;
			  setSelected(value, true);
			  
			  form.repaint();
			  return true;
		 }

		 return false;
    }
    
    public void paint(Graphics g, boolean focused)
    {
		 int after;
		 
		 if (focused && iconRect != null)
			  getRenderer().drawSprite(g, 0, 0, iconRect, (byte)iconRect[4]);
		 
		 String text = "";
		 if (texts.size() > selected)
			  text = texts.elementAt(selected) + " ";
		 String msg = getLabel() + ": " + text;
		 
		 if (focused)
			  after = getRenderer().drawFontText(g, msg, labelRect[0], labelRect[1], labelRect[2], (byte)labelRect[3]);
		 else
			  after = getRenderer().drawFontText(g, msg, rect[0], rect[1], rect[2], (byte)rect[3]);
		 
		 if (icons.size() > selected)
		 {
			  int[] spec = (int[])icons.elementAt(selected);
			  // This centres the icon vertically. For example, a field height of 20 and an icon
			  // height of 12 give y = 4.
			  int y = (height-spec[3])/2;
			  
			  getRenderer().drawSprite(g, after, y, spec, (byte)spec[4]);
		 }
    }
    
    public boolean handleTap(int x, int y)
    {
		 // Advances like the key handler, through setSelected, so the listener is told.
		 setSelected((selected+1 >= itemCount)? 0 : selected+1, true);
		 
		 form.repaint();
		 return true;
    }
    
    public void prepare()
    {
		 /*
		  Set size to icon
		  * 
		  */
		 
		 width = iconRect[2];
		 // A height that was set earlier is kept. Only a height of zero falls back to the icon's
		 // height.
		 if (height == 0)
			  height = iconRect[3];
		 
		 // Clip taller icons to the field height
		 
		 for (int i=0; i<icons.size(); i++)
		 {
			  int[] spec = (int[])icons.elementAt(i);
			  if (spec[3] > height)
			  {
					// This trims the icon evenly from the top and bottom. For example, height 20
					// and spec[3] 30 give a delta of 5, so the source top moves down 5 and the
					// drawn height becomes 20. The spec arrays are the ones passed to the
					// constructor and are changed in place. A repeat call leaves them alone,
					// because spec[3] no longer exceeds height.
					int delta = -(height-spec[3])/2;
					spec[1] = spec[1] + delta;
					spec[3] = height;
			  }
		 }
    }
}
