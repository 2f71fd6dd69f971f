// Stands in for RichText's (com.zzhoujay.richtext) ImageHolder: one image of the text and the size it is shown at.
package com.zzhoujay.richtext;

public class ImageHolder {
    final String source;
    int width;
    int height;

    ImageHolder(String source) {
        this.source = source;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** fit_auto draws the whole image inside its box, keeping its ratio. */
    public enum ScaleType {
        /**
         * Only fit_auto here; the library lists more scale types.
         */
        fit_auto
    }

    /** The size a fix callback chooses for an image once its own size is known. */
    public static class SizeHolder {
        int width;
        int height;

        SizeHolder(int width, int height) {
            setSize(width, height);
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
