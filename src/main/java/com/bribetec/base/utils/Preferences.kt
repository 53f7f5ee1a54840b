/*
 * Wraps one private SharedPreferences file holding targets, calendar design, the what's-new
 * version, and rating-prompt state. Getters read storage on every access rather than caching, so a
 * value written through any path is seen at once.
 */
package com.bribetec.base.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.bribetec.base.utils.CalendarDesign.Shape
import com.bribetec.base.utils.CalendarDesign.Style
import org.joda.time.DateTime
import org.joda.time.Hours

class Preferences(context: Context) {
    /**
     * Lazy, so the file is opened on first access rather than at construction.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "com.bribetec.base.$PREFERENCES_FILE",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Until recordNewTargets writes them, the targets fall back to DefaultTarget: 5 total, 2
     * fruit, 3 vegetables.
     */
    val targetTotal: Int
        get() = preferences.getInt(TARGET_TOTAL, DefaultTarget.TOTAL)

    val targetFruit: Int
        get() = preferences.getInt(TARGET_FRUIT, DefaultTarget.FRUIT)

    val targetVegetables: Int
        get() = preferences.getInt(TARGET_VEGETABLES, DefaultTarget.VEGETABLES)

    /**
     * The getter ignores the backing field; it maps the stored int to the Style with the same
     * value and falls back to Standard when the value is unknown.
     */
    private var calendarStyle: Style = Style.Standard
        get() = Style.values()
            .find { it.value == preferences.getInt(CALENDAR_STYLE, 0) } ?: Style.Standard
        set(value) {
            preferences.edit { putInt(CALENDAR_STYLE, value.value) }
            field = value
        }

    private var calendarShape: Shape = Shape.Heart
        get() = Shape.values()
            .find { it.value == preferences.getInt(CALENDAR_SHAPE, 0) } ?: Shape.Heart
        set(value) {
            preferences.edit { putInt(CALENDAR_SHAPE, value.value) }
            field = value
        }

    /**
     * Setting the design writes style and shape in two separate edits; reading it rebuilds the
     * design from storage each time.
     */
    var calendarDesign: CalendarDesign = CalendarDesign.DEFAULT
        get() = CalendarDesign(calendarStyle, calendarShape)
        set(value) {
            calendarStyle = value.style
            calendarShape = value.shape
            field = value
        }

    var whatsNewShownVersion: Int = 0
        get() = preferences.getInt(WHATS_NEW_SHOWN_VERSION, 0)
        set(value) {
            preferences.edit { putInt(WHATS_NEW_SHOWN_VERSION, value) }
            field = value
        }

    /**
     * Returns true only if the user has not opted out and either no prompt has been recorded or at
     * least MINIMUM_HOURS_BETWEEN_PROMPTS have passed since the last one.
     */
    fun showPrompt() = !optedOut() && minTimeSinceLastPromptPassed()

    fun recordOptOut() {
        preferences.edit {
            putBoolean(OPTED_OUT, true)
        }
    }

    private fun optedOut() = preferences.getBoolean(OPTED_OUT, false)

    private fun minTimeSinceLastPromptPassed(): Boolean {
        val lastPromptDateMillis = preferences.getLong(LAST_PROMPT_DATE, 0L)
        // 0 is the default when nothing is stored, meaning no prompt has been recorded yet.
        if (lastPromptDateMillis == 0L) {
            return true
        }

        val currentDateTime = DateTime()
        val lastPromptDateTime = DateTime(lastPromptDateMillis)

        // hoursBetween counts whole hours only, so 239 hours and 59 minutes still returns false.
        return Hours.hoursBetween(lastPromptDateTime, currentDateTime).hours >= MINIMUM_HOURS_BETWEEN_PROMPTS
    }

    /**
     * Unless this is called when a prompt is shown, the time check keeps returning true.
     */
    fun recordPromptDate() {
        preferences.edit {
            putLong(LAST_PROMPT_DATE, DateTime().millis)
        }
    }

    fun recordNewTargets(totalTarget: Int, fruitTarget: Int, vegetablesTarget: Int) {
        preferences.edit {
            putInt(TARGET_TOTAL, totalTarget)
            putInt(TARGET_FRUIT, fruitTarget)
            putInt(TARGET_VEGETABLES, vegetablesTarget)
        }
    }

    /**
     * Removes every key, including the opt-out and the prompt date, so all getters return their
     * defaults afterwards.
     */
    fun clear() {
        preferences.edit {
            clear()
        }
    }

    object DefaultTarget {
        const val TOTAL = 5
        const val FRUIT = 2
        const val VEGETABLES = 3
    }

    companion object {
        private const val PREFERENCES_FILE = "preferences"

        private const val OPTED_OUT = "OPTED_OUT"
        private const val LAST_PROMPT_DATE = "LAST_PROMPT_DATE"

        private const val TARGET_TOTAL = "TARGET_TOTAL"
        private const val TARGET_FRUIT = "TARGET_FRUIT"
        private const val TARGET_VEGETABLES = "TARGET_VEGETABLES"

        private const val CALENDAR_STYLE = "CALENDAR_STYLE"
        private const val CALENDAR_SHAPE = "CALENDAR_SHAPE"

        private const val WHATS_NEW_SHOWN_VERSION = "WHATS_NEW_SHOWN_VERSION"

        private const val MINIMUM_HOURS_BETWEEN_PROMPTS = 240 //10 days
    }
}
