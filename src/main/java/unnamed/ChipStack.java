/*
 * Draws a bet amount as chips. The amount is split greedily over the denominations in array order.
 * Each chip is cut from one strip image, where frame i is denomination i and the frame after the
 * last one is the overflow chip. Chips pile upward rowLimit high, then continue in a new column
 * stepX to the right. The amount comes from the amount source when one is set, else from the given
 * BetState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChipStack extends Sprite
{
  private short chipWidth;
  private short chipHeight;
  private short stepX;
  private short stepY;
  private short[] denominations;
  private byte count;
  private byte columnLimit;
  private byte rowLimit;
  private boolean useAltAmount;
  private Image chipImage;

  public ChipStack(final int layer, final int x, final int y,
      final int chipWidth, final int stepX, final int stepY, final int columnLimit,
      final int rowLimit, final boolean useAltAmount, final Image chipImage,
      final short[] denominations)
  {
    super(12, layer, new short[] { (short) x, (short) y, 0, 0, 0, 0 },
        null, null);
    this.chipWidth = (short) chipWidth;
    this.stepX = (short) stepX;
    this.stepY = (short) stepY;
    this.columnLimit = (byte) columnLimit;
    this.rowLimit = (byte) rowLimit;
    this.useAltAmount = useAltAmount;
    this.chipImage = chipImage;
    this.chipHeight = (short) chipImage.getHeight();
    this.denominations = denominations;
    // The count equals the number of denominations, so it is also the frame index of the overflow
    // chip.
    this.count = (byte) denominations.length;
  }

  public void drawStack(final Graphics graphics, final byte layer,
      int x, final int y, final BetState state)
  {
    if (this.layer != layer || !this.visible)
    {
      return;
    }
    if (this.amountSource != null || state != null)
    {
      long amount;
      if (this.amountSource != null)
      {
        amount = this.amountSource.getAmount();
      }
      else if (this.useAltAmount)
      {
        amount = state.bet;
      }
      else
      {
        amount = state.total;
      }
      int column = 1;
      int row = 1;
      // y is the bottom edge of the pile. Each further row rises by stepY.
      int chipY = y - this.chipHeight;
      int baseY = chipY;
      for (int index = 0; amount > 0L
          && index < this.denominations.length; ++index)
      {
        final short value = this.denominations[index];
        // For example, 1505 with {5000,1000,500,100,50,20,10,5,1} draws the 1000, 500 and 5 chips
        // and leaves amount at 0.
        for (long pieces = amount / value; pieces > 0L; --pieces)
        {
          amount -= value;
          // stack is full: draw the overflow chip (after the last denomination) and stop
          if (amount > 0L && column == this.columnLimit && row == this.rowLimit)
          {
            drawRegion(graphics, x, chipY, this.count * this.chipWidth, 0,
                this.chipWidth, this.chipHeight, this.chipImage);
            amount = (pieces = 0L);
          }
          else
          {
            drawRegion(graphics, x, chipY, index * this.chipWidth, 0, this.chipWidth,
                this.chipHeight, this.chipImage);
            // A full column restarts at the base row, one step right. It can pass columnLimit only
            // once the amount has run out.
            if (row == this.rowLimit)
            {
              row = 1;
              ++column;
              x += this.stepX;
              chipY = baseY;
            }
            else
            {
              chipY -= this.stepY;
              ++row;
            }
          }
        }
      }
    }
  }

  public Sprite moveTo(final int x, final int y)
  {
    // Builds a new stack with the same layout, image and denominations at the new position.
    return new ChipStack(this.layer, x, y, this.chipWidth, this.stepX,
        this.stepY, this.columnLimit, this.rowLimit, this.useAltAmount,
        this.chipImage, this.denominations);
  }
}
