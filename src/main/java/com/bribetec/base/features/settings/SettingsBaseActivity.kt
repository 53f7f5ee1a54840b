package com.bribetec.base.features.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the layout each settings screen names through getLayoutId, so subclasses never set their
 * content view themselves.
 */
abstract class SettingsBaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }
}
