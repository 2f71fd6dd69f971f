/*
 * Immutable prize record for a lottery: id, name and two integer codes, extending BaseBody.
 */
package com.dravirex.communication

import com.dravirex.base.entity.BaseBody

data class WebViewLotteryItem(
        val id: Int,
        val name: String,
        /**
         * 奖品种类
         */
        val goods_type: Int,
        /**
         * 奖品类型
         */
        val prize_type: Int
) : BaseBody()
