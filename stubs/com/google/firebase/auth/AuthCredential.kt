/*
 * Stand-in for Firebase Authentication's credential (see FirebaseAuth.kt). A token in the form of a
 * JSON web token names its account and email in its claims; any other token is its own account.
 */
package com.google.firebase.auth

import android.util.Base64
import org.json.JSONObject

class AuthCredential internal constructor(val providerId: String, idToken: String?, accessToken: String?) {

    private val claims = idToken?.split('.')?.takeIf { it.size == 3 }?.let {
        JSONObject(String(Base64.decode(it[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
    }
    private val account: String? = claims?.optString("sub", null) ?: idToken ?: accessToken
    internal val email: String? = claims?.optString("email", null)
    internal val name: String? = claims?.optString("name", null)

    internal fun sameAccount(other: AuthCredential) = providerId == other.providerId && account == other.account
}
