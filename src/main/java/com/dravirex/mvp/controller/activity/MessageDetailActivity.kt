/*
 * Shows a single message: its title and send time go into text views, and its HTML body is
 * rendered in a WebView sized to fit its content. Two heights go to the presenter, each once:
 * extra's first non-zero layout height through subFirst, and the larger of the page's body height
 * and the WebView content height through subSecond. The contract callback resizeView then sets
 * isv2 and the WebView to the larger of the two heights it receives. Scrolling scroll_root fades a
 * white background in behind the top bar, and onDestroy takes the WebView apart before the base
 * class runs.
 */
package com.dravirex.mvp.controller.activity

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.galvebex.baselibrary.utils.ScreenUtils
import com.galvebex.baselibrary.views.drawableRes
import com.galvebex.baselibrary.views.keyboard.util.StatusBarHeightUtil
import com.dravirex.R
import com.dravirex.base.context.BaseActivity
import com.dravirex.base.context.doOnBackPressedEvent
import com.dravirex.base.ext.OkhttpWebClient
import com.dravirex.base.ext.WebViewListener
import com.dravirex.base.ext.loadStringData
import com.dravirex.base.ext.setNormalConfig
import com.dravirex.communication.response.MessageBody
import com.dravirex.mvp.contract.MessageDetailContract
import com.dravirex.mvp.presenter.MessageDetailPresenter
import com.dravirex.widget.WebContentWrap
import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity :
    BaseActivity<MessageDetailContract.View, MessageDetailContract.Presenter>(),
    MessageDetailContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initPresenter(): MessageDetailPresenter {
        return MessageDetailPresenter()
    }

    // When the base class reports a display cutout, the top_parallax spacer is set to the
    // status-bar height so the content below starts beneath the status bar.
    override fun hasCutout() {
        super.hasCutout()
        val statusBar = StatusBarHeightUtil.getStatusBarHeight(window.context)
        top_parallax.layoutParams.height = statusBar
    }

    // The toolbar's top margin is set to the status-bar height only when its layout params are
    // ConstraintLayout ones; otherwise the safe cast leaves the margin as it is.
    override fun configView() {
        val statusBar = StatusBarHeightUtil.getStatusBarHeight(window.context)
        (toolbar.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = statusBar
        left_txt.drawableRes(R.mipmap.icon_zuojiantou)
        title_component.text = "消息详情"
        doOnBackPressedEvent(left_component)
        // With nested scrolling off, isv2 does not pass its scroll events up as nested scrolls, so
        // scroll_root's own listener drives the top-bar fade.
        isv2.isNestedScrollingEnabled = false
        // The listener ignores the coordinates it is given and reads scroll_root.scrollY itself,
        // using the full screen height as the fade range.
        scroll_root.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            onScroll(scroll_root.scrollY, ScreenUtils.getScreenHeight().toFloat())
        })
        mPresenter?.doSubscribe()
        // Global layout can fire many times; the listener waits until extra has a non-zero height,
        // then removes itself so subFirst is sent only once.
        extra.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (extra.height > 0) {
                    extra.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    mPresenter?.subFirst(extra.height)
                }
            }
        })
        // This flag makes webContentFinished run its script and measuring work only on the first
        // call, so subSecond is also sent just once.
        var load = false
        val eventSign = object : WebViewListener {
            override fun configure(ws: WebSettings) {}
            override fun receiveTitle(title: String) {}
            override fun shouldOverLoad(webView: WebView, url: String) = false
            override fun webLoadingProgress(progress: Int) {}

            override fun webContentFinished() {
                if (load) return
                load = true
                // Defines imgAutoFit, which gives every img element a maxWidth of the screen width
                // minus 20, for example 1060 on a 1080-pixel-wide screen.
                val imgAdapter = "function imgAutoFit() { \\\n" +
                        "                var imgs = document.getElementsByTagName('img'); \\\n" +
                        "                for (var i = 0; i < imgs.length; ++i) {\\\n" +
                        "                    var img = imgs[i];   \\\n" +
                        "                    img.style.maxWidth = ${ScreenUtils.getScreenWidth() - 20f};   \\\n" +
                        "                } \\\n" +
                        "            }"
                // The function is defined in one evaluation and called in the next, so the
                // definition has to be sent first.
                webView.evaluateJavascript(imgAdapter, null)
                webView.evaluateJavascript("imgAutoFit()", null)
                // The result comes back as a string; toIntOrNull turns a non-integer or null
                // result into null, which keeps contentHeight. For example, contentHeight 800 and
                // a result of "950" give 950, while "700" keeps 800.
                webView.evaluateJavascript(
                    "document.body.offsetHeight;"
                ) { value ->
                    // use the larger of the reported body height and the WebView content height
                    var h = webView.contentHeight
                    value?.toIntOrNull()?.apply {
                        if (this >= h) {
                            h = this
                        }
                    }
                    mPresenter?.subSecond(h)
                }
            }
        }
        webView.setNormalConfig(eventSign)
    }

    // The alpha reaches full after scrolling 30% of the range and is capped there. With a
    // 2000-pixel screen the limit is 600, so scrollY 300 gives ratio 0.5 and alpha 127, and any
    // scrollY of 600 or more gives opaque white.
    private fun onScroll(scroll: Int, range: Float) {
        val ratio = (scroll.toFloat() / (range * 0.3f)).let { if (it > 1f) 1f else it }
        top_cons.setBackgroundColor(
            Color.argb(
                (ratio * 255).toInt(), Color.red(Color.WHITE),
                Color.green(Color.WHITE), Color.blue(Color.WHITE)
            )
        )
    }

    // Both views get the larger of the two heights. For example, old 1200 and height 900 give 1200
    // for both, and equal values take the else branch with the same result. isv2 is made visible
    // only after its height is set here.
    override fun resizeView(old: Int, height: Int) {
        if (old < height) {
            isv2.layoutParams.apply {
                this.height = height
            }
            webView.layoutParams.apply {
                this.height = height
            }
        } else {
            isv2.layoutParams.apply {
                this.height = old
            }
            webView.layoutParams.apply {
                this.height = old
            }
        }
        isv2.requestLayout()
        isv2.visibility = View.VISIBLE
    }

    // Starts loading the message; setWebContent is the view method that takes the resulting
    // MessageBody.
    override fun initData() {
        mPresenter?.loadWebContent()
    }

    // The author line reads as the app name, a space, then the send time. The body HTML goes
    // through WebContentWrap before it is loaded as string data.
    override fun setWebContent(body: MessageBody) {
        title_text.text = body.messageTitle
        this@MessageDetailActivity.author.text =
            "${getString(R.string.app_name)} ${body.messageSendTime}"
        val wrap = WebContentWrap.wrap(body.customerMsgContent)
        webView.loadStringData(wrap)
    }

    // The WebView is blanked, its OkhttpWebClient releases its reference, it is removed from its
    // parent and emptied of child views, and it is destroyed, all before super.onDestroy. The
    // client is read only on API 26 and above, because WebView.getWebViewClient exists only from
    // that level.
    override fun onDestroy() {
        webView.apply {
            loadUrl("about:blank")
            var client: OkhttpWebClient? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                client = webViewClient as? OkhttpWebClient
            }
            client?.destroyRef()
            (parent as? ViewGroup)?.removeView(this)
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    private fun loadHtml(): String {
        return """<!doctype html>
<html>
<head>
<title>英雄联盟百科</title>
<meta charset="utf-8" />
</head>
<body>
	<!-- logo区 -->
	<div style="width: 500px; margin: 0 auto">
		<img src="../../images/lianmeng.jpg" />
	</div>
	<!-- 内容区 -->
	<div style="border: 1px solid #ccc; width: 500px; margin: 0 auto">
		<h1>英雄联盟</h1>
		<p>
			${"\u00a0\u00a0"}《英雄联盟》(简称LOL)是由美国拳头游戏<u>(Riot Games)</u>开发、中国大陆地区<b>腾讯</b>游戏代理运营的英雄对战MOBA竞技网游。
		</p>
		<table width="70%">
			<tr>
				<td>中文名</td>
				<td>英雄联盟</td>
				<td>发行商</td>
				<td><b>腾讯</b>游戏</td>
			</tr>
			<tr>
				<td>其他名称</td>
				<td>撸啊撸、lol</td>
				<td>发行日期</td>
				<td>2011.9.22</td>
			</tr>
			<tr>
				<td>游戏类型</td>
				<td>竞技</td>
				<td>玩家人数</td>
				<td>多人</td>
			</tr>
			<tr>
				<td>游戏平台</td>
				<td>PC</td>
				<td>游戏画面</td>
				<td>3D</td>
			</tr>
		</table>
 
 
		<h2>目录</h2>
		<ol>
			<li><a href="#game_background">游戏背景</a>
				<ul>
					<li>战争学院</li>
					<li>德玛西亚</li>
				</ul>
			</li>
			<li><a href="#game_syste">游戏系统</a>
				<ul>
					<li>天赋系统</li>
					<li>符文系统</li>
				</ul>
			</li>
		</ol>
		<h2><a name="game_background">1、游戏背景</a></h2>
		<h3>战争学院</h3>
		<p>${"\u00a0\u00a0"}战争学院是英雄联盟裁决瓦罗兰政治纠纷之地。这里是绝
			对中立的领土，严禁任何纷争。违反者将面对学院的士兵和魔法。学院坐落于一座巨型水晶枢纽之上，由黑曜石、贵金属和魔法塑形而成。它位于莫格罗恩关隘的北方入口，刚好位于相互敌对的城邦德玛西亚和诺克萨斯之间。</p>
		<h3>德玛西亚</h3>
		<p>${"\u00a0\u00a0"}人类城邦德玛西亚坐落在瓦罗兰的西部海岸。德玛西亚人民的共同目标是通过善良和正义让所有人都过得更好。他们认为恶毒自私如同疾病，应当从人类灵魂中根除。来到德玛西亚并定居于此的人们，具有和本地居民一样的理想和美德。损人利己的人很快会发现，在这里他们下场是放逐或者更糟。</p>
		<h2><a name="game_syste">2、游戏系统</a></h2>
		<h3>天赋系统</h3>
		<p>${"\u00a0\u00a0"}LOL的召唤师拥有天赋系统，在召唤者信息面板中点击天赋就可以看到3系天赋树。每系的终极天赋均为18点，召唤师等级每提升1级，就可以多获得一点天赋点，用以自由学习天赋，最多为30点，召唤师的天赋并非是固定的，根据你选择控制的英雄不同，你需要修改天赋以适应召唤师的需要，点击界面右下方的“重置天赋点”可以进行洗点</p>
		<h3>符文系统</h3>
		<p>${"\u00a0\u00a0"}符文系统的主要作用是：强化召唤师的各项能力。各位召唤师可以在商店中根据
			自己操作英雄的类型和追求，选择不同的符文来为自己的英雄基础属性提供加成效果；并在游戏外的符文系统（类似天赋系统）中对购买的符文进行镶嵌搭配设置。</p>
	</div>
	<!-- 版权区 -->
	<div style="width: 500px; margin: 0 auto">
		<p align="center">&copy; 百度百科|版权所有</p>
	</div>
</body>
 
</html>"""
    }
}
