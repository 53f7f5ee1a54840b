package com.bribetec.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in the store, the same address ShareUtils shares.
 */
fun Context.openGooglePlay() {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
}
