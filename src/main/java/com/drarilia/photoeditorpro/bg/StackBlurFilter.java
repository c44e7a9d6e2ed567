/*
 * Blurs a bitmap with a two-pass stack blur. blurBitmap copies the pixels into an int array, and
 * blurPixels records the size and runs stackBlurPixels on that array in place. The result is
 * written to a new ARGB_8888 bitmap. stackBlurPixels first blurs each row into per-channel short
 * tables, then blurs each column of those tables back into the array. It uses a ring buffer of the
 * current window and running sums, so each pixel costs constant work whatever the radius. The
 * public fields currentX, currentY and firstPass show progress while it runs.
 */
package com.drarilia.photoeditorpro.bg;

import android.graphics.Bitmap;

public class StackBlurFilter extends BgFilter {

    /**
     * Set by blurPixels before each blur.
     */
    public int imageHeight, imageWidth;
    /**
     * Updated for every pixel, in both passes, to the current column and row.
     */
    public int currentX, currentY;
    public String simpleName;
    /**
     * Set false once the horizontal pass ends; no shown code sets it back to true.
     */
    public boolean firstPass = true;
    /**
     * Radius 3 by default; a value below 1 makes stackBlurPixels return without changing anything.
     */
    int radius = 3;
    /**
     * Records the source config, but the output is always ARGB_8888.
     */
    public Bitmap.Config config;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSimpleName(String simpleName) {
        if (simpleName != null) {
            // Keeps the text after the last dot: "a.b.Foo" gives "Foo". With no dot, lastIndexOf
            // returns -1 and the whole string is kept.
            this.simpleName = simpleName.substring(simpleName.lastIndexOf(".") + 1, simpleName.length());
        }
    }

    public Bitmap blurBitmap(Bitmap src) {
        Bitmap res;
        int w = src.getWidth(), h = src.getHeight();
        int rowBytes = src.getRowBytes();
        config = src.getConfig();
        // One int per pixel: a 1000x1000 bitmap needs 1,000,000 ints, about 4 MB.
        int[] pixelData = new int[w * h];
        src.getPixels(pixelData, 0, w, 0, 0, w, h);
        blurPixels(pixelData, null, w, h);
        // The blurred pixels go into a fresh bitmap; src keeps its pixels.
        res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        res.setPixels(pixelData, 0, w, 0, 0, w, h);
        return res;
    }

    public void blurPixels(int[] currentPixels, int[] previousPixels, int w, int h) {
        long timeStart = System.currentTimeMillis();

        imageWidth = w;
        imageHeight = h;
        // Blurs in place: the caller's currentPixels array is overwritten.
        int[] pixelData = currentPixels;
        stackBlurPixels(pixelData, w, h, radius);
        long timeEnd = System.currentTimeMillis();
    }

