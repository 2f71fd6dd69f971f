// Stands in for com.baijiayun.live.ui.DataBinderMapperImpl, the data-binding mapper of the Baijiayun live UI library (not served); it binds no layouts.
package com.baijiayun.live.ui;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
