package com.dravirex.adapter.extra

/**
 * One statistic cell of the study record row: which statistic (index) and its value (count).
 */
class SimpleModel {
    /**
     * Both default to 0, so an unset cell reads as statistic 0 with count 0.
     */
    var index: Int = 0
    var count: Int = 0
}
