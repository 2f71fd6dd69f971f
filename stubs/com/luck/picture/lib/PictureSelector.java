// Stands in for PictureSelector v2's PictureSelector (com.luck.picture.lib): reads the picker's result back.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {
    private PictureSelector() {
    }

    /** The media chosen in PictureSelectorActivity, or null for a cancelled pick. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return data == null ? null : (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
    }
}
