/*
 * Hosts the three main screens in a ViewPager and changes pages from a bottom navigation bar. Each
 * menu id maps to a fixed page index, and that index must match the order in which
 * NavigationFragmentPagerAdapter creates its fragments.
 */
package com.bribetec.base.features.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bribetec.fiveaday.R
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupViews()
    }

    private fun setupViews() {
        viewPager.adapter = NavigationFragmentPagerAdapter(supportFragmentManager)
        // Keep all 3 tabs in memory
        viewPager.offscreenPageLimit = 2
        bottomNavigationView.setOnNavigationItemSelectedListener { navigationItem ->
            when (navigationItem.itemId) {
                R.id.action_record -> viewPager.currentItem = 0
                R.id.action_calendar -> viewPager.currentItem = 1
                R.id.action_settings -> viewPager.currentItem = 2
                else -> throw IllegalStateException("Unrecognised navigation action ${navigationItem.title}")
            }
            // Returning true lets the bar show the tapped item as selected; an unrecognised id
            // throws before this point is reached.
            true
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }
}
