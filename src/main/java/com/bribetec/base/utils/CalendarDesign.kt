/*
 * Pairs a calendar style with a marker shape; each shape carries its filled and empty drawable
 * ids, and DEFAULT is standard style with hearts.
 */
package com.bribetec.base.utils

import com.bribetec.fiveaday.R

data class CalendarDesign(val style: Style, val shape: Shape) {

    enum class Style(val value: Int) {
        Standard(0),
        Gradient(1)
    }

    enum class Shape(val value: Int, val drawableFull: Int, val drawableEmpty: Int) {
        Heart(0, R.drawable.ic_heart_full, R.drawable.ic_heart_empty),
        Star(1, R.drawable.ic_star_full, R.drawable.ic_star_empty)
    }

    companion object {
        val DEFAULT = CalendarDesign(CalendarDesign.Style.Standard, CalendarDesign.Shape.Heart)
    }
}