    // Two-pass stack blur: rows into the per-channel tables, then columns back into img
    public void stackBlurPixels(int[] img, int w, int h, int radius) {
        if (radius < 1)
            return;

        int currentColor, previousColor, nextColor;
        int currentBlurColor, rowOffset = 0;
        int blurRowOffset = 0;
        int sumRed, sumRedOut, sumRedIn;
        int sumGreen, sumGreenOut, sumGreenIn;
        int sumBlue, sumBlueOut, sumBlueIn;
        int i, j;
        // wm and hm are the last column and row indices, used to clamp reads at the edges.
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window width: radius 3 gives 7 pixels.
        int div = radius + radius + 1;

        // An OutOfMemoryError thrown in this block is caught and dropped. Since img is written
        // only in the second pass, a failed table allocation leaves img unblurred.
        try {
            short[] redTable = new short[wh];
            short[] greenTable = new short[wh];
            short[] blueTable = new short[wh];
            int[] processedImg = new int[Math.max(w, h)];
            int np, yp;
            // The sum of the triangular weights: radius 3 gives div 7, (7+1)>>1 = 4, and 4*4 = 16
            // = 1+2+3+4+3+2+1.
            int divSum = (div + 1) >> 1;
            divSum *= divSum;
            // A lookup table that replaces division. Entry i holds i/divSum, so a weighted sum
            // indexes straight to its average. For radius 3 it has 4096 entries.
            short[] quickTable = new short[256 * divSum];

            for (i = 0; i < quickTable.length; i++) {
                quickTable[i] = (short) (i / divSum);
            }

            // Ring buffer of the RGB values in the current window, indexed modulo div.
            int[][] blurStack = new int[div][3];
            int stackPointer, stackStart;

            yp = 0;
            // Weight of the centre pixel; weights fall by one per step from the centre.
            int ruleRadius = radius + 1;

            for (np = 0; np < h; np++) {
                currentY = np;
                sumRedOut = sumGreenOut = sumBlueOut = sumRedIn = sumGreenIn = sumBlueIn = sumRed = sumGreen =
                        sumBlue = 0;
                // Fills the window for this row. Indices are clamped to [0, wm], so the edge pixel
                // repeats; weights for radius 3 are 1,2,3,4,3,2,1.
                for (i = -radius; i <= radius; i++) {
                    currentColor = img[yp + Math.min(wm, Math.max(i, 0))];
                    int[] sir = blurStack[i + radius];
                    sir[0] = (currentColor & 0xff0000) >> 16;
                    sir[1] = (currentColor & 0x00ff00) >> 8;
                    sir[2] = (currentColor & 0x0000ff);
                    int rbs = ruleRadius - Math.abs(i);
                    sumRed += sir[0] * rbs;
                    sumGreen += sir[1] * rbs;
                    sumBlue += sir[2] * rbs;
                    // The In sums hold pixels right of centre, and the Out sums hold the centre
                    // and the left side. Sliding the window subtracts Out and adds In.
                    if (i > 0) {
                        sumRedIn += sir[0];
                        sumGreenIn += sir[1];
                        sumBlueIn += sir[2];
                    } else {
                        sumRedOut += sir[0];
                        sumGreenOut += sir[1];
                        sumBlueOut += sir[2];
                    }
                }
                stackPointer = radius;

                for (currentBlurColor = 0; currentBlurColor < w; currentBlurColor++) {
                    currentX = currentBlurColor;
                    // With 8-bit channels a weighted sum is at most 255*divSum, below the table
                    // length 256*divSum.
                    if (sumRed >= quickTable.length || sumGreen >= quickTable.length || sumBlue >= quickTable
                            .length) {
                        continue;
                    }

                    // The horizontal result is stored per channel at the row-major index yp.
                    redTable[yp] = quickTable[sumRed];
                    greenTable[yp] = quickTable[sumGreen];
                    blueTable[yp] = quickTable[sumBlue];
                    sumRed -= sumRedOut;
                    sumGreen -= sumGreenOut;
                    sumBlue -= sumBlueOut;
                    // The oldest window entry; adding div keeps the value before % non-negative.
                    stackStart = stackPointer - radius + div;
                    int[] sir = blurStack[stackStart % div];
                    sumRedOut -= sir[0];
                    sumGreenOut -= sir[1];
                    sumBlueOut -= sir[2];
                    // The clamped column of the pixel entering the window depends only on x. It is
                    // computed on row 0 and reused: with w=10 and radius 3, x=7 gives min(11, 9) =
                    // 9.
                    if (np == 0) {
                        processedImg[currentBlurColor] = Math.min(currentBlurColor + radius + 1, wm);
                    }
                    // Read from the source img, which this pass leaves untouched.
                    previousColor = img[rowOffset + processedImg[currentBlurColor]];
                    sir[0] = (previousColor & 0xff0000) >> 16;
                    sir[1] = (previousColor & 0x00ff00) >> 8;
                    sir[2] = (previousColor & 0x0000ff);
                    sumRedIn += sir[0];
                    sumGreenIn += sir[1];
                    sumBlueIn += sir[2];
                    sumRed += sumRedIn;
                    sumGreen += sumGreenIn;
                    sumBlue += sumBlueIn;
                    // Advancing the pointer moves the new centre pixel's values from the In sums
                    // to the Out sums.
                    stackPointer = (stackPointer + 1) % div;
                    sir = blurStack[(stackPointer) % div];
                    sumRedOut += sir[0];
                    sumGreenOut += sir[1];
                    sumBlueOut += sir[2];
                    sumRedIn -= sir[0];
                    sumGreenIn -= sir[1];
                    sumBlueIn -= sir[2];
                    yp++;
                }
                rowOffset += w;
            }
            firstPass = false;
            for (currentBlurColor = 0; currentBlurColor < w; currentBlurColor++) {
                currentX = currentBlurColor;
                sumGreenIn = sumBlueIn = sumRedIn = sumGreenOut = sumBlueOut = sumRedOut = sumGreen = sumBlue =
                        sumRed = 0;
                // Starts radius rows above the column; Math.max(0, ...) clamps to row 0, so the
                // top row repeats.
                blurRowOffset = -radius * w;
                for (i = -radius; i <= radius; i++) {
                    yp = Math.max(0, blurRowOffset) + currentBlurColor;
                    int[] sir = blurStack[i + radius];

                    // The vertical pass reads the row-blurred tables, not img.
                    sir[0] = redTable[yp];
                    sir[1] = greenTable[yp];
                    sir[2] = blueTable[yp];
                    int rbs = ruleRadius - Math.abs(i);
                    sumRed += redTable[yp] * rbs;
                    sumGreen += greenTable[yp] * rbs;
                    sumBlue += blueTable[yp] * rbs;
                    if (i > 0) {
                        sumRedIn += sir[0];
                        sumGreenIn += sir[1];
                        sumBlueIn += sir[2];
                    } else {
                        sumRedOut += sir[0];
                        sumGreenOut += sir[1];
                        sumBlueOut += sir[2];
                    }
                    // Stops stepping past the last row. For h=2, hm is 1, so i=1, 2 and 3 all read
                    // row 1.
                    if (i < hm) {
                        blurRowOffset += w;
                    }
                }
                yp = currentBlurColor;
                stackPointer = radius;
                for (j = 0; j < h; j++) {
                    currentY = j;
                    if (sumRed >= quickTable.length || sumGreen >= quickTable.length || sumBlue >= quickTable
                            .length) {
                        continue;
                    }
                    // Alpha is forced to 0xff, so transparent source pixels come out opaque.
                    img[yp] = 0xff000000 | (quickTable[sumRed] << 16) | (quickTable[sumGreen] << 8) |
                            quickTable[sumBlue];
                    sumRed -= sumRedOut;
                    sumGreen -= sumGreenOut;
                    sumBlue -= sumBlueOut;
                    stackStart = stackPointer - radius + div;
                    int[] sir = blurStack[stackStart % div];
                    sumRedOut -= sir[0];
                    sumGreenOut -= sir[1];
                    sumBlueOut -= sir[2];

                    if (currentBlurColor == 0) {
                        // processedImg is reused here for the row offset of the entering row,
                        // clamped to hm. It is computed on column 0, and its size max(w, h) fits
                        // both uses.
                        processedImg[j] = Math.min(j + ruleRadius, hm) * w;
                    }
                    nextColor = currentBlurColor + processedImg[j];

                    sir[0] = redTable[nextColor];
                    sir[1] = greenTable[nextColor];
                    sir[2] = blueTable[nextColor];

                    sumRedIn += sir[0];
                    sumGreenIn += sir[1];
                    sumBlueIn += sir[2];
                    sumRed += sumRedIn;
                    sumGreen += sumGreenIn;
                    sumBlue += sumBlueIn;
                    stackPointer = (stackPointer + 1) % div;
                    // stackPointer is already below div, so no modulo is needed here.
                    sir = blurStack[stackPointer];

                    sumRedOut += sir[0];
                    sumGreenOut += sir[1];
                    sumBlueOut += sir[2];
                    sumRedIn -= sir[0];
                    sumGreenIn -= sir[1];
                    sumBlueIn -= sir[2];
                    // Moves down one row within the same column.
                    yp += w;
                }
            }
            // Asks for garbage collection after the large per-channel tables are no longer in use.
            System.gc();

            long timeEnd = System.currentTimeMillis();

        } catch (OutOfMemoryError oom) {
        }
    }
}
