/*
 * Base for splash-screen activities, joining the generic presenter-backed activity with the splash
 * host contract.
 */
package com.dravirex.base.context

import com.galvebex.baselibrary.schedule.host.BaseSplashActivityHost
import com.dravirex.base.BaseContract

abstract class BaseSplashActivity<V : BaseContract.BaseView, P : BaseContract.BasePresenter<V>> : BaseActivity<V, P>(),
    BaseSplashActivityHost
