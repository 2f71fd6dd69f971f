/*
 * Pairs an icon value, held as an Int, with the text shown beside it.
 */
package com.dravirex.communication.entity

data class SimpleIconItem(val icon: Int,
                          val text: String)
