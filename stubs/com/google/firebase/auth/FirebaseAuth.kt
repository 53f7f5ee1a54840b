/*
 * Stand-in for Firebase Authentication, Google's sign-in service, which is not reachable here.
 * It keeps its users in memory for the process: enough for the app's sign-in, link and sign-out
 * code to run. It checks no token with Google.
 */
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val users = mutableListOf<FirebaseUser>()
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /**
     * The listener is told at once, and again after every sign-in, link and sign-out, on the main
     * thread.
     */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        tell(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    /** Signs in a new user with a fresh uid and no providers. */
    fun signInAnonymously(): Task<AuthResult> = signIn(FirebaseUser(this).also { users += it })

    /** Signs in the user that holds the credential, creating one for it if none does. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        signIn(holderOf(credential) ?: FirebaseUser(this).also {
            it.credentials += credential
            users += it
        })

    fun signOut() {
        currentUser = null
        listeners.forEach { tell(it) }
    }

    internal fun holderOf(credential: AuthCredential) = users.find { user -> user.providerData.any { it.sameAccount(credential) } }

    internal fun signIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        listeners.forEach { tell(it) }
        return Tasks.forResult(AuthResult())
    }

    private fun tell(listener: AuthStateListener) {
        Handler(Looper.getMainLooper()).post { if (listener in listeners) listener.onAuthStateChanged(this) }
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
