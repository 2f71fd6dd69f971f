/*
 * Runs the splash screen: delayOpen loads the splash image through Glide with an 800 ms linear
 * fade-in. The first start of that fade calls queryVersion, which fetches the version and
 * launch-screen data. When the fade ends, onAnimationEnd calls cancelCurrent and then tells the
 * view to complete. Whatever the request has produced by then, a stored response or a failure
 * flag, is handed onward by packagePair. That hand-off also carries any ad link that adEvent
 * placed in extraBundle.
 */
package com.dravirex.mvp.presenter

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.ViewAnimationFactory
import com.dravirex.R
import com.dravirex.base.ObserverImp
import com.dravirex.base.RxPresenter
import com.dravirex.base.http.ExitException
import com.dravirex.base.http.HttpManager
import com.dravirex.base.http.ScheduleObserverTransformer
import com.dravirex.communication.response.LaunchScreen
import com.dravirex.communication.response.LaunchScreenResp
import com.dravirex.mvp.contract.SplashContract
import com.dravirex.scheduler.DisposalApp
import com.dravirex.widget.GlideUtil
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SplashPresenter : RxPresenter<SplashContract.View>(), SplashContract.Presenter {


	/**
	 * Stays null until doNext runs, so AdData, adEvent and packagePair all see null before a
	 * successful response.
	 */
	private var mVersionData: LaunchScreenResp? = null
	private var extraBundle: Bundle? = null
	/**
	 * Set to true only by onErr and never reset here.
	 */
	private var requestFailure = false

	/**
	 * Stores the first launch-screen's advertising link under "link", then tells the view the ad
	 * is done. With no response yet, "link" maps to null.
	 */
	override fun adEvent() {
		val screen = AdData()
		extraBundle = bundleOf("link" to screen?.advertisingLink)
		mView?.adFinish()
	}

	override fun delayOpen() {

		// Glide then does not serve this image from memory. The factory below also maps
		// MEMORY_CACHE sources to null, so the fade is still built.
		val requestOptions = RequestOptions().skipMemoryCache(true)


		// Guards against a second onAnimationStart, so queryVersion runs once per delayOpen call.
		var started = false
		val animation: Animation = AlphaAnimation(0.0F, 1.0F).also {
			it.duration = 800
			it.interpolator = LinearInterpolator()
			it.setAnimationListener(object : Animation.AnimationListener {
				override fun onAnimationEnd(animation: Animation?) {
					// animation finished: cancel all pending requests
					Log.d("adFinish", "bgend")
					// Runs before complete, so the view finishes only after the presenter has
					// cancelled what it tracks.
					cancelCurrent()
					mView?.complete()
				}

				override fun onAnimationStart(animation: Animation?) {
					if (started) return
					started = true
					Log.d("adFinish", "bgstart")
					queryVersion()
				}

				override fun onAnimationRepeat(animation: Animation?) {}
			})
		}

		val transitionOptions = GenericTransitionOptions<Drawable>().apply {
			transition(object : ViewAnimationFactory<Drawable>(animation) {
				override fun build(dataSource: DataSource?, isFirstResource: Boolean): Transition<Drawable> {
					// treat memory-cache hits like fresh loads so the animation still plays
					return super.build(dataSource.let {
						if (dataSource == DataSource.MEMORY_CACHE) null else dataSource
					}, isFirstResource)
				}
			})
		}

		// With no manager, nothing loads and no animation starts, so queryVersion and complete are
		// never called.
		val manager = GlideUtil.assertManager(context) ?: return

		// The background block is empty; it only posts the load back to the main thread. The view
		// is re-checked there because it may have gone by then.
		doAsync {

			uiThread {
				mView ?: return@uiThread

				manager
						.asDrawable()
						.load(R.mipmap.splash_pic)
						.apply(requestOptions)
						.transition(transitionOptions)
						.into(mView!!.target())

			}
		}


	}


	@Suppress("SameParameterValue")
	private fun queryVersion() {

		val imp = object : ObserverImp<LaunchScreenResp>() {
			override fun onErr(errCode: Int, errMsg: String) {
				requestFailure = true
			}

			override fun doNext(model: LaunchScreenResp) {
				mVersionData = model
			}
		}

		var disposable: Disposable? = null
		// Any exception while building the request becomes null. That leads below to the "request
		// failed" NullPointerException path.
		val observable = try { HttpManager.getProjectWorkHttpService()?.versionInfo() } catch (e: Exception) { null }
		try {

			// When the app reports the login as lost and the observer opts in, no request is sent
			// and ExitException goes to the error path instead.
			if (DisposalApp.app?.isLoginLose == true && imp.shouldApiHandler) {
				imp.onError(ExitException())
			} else {

				disposable = observable?.compose(ScheduleObserverTransformer.getInstance())?.subscribe({ imp.onNext(it) }, { imp.onError(it) })
				// Null means there was no service or no observable to subscribe to.
				if (disposable == null) {
					imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
				} else {
					addSubscribe(disposable)
				}
			}
		} catch (e: Exception) {
			imp.onError(NullPointerException("请求失败,请检查参数是否正确"))
			e.printStackTrace()
		}

	}

	/**
	 * Cancels tracked work before the base class finishes the view.
	 */
	override fun onViewFinished() {
		cancelCurrent()
		super.onViewFinished()
	}

	/**
	 * "versionData" and "requestFailure" are always present. "extra" appears only after adEvent
	 * has run.
	 */
	override fun packagePair(): Array<Pair<String, Any?>> {
		val list: MutableList<Pair<String, Any?>> = ArrayList()
		list.add(Pair("versionData", mVersionData?.versionInfo))
		list.add(Pair("requestFailure", requestFailure))
		extraBundle?.let { list.add(Pair("extra", it)) }
		return list.toTypedArray()
	}

	/**
	 * An absent or empty launch-screen list gives null; otherwise the first entry is returned.
	 */
	override fun AdData(): LaunchScreen? {
		return mVersionData?.launchScreen?.takeIf { it.isNotEmpty() }?.get(0)
	}

}
