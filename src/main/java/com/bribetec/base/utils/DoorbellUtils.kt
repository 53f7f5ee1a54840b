package com.bribetec.base.utils

import android.app.Activity
import io.doorbell.android.Doorbell

// The app's Doorbell.io application id and key: placeholders until the real ones are filled in.
private const val DOORBELL_APP_ID = 0L
private const val DOORBELL_API_KEY = "YOUR_DOORBELL_API_KEY"

/**
 * Shows the Doorbell feedback dialog, which sends what the user writes to the Doorbell service.
 */
fun Activity.showDoorbellPrompt() {
    Doorbell(this, DOORBELL_APP_ID, DOORBELL_API_KEY).show()
}
