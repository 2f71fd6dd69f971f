// Stands in for PictureSelector v2's PictureConfig (com.luck.picture.lib): selection modes and the result extra.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    /** Extra of the picker's result intent: an ArrayList of the chosen LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
