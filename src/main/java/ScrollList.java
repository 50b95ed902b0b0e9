import javax.microedition.lcdui.Graphics;

/**
 * Vertical list that scrolls by scrollStep and keeps focus on items at least partly visible.
 */
public class ScrollList extends FormScreen
{
    private int[][] itemLayout;
    public int scrollStep;

    public ScrollList(final String title)
    {
        super((byte)3);
        setTitle(title);
    }

    public void paintContent(final Graphics g)
    {
        final int n = getItemCount();
        final int leftX = listOrigin[0];
        final int offY = listOrigin[1];
        ScreenItem item;
        for (int i = 0; i < n; i++)
        {
            item = getItem(i);
            // Positions come from itemLayout, so relayout must have run since the item count last
            // changed.
            final int absY = offY + itemLayout[i][1];
            item.setPosX(leftX);
            item.setPosY(absY);
        }
        super.paintContent(g);
    }

    //handle standard key events
    public boolean handleKeyEvent(final byte eventType, final int keyCode, final int cursorCode)
    {
        final ScreenItem it = getFocusedItem();
        // The focused item gets the key first, and only unhandled keys reach the form.
        if (it != null && it.handleKeyEvent(eventType, keyCode, cursorCode))
        {
            return true;
        }
        return super.handleKeyEvent(eventType, keyCode, cursorCode);
    }

    public void onScrollUp()
    {
        if (this.focusedIndex > 0)
        {
            // While the focused item's top is visible, focus moves without scrolling to the
            // nearest focusable item above, if that item's top is visible too.
            if (getItem(this.focusedIndex).getPosY() >= scrollOffset)
            {
                //if item above is topmost
                int lowerY = -1;
                int lowerIndex = focusedIndex - 1;
                while (lowerIndex >= 0)
                {
                    if (getItem(lowerIndex).focusable)
                    {
                        lowerY = getItem(lowerIndex).getPosY();
                        break;
                    }
                    lowerIndex--;
                }
                if (lowerIndex >= 0 && lowerY >= scrollOffset)
                {
                    focusedIndex = lowerIndex;
                    repaint();
                    return;
                }
            }
        }
        //need to scroll
        if (scrollOffset > 0)
        {
            // This may go negative; the check below snaps it back.
            scrollOffset = scrollOffset - scrollStep;
        }
        if (focusedIndex > 0)
        {
            int lowerIndex = focusedIndex - 1;
            while (lowerIndex >= 0)
            {
                if (getItem(lowerIndex).focusable)
                {
                    break;
                }
                lowerIndex--;
            }
            if (lowerIndex >= 0)
            {
                final int lowerY = getItem(lowerIndex).getPosY();
                if ((lowerY + getItem(lowerIndex).height) > scrollOffset)
                {
                    //reset focus if the next item above is still on screen
                    focusedIndex = lowerIndex;
                    // The item above counts if any part is visible, and scrollOffset is then pulled up
                    // to its top so it shows whole.
                    scrollOffset = Math.min(scrollOffset, lowerY);
                }
            }
        }
        if (scrollOffset < margin)
        {
            // snap to the top of the list
            scrollOffset = 0;
        }
        repaint();
    }

    public void onScrollDown()
    {
        if (this.focusedIndex >= 0 && this.focusedIndex < (getItemCount() - 1))
        {
            // While the focused item's bottom is visible, focus moves without scrolling to the
            // next focusable item whose bottom is also visible.
            if ((getItem(this.focusedIndex).getPosY() + getItem(this.focusedIndex).height) <= (scrollOffset + viewport[3]))
            {
                //if item below is bottom
                int lowerY = -1;
                int lowerIndex = focusedIndex + 1;
                while (lowerIndex < getItemCount())
                {
                    if (getItem(lowerIndex).focusable)
                    {
                        lowerY = getItem(lowerIndex).getPosY();
                        break;
                    }
                    lowerIndex++;
                }
                if (lowerIndex < getItemCount()
                    && (lowerY + getItem(lowerIndex).height) <= (scrollOffset + viewport[3]))
                {
                    focusedIndex = lowerIndex;
                    repaint();
                    return;
                }
            }
        }
        //need to scroll
        if ((contentHeight - scrollOffset) > viewport[3])
        {
            // Scrolls a step only while the content extends past the viewport.
            scrollOffset = scrollOffset + scrollStep;
        }
        if (focusedIndex >= 0 && focusedIndex < (getItemCount() - 1))
        {
            int lowerIndex = focusedIndex + 1;
            while (lowerIndex < getItemCount())
            {
                if (getItem(lowerIndex).focusable)
                {
                    break;
                }
                lowerIndex++;
            }
            if (lowerIndex < getItemCount())
            {
                final int lowerY = getItem(lowerIndex).getPosY();
                if (lowerY < (scrollOffset + viewport[3]))
                {
                    //reset focus if the next item below is either entire or partially on-screen
                    focusedIndex = lowerIndex;
                    final int height = getItem(lowerIndex).height;
                    // Scrolls just far enough to show the new focus's bottom edge.
                    scrollOffset = Math.max(scrollOffset, (lowerY + height) - viewport[3]);
                }
            }
        }
        // Within margin of the last page, scrolling clamps to it.
        if ((contentHeight > viewport[3]) && (scrollOffset > (contentHeight - viewport[3] - margin)))
        {
            //end of list will be above bottom of screen
            scrollOffset = contentHeight - viewport[3];
        }
        repaint();
    }

    public void relayout()
    {
        super.relayout();
        final int n = getItemCount();
        // Each row holds the y offset at [1] and the line height at [3]; [0] and [2] stay 0.
        itemLayout = new int[n][4];
        int y = 0;
        contentHeight = 0;

        for (int i = 0; i < n; i++)
        {
            final int height = getItem(i).height;
            // Example: items of height 20 and 30 with itemHeight 4 give offsets 0 and 24 and a
            // contentHeight of 58.
            final int lineHeight = height + itemHeight;
            itemLayout[i][1] = y;
            itemLayout[i][3] = lineHeight;
            y += lineHeight;
            contentHeight += lineHeight;
        }
        // if the whole list fits on one page, scroll will be at top
        if (contentHeight <= viewport[3])
        {
            scrollOffset = 0;
        }
        else
        {
            if (scrollOffset + viewport[3] > contentHeight)
            {
                // Keeps the last page full after the content shrinks.
                scrollOffset = contentHeight - viewport[3];
            }
        }
    }
}
