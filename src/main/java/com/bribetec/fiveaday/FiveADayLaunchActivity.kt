package com.bribetec.fiveaday

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.bribetec.base.module.BaseModule
import com.bribetec.base.module.StartModule

class FiveADayLaunchActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Launch the start module if it still needs to be shown, otherwise the base module
    val launchIntent =
      if (StartModule.needsDisplay()) StartModule.getLaunchIntent(this) else BaseModule.getLaunchIntent(this)

    startActivity(launchIntent)
    // Finishing keeps this routing screen out of the back stack.
    finish()
  }
}
