/*
 * Loads drawables with an opacity on a 0 to 255 scale.
 */
package com.bribetec.base.utils

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

private const val MAX_ALPHA = 255

fun getDrawable(drawable: Int, context: Context, alpha: Int = MAX_ALPHA) : Drawable {
    val d = ContextCompat.getDrawable(context, drawable)!!
    // mutate stops the alpha change reaching other users of the same drawable state.
    d.mutate().alpha = alpha
    return d
}

fun getDrawableWithAlpha(drawable: Int, context: Context, total: Int, count: Int) : Drawable {
    // Divides first: total 4, count 3 → 63*3 = 189; total 0 throws.
    return getDrawable(drawable, context, (MAX_ALPHA/total)*count)
}
