package com.galvebex.baselibrary.views.refresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The refresh layout the app's screens declare and hand to RefreshController.
 */
class SmartStateRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs)
