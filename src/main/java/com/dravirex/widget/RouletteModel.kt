package com.dravirex.widget

import org.threeten.bp.LocalDate

/**
 * One day cell of CurveDatePicker: [index] is the zero-based day of the month, [hide] hides its
 * course dot, [today] marks the current date.
 */
class RouletteModel(val index: Int, var hide: Boolean, val today: Boolean, val date: LocalDate)
