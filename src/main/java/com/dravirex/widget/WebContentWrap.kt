/*
 * Rewrites HTML strings with jsoup so a WebView gets a fixed head. Each public method parses the
 * input, serializes it, parses it again, empties the head and prepends charset, viewport and style
 * tags. wrap adds margin, padding and media-width rules, while wrapHtml sets the body font size
 * instead.
 */
package com.dravirex.widget

import android.webkit.WebView
import org.jsoup.Jsoup

object WebContentWrap {

    private const val textSize = "45px"

    fun wrap(webContent_: String?): String {
        var webContent: String? = webContent_
        try {
            // The document is serialized and parsed a second time, and the head edits work on the
            // second parse.
            val soup = Jsoup.parse(webContent).toString()
            val doc= Jsoup.parse(soup)

            val node = doc.head()
            // Every existing head child, including old meta, style and script tags, is dropped so
            // only the tags prepended below remain.
            node.children().remove()
            node.prepend("<meta charset=\"utf-8\" /> " +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> " +
                    "<style> *{ -webkit-tap-highlight-color:rgba(0,0,0,0);} *{margin:0;padding:0;} img{max-width:100%;} video{max-width:100%;} </style>")

            webContent = doc.toString()

        } catch (e: Exception) {
        }

        // If anything in the try throws, the input comes back unchanged, or as an empty string
        // when it was null.
        return webContent ?: ""
    }

    fun wrapHtml(webContent_: String?, size:Float): String {
        var webContent: String? = webContent_
        try {
            val soup = Jsoup.parse(webContent).toString()
            val doc= Jsoup.parse(soup)

            val node = doc.head()
            node.children().remove()
            // The font size is truncated to a whole pixel value, so 16.7f becomes font-size:16px.
            node.prepend("<meta charset=\"utf-8\" /> " +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> " +
                    "<style type=\"text/css\"> body{ font-size:${size.toInt()}px;}  </style>")

            webContent = doc.toString()

        } catch (e: Exception) {
        }

        return webContent ?: ""
    }

    // Shrinks images that are wider than the page to the page width.
    private fun wrapBody(webView: WebView?) {
        // The script reads currentStyle where it exists and otherwise uses getComputedStyle to get
        // each image's width before comparing it with the page width.
        webView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   var windowWidth = document.documentElement.clientWidth || document.body.clientWidth;" +
                "var imgWidth;" +
                "if (img.currentStyle) {" +
                "    imgWidth = img.currentStyle.width;" +
                "} else {" +
                "    imgWidth = getComputedStyle(img,false).width" +
                "}" +
                "if (parseFloat(imgWidth) > parseFloat(windowWidth)) {" +
                "    img.style.width = '100%'; " +
                "      img.style.height = 'auto';   }" +
                "}" +
                "})()")
    }



}
