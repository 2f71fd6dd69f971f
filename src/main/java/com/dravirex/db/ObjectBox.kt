/*
 * Holds the single BoxStore for the process; get() returns null until init has built one.
 */
package com.dravirex.db

import android.content.Context
import com.dravirex.MyObjectBox
import io.objectbox.BoxStore

object ObjectBox {
    
    private var boxStore: BoxStore? = null
    
    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
    
    fun get(): BoxStore? = boxStore
}
