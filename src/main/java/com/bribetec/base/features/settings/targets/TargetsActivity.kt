/*
 * Lets the user edit a daily total target and its split between fruit and vegetables, saving every
 * change at once. onCreate attaches the button listeners, copies the three stored targets into
 * fields, then shows them. Each button changes the fields, writes all three back through
 * recordNewTargets, and redraws the counts with setUpTargets. Changing the total recomputes the
 * split from fixed ratios, while the fruit and vegetable buttons move one unit between the two
 * shares.
 */
package com.bribetec.base.features.settings.targets

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bribetec.base.features.settings.SettingsBaseActivity
import com.bribetec.base.utils.Preferences
import com.bribetec.fiveaday.R
import kotlinx.android.synthetic.main.activity_targets.*

class TargetsActivity: SettingsBaseActivity() {

    // Created on first access, which happens in onCreate once the activity can serve as a Context.
    private val preferences: Preferences by lazy { Preferences(this) }

    // Working copies of the stored targets; every button writes all three together so the saved
    // set stays consistent.
    private var totalTarget: Int = 0
    private var fruitTarget: Int = 0
    private var vegetableTarget: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_targets

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpViews()
        retrieveSettings()

        setUpTargets()
    }

    private fun setUpViews() {
        goalRemoveIcon.setOnClickListener {
            // Keeps the total from going negative.
            if(totalTarget == 0)
                return@setOnClickListener
            totalTarget--
            calculateSplitTargets()
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
        goalIncreaseIcon.setOnClickListener {
            totalTarget++
            calculateSplitTargets()
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
        fruitRemoveIcon.setOnClickListener {
            // Moves one unit from fruit to vegetables, so their sum is unchanged; nothing happens
            // when fruit is already zero.
            if(fruitTarget == 0)
                return@setOnClickListener
            fruitTarget--
            vegetableTarget++
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
        fruitAddIcon.setOnClickListener {
            // Fruit can rise only until it equals the total; the matching decrement takes that
            // unit from vegetables.
            if(fruitTarget == totalTarget)
                return@setOnClickListener
            fruitTarget++
            vegetableTarget--
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
        vegetableRemoveIcon.setOnClickListener {
            if(vegetableTarget == 0)
                return@setOnClickListener
            vegetableTarget--
            fruitTarget++
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
        vegetableAddIcon.setOnClickListener {
            if(vegetableTarget == totalTarget)
                return@setOnClickListener
            vegetableTarget++
            fruitTarget--
            preferences.recordNewTargets(totalTarget, fruitTarget, vegetableTarget)
            setUpTargets()
        }
    }

    private fun retrieveSettings() {
        totalTarget = preferences.targetTotal
        fruitTarget = preferences.targetFruit
        vegetableTarget = preferences.targetVegetables
    }

    private fun setUpTargets() {
        goalCount.text = totalTarget.toString()
        fruitCount.text = fruitTarget.toString()
        vegetableCount.text = vegetableTarget.toString()
    }

    // Splits the total into vegetable and fruit shares, then adjusts the vegetable share so both add up to the total
    private fun calculateSplitTargets() {
        // Worked case: total 5 gives veg 3.25→3 and fruit 1.75→1 after truncation, summing to 4,
        // so the loop below lifts veg to 4 and leaves fruit at 1.
        vegetableTarget = (totalTarget * SPLIT_TARGET_VEG).toInt()
        fruitTarget = (totalTarget * SPLIT_TARGET_FRUIT).toInt()
        if(vegetableTarget + fruitTarget == totalTarget)
            return
        else if(vegetableTarget + fruitTarget > totalTarget)
            while(vegetableTarget + fruitTarget != totalTarget) vegetableTarget--
        else if(vegetableTarget + fruitTarget < totalTarget)
            while(vegetableTarget + fruitTarget != totalTarget) vegetableTarget++
    }

    companion object {

        private const val SPLIT_TARGET_VEG = 0.65
        private const val SPLIT_TARGET_FRUIT = 0.35

        /**
         * Explicit intent for starting this screen from a given Context.
         */
        fun getIntent(context: Context): Intent = Intent(context, TargetsActivity::class.java)

    }

}
