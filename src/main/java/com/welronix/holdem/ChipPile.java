/*
 * Draws an amount of money as chips stacked in a grid, taking the amount from the pot if one is
 * set or else from the player's bet or holdings. The amount is split into chips by going through
 * chipAmounts in order and drawing as many of each as fit; the tile after the last denomination in
 * chipsImage stands for an overflowing pile.
 */
package com.welronix.holdem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChipPile extends Sprite {
    private Image chipsImage;
    private short chipTileWidth;
    private short chipTileHeight;
    private short chipDisplayWidth;
    private short chipDisplayHeight;

    private short[] chipAmounts;
    private byte extraImageIndex;
    private byte chipsWide, chipsHigh;

    private boolean displayBet;

    public ChipPile(int layer, int xPosition, int yPosition, int chipTileWidth, int chipDisplayWidth, int chipDisplayHeight,
                    int chipsWide, int chipsHigh, boolean displayBetContents, Image chipsImage, short[] chipAmounts) {
        super(CHIPPILE, layer, new short[]{(short) xPosition, (short) yPosition, 0, 0, 0, 0}, null, null);
        this.chipTileWidth = (short) chipTileWidth;
        this.chipDisplayWidth = (short) chipDisplayWidth;
        this.chipDisplayHeight = (short) chipDisplayHeight;
        this.chipsWide = (byte) chipsWide;
        this.chipsHigh = (byte) chipsHigh;
        this.displayBet = displayBetContents;
        this.chipsImage = chipsImage;
        // The chip strip is one row high, so the tile height is the whole image height.
        this.chipTileHeight = (short) chipsImage.getHeight();
        this.chipAmounts = chipAmounts;
        // The overflow tile comes right after the last denomination tile.
        this.extraImageIndex = (byte) chipAmounts.length;
    }

    public void paint(Graphics g, byte layer, int offsetX, int offsetY, Player player) {
        if (this.layer != layer || !visible) return;
        if (pot != null || player != null) {
            long amountRemaining = (pot != null ? pot.getAmount() : (displayBet ? player.bet : player.holdings));
            int column = 1, row = 1;
            // Moves up one tile so the lowest chip ends at the given y.
            offsetY -= chipTileHeight;
            int origY = offsetY;

            // Any remainder smaller than the last denomination is not drawn.
            for (int i = 0; amountRemaining > 0L && i < chipAmounts.length; i++) {
                int chipAmount = chipAmounts[i];
                // Example with chipAmounts {100, 25, 5} and 135: one 100, one 25, two 5s. With a 2
                // by 2 grid they fill column 1 bottom to top, then column 2.
                for (long k = amountRemaining / chipAmount; k > 0L; k--) {
                    amountRemaining -= chipAmount;
                    // Checked after subtracting, so a chip that uses up the amount exactly still
                    // draws normally in the last slot; 140 in that grid leaves 5, so the overflow
                    // tile replaces the fourth chip.
                    if (amountRemaining > 0L && column == chipsWide && row == chipsHigh) {
                        // pile is full: draw the overflow image and stop
                        drawImagePart(g, offsetX, offsetY, extraImageIndex * chipTileWidth, 0, chipTileWidth, chipTileHeight, chipsImage);
                        // Zeroing both counters ends both loops.
                        k = amountRemaining = 0L;
                    }
                    else {
                        drawImagePart(g, offsetX, offsetY, i * chipTileWidth, 0, chipTileWidth, chipTileHeight, chipsImage);
                        if (row == chipsHigh) {
                            offsetY = origY;
                            offsetX += chipDisplayWidth;
                            row = 1;
                            column++;
                        }
                        else {
                            offsetY -= chipDisplayHeight;
                            row++;
                        }
                    }
                }
            }
        }
    }

    /**
     * The copy gets the same settings but a new position, and it shares the chip image and the
     * chipAmounts array.
     */
    public Sprite clone(int xPosition, int yPosition) {
        return new ChipPile(layer, xPosition, yPosition, chipTileWidth, chipDisplayWidth, chipDisplayHeight, chipsWide, chipsHigh,
                displayBet, chipsImage, chipAmounts);
    }
}
