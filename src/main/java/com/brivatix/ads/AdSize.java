/*
 * An immutable width and height pair. The constructor is private, so BANNER and MEDIUM_RECTANGLE
 * are the only instances. toString gives "width*height", such as "320*50", which AdInfo.getAdType
 * appends to the format name.
 */
package com.brivatix.ads;

public final class AdSize {

    /**
     * Banner size (320x50).
     */
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Medium rectangle size (300x250).
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;

    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }
}
