// Stands in for the Baijiayun player UI's com.baijiayun.videoplayer.ui.activity.BaseActivity (not served): a lifecycle-owning activity that reports its orientation to requestLayout.
package com.baijiayun.videoplayer.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    protected var isLandscape: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        requestLayout(isLandscape)
    }

    /** Called after the orientation changed, to size the screen's views for it. */
    open fun requestLayout(isLandscape: Boolean) {
    }
}
