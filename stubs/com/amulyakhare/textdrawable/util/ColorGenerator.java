/* Small replacement for the TextDrawable library (not served from Maven Central): a round avatar with one letter. */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65});

    public final int[] colors;

    public ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** The same key always gets the same colour. */
    public int getColor(Object key) {
        // Hashes String.valueOf(key), so null gets a colour where the library throws.
        return colors[Math.abs(String.valueOf(key).hashCode() % colors.length)];
    }
}
