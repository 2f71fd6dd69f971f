// Stands in for PictureSelector v2's PictureSelectionConfig (com.luck.picture.lib): the options a selector builder sets for the next PictureSelectorActivity.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/** The picker is started with a bare intent, so its options are handed over here. */
public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();

    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int minSelectNum = 0;
    public int imageSpanCount = 4;
    /** Media chosen before; those still in the folder start out selected. */
    public List<LocalMedia> selectionMedias = new ArrayList<>();

    private PictureSelectionConfig() {
    }

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    /** Starts a new set of options, all at their defaults. */
    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
