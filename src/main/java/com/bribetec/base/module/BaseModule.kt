/*
 * Launches into MainActivity, and reset wipes all stored preferences through Preferences.clear.
 */
package com.bribetec.base.module

import android.content.Context
import android.content.Intent

import com.bribetec.base.features.main.MainActivity
import com.bribetec.base.utils.Preferences
import com.bribetec.fiveaday.framework.IModule

class BaseModule: IModule {

    companion object {
        fun getLaunchIntent(context: Context): Intent = MainActivity.getIntent(context)
    }

    override fun reset(context: Context) {
        Preferences(context).clear()
    }

}
