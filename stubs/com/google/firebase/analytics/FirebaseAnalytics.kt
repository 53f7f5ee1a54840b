/*
 * Stand-in for Firebase Analytics, Google's tracking service: it logs each event it is given, and,
 * as the service does, drops one whose name is not a letter followed by letters, digits and
 * underscores, up to 40 characters in all.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        if (!name.matches(validName)) {
            Log.w("FirebaseAnalytics", "Event dropped, invalid name: $name")
            return
        }
        Log.d("FirebaseAnalytics", "$name $params")
    }

    companion object {
        private val instance = FirebaseAnalytics()
        private val validName = Regex("[A-Za-z][A-Za-z0-9_]{0,39}")

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
