// Stands in for com.baijiayun.liveuibase.DataBinderMapperImpl, the data-binding mapper of the Baijiayun live UI base library (not served); it binds no layouts.
package com.baijiayun.liveuibase;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
