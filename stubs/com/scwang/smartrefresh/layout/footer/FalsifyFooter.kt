// Stands in for SmartRefreshLayout v1's com.scwang.smartrefresh.layout.footer.FalsifyFooter (not served): a footer that lets the content be pulled up but never starts a load-more.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.view.View
import com.scwang.smartrefresh.layout.api.RefreshFooter

class FalsifyFooter(context: Context) : View(context), RefreshFooter
