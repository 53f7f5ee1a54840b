/* Stand-in for Firebase Authentication's Google provider (see FirebaseAuth.kt). */
package com.google.firebase.auth

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?) = AuthCredential(PROVIDER_ID, idToken, accessToken)
}
