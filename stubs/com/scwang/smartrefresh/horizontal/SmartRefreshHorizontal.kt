// Stands in for SmartRefreshHorizontal (com.scwang.smartrefresh.horizontal, not served): the refresh layout pulled sideways (refresh from the left edge, load-more from the right).
package com.scwang.smartrefresh.horizontal

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout

open class SmartRefreshHorizontal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {
    override val horizontal: Boolean get() = true
}
