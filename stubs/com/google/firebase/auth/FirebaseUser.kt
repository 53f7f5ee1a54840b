/* Stand-in for Firebase Authentication's user (see FirebaseAuth.kt). */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(private val auth: FirebaseAuth) {

    val uid: String = UUID.randomUUID().toString()

    internal val credentials = mutableListOf<AuthCredential>()

    /** One entry for each provider linked to this user. */
    val providerData: List<AuthCredential>
        get() = credentials

    val email: String?
        get() = providerData.firstNotNullOfOrNull { it.email }

    val displayName: String?
        get() = providerData.firstNotNullOfOrNull { it.name }

    /** Adds the credential's provider, unless another user already holds that credential. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> {
        val holder = auth.holderOf(credential)
        if (holder != null && holder !== this) {
            return Tasks.forException(FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                "This credential is already associated with a different user account."))
        }
        if (holder == null) credentials += credential
        return auth.signIn(this)
    }
}
