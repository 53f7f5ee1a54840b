/*
 * Returns a random quote from the string array that matches the day's count: zero or less, below
 * target, exactly on target, or above it; for example, count 3 with target 5 draws from the
 * progress array.
 */
package com.bribetec.base.utils

import android.content.Context
import com.bribetec.fiveaday.R
import java.util.Random

fun getMotivationalQuote(context: Context, count: Long, totalTarget: Int) = when {
    count <= 0L -> R.array.motivation_0
    1L <= count && totalTarget > count -> R.array.motivation_progress
    totalTarget.toLong() == count -> R.array.motivation_done
    else -> R.array.motivation_overachiever
}.let { array -> context.resources.getStringArray(array).let { it[Random().nextInt(it.size)] } }
