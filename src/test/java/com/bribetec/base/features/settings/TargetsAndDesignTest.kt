/*
 * Checks the targets and calendar-design settings screens. Every read of the targets compares the
 * three numbers shown with the three stored in Preferences, so each step checks the screen and
 * storage together. The design test taps the radio buttons, checks the stored CalendarDesign and
 * the legend, then reopens the screen to see the stored choice restored.
 */
package com.bribetec.base.features.settings

import android.app.Activity
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribetec.AppHarness
import com.bribetec.base.features.labels.TargetLabelsAdapter
import com.bribetec.base.features.settings.completion.CompletionSettingsActivity
import com.bribetec.base.features.settings.targets.TargetsActivity
import com.bribetec.base.utils.CalendarDesign
import com.bribetec.base.utils.Preferences
import com.bribetec.fiveaday.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TargetsAndDesignTest : AppHarness() {
    private val preferences by lazy { Preferences(app) }

    private fun Activity.tap(id: Int, times: Int = 1) = repeat(times) { findViewById<TextView>(id).performClick() }

    /** Total, fruit and vegetables as shown, checked against what is stored. */
    private fun Activity.targets(): List<Int> {
        // Reads total, fruit and vegetables as Int; toInt throws if a field is not a number.
        val shown = listOf(R.id.goalCount, R.id.fruitCount, R.id.vegetableCount).map { findViewById<TextView>(it).text.toString().toInt() }
        assertEquals(listOf(preferences.targetTotal, preferences.targetFruit, preferences.targetVegetables), shown)
        return shown
    }

    @Test
    fun totalResplitsAndStopsAtZero() {
        val screen = start(TargetsActivity::class.java)
        // The defaults are 5 in total, 2 fruit and 3 vegetables.
        assertEquals(listOf(5, 2, 3), screen.targets())
        screen.tap(R.id.goalIncreaseIcon)
        // Raising the total by one here adds it to vegetables: 6 = 2 + 4.
        assertEquals(listOf(6, 2, 4), screen.targets())
        screen.tap(R.id.goalRemoveIcon)
        // Lowering the total here takes from fruit: 5 = 1 + 4.
        assertEquals(listOf(5, 1, 4), screen.targets())
        screen.tap(R.id.goalRemoveIcon, 6)
        // Five taps reach zero in the total and in both parts; the sixth leaves everything at
        // zero.
        assertEquals(listOf(0, 0, 0), screen.targets())
    }

    @Test
    fun splitButtonsMoveOneWithinBounds() {
        preferences.recordNewTargets(3, 1, 2)
        val screen = start(TargetsActivity::class.java)
        // Moves one from vegetables to fruit with the total fixed, so 3,1,2 becomes 3,2,1.
        screen.tap(R.id.fruitAddIcon)
        assertEquals(listOf(3, 2, 1), screen.targets())
        screen.tap(R.id.vegetableRemoveIcon, 2)
        // The first tap moves the last vegetable to fruit; the second finds vegetables at zero and
        // changes nothing.
        assertEquals(listOf(3, 3, 0), screen.targets())
        screen.tap(R.id.fruitAddIcon)
        // Fruit already holds the whole total, so adding more does nothing.
        assertEquals(listOf(3, 3, 0), screen.targets())
        screen.tap(R.id.fruitRemoveIcon)
        assertEquals(listOf(3, 2, 1), screen.targets())
        screen.tap(R.id.vegetableAddIcon, 3)
        // Three taps from 3,2,1: two move fruit to vegetables, and the third finds fruit at zero
        // and changes nothing.
        assertEquals(listOf(3, 0, 3), screen.targets())
        screen.tap(R.id.fruitRemoveIcon)
        // Fruit at zero cannot be lowered, so the targets stay as they are.
        assertEquals(listOf(3, 0, 3), screen.targets())
    }

    @Test
    fun calendarDesignButtonsStoreStyleAndShapeAndLegendFollows() {
        fun Activity.checked(id: Int) = findViewById<RadioButton>(id).isChecked
        fun Activity.labels() = (findViewById<RecyclerView>(R.id.targetLabels).adapter as TargetLabelsAdapter).data.map { it.first }

        val screen = start(CompletionSettingsActivity::class.java)
        // Standard style and heart shape are checked by default.
        assertTrue(screen.checked(R.id.radio_button_style_standard) && screen.checked(R.id.radio_button_shape_heart))
        assertEquals(listOf("5 or more", "4 or less"), screen.labels())

        screen.tap(R.id.radio_button_style_gradient)
        screen.tap(R.id.radio_button_shape_star)
        assertEquals(CalendarDesign(CalendarDesign.Style.Gradient, CalendarDesign.Shape.Star), preferences.calendarDesign)
        assertEquals(listOf("5 or more", "4", "3", "2", "1"), screen.labels())

        val reopened = start(CompletionSettingsActivity::class.java)
        assertTrue(reopened.checked(R.id.radio_button_style_gradient) && reopened.checked(R.id.radio_button_shape_star))
        reopened.tap(R.id.radio_button_style_standard)
        reopened.tap(R.id.radio_button_shape_heart)
        // Standard and heart together equal CalendarDesign.DEFAULT.
        assertEquals(CalendarDesign.DEFAULT, preferences.calendarDesign)
        assertEquals(listOf("5 or more", "4 or less"), reopened.labels())
    }
}
