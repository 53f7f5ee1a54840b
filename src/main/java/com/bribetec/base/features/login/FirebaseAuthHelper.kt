/*
 * Wraps Firebase authentication for a login screen. A Google credential either signs in directly
 * or is linked to the user already signed in, and anonymous sign-in is also available. Failed
 * tasks report an error through Listener, while successful sign-ins surface only through the auth
 * state listener, which decides whether to restart the app. onStart and onStop must bracket the
 * screen's visible lifetime so that listener is registered only while the screen shows. The
 * initialLoginScreen flag selects both the sign-in path and which sign-ins trigger a restart.
 */
package com.bribetec.base.features.login

import android.app.Activity
import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bribetec.base.utils.tracking.TrackingUtils
import com.bribetec.fiveaday.R

class FirebaseAuthHelper(private val activity: Activity,
                         private val listener: Listener,
                         private val initialLoginScreen: Boolean) {

    companion object {
        private const val TAG = "FirebaseAuthHelper"
    }

    private val auth by lazy { FirebaseAuth.getInstance() }

    /**
     * Built once, so onStop removes the same instance that onStart added. A fresh listener object
     * would never be removed.
     */
    private val authListener: FirebaseAuth.AuthStateListener by lazy {
        FirebaseAuth.AuthStateListener { checkUser(it.currentUser) }
    }

    fun onStart() {
        auth.addAuthStateListener(authListener)
    }

    fun onStop() {
        auth.removeAuthStateListener(authListener)
    }

    /**
     * On the initial screen the credential simply signs in. Elsewhere it is attached to the
     * current user, and with nobody signed in only a generic error is shown.
     */
    fun authWithGoogle(credential: AuthCredential) {

        if (initialLoginScreen) {
            firebaseSignIn(credential)
        } else {
            auth.currentUser?.let {
                firebaseLinkWithCredential(it, credential)
            } ?: listener.showError(activity.getString(R.string.generic_unknown_error))
        }

    }

    private fun firebaseSignIn(credential: AuthCredential) {
        // Success needs no handling here, because the resulting auth state change reaches
        // checkUser through authListener.
        auth.signInWithCredential(credential)
            .addOnCompleteListener(activity, OnCompleteListener {
                if (!it.isSuccessful) {
                    listener.showError(activity.getString(R.string.google_login_failed))
                    it.exception?.let {
                        Log.w(TAG, "signInWithCredential", it)
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                }
            })
    }

    private fun firebaseLinkWithCredential(user: FirebaseUser, credential: AuthCredential) {
        user.linkWithCredential(credential)
            .addOnCompleteListener(activity, OnCompleteListener {
                if (!it.isSuccessful) {
                    val error = it.exception as? FirebaseAuthException
                    // A credential already owned by another account can't be linked. The code then
                    // signs in as that account, which switches the current user.
                    if (error?.errorCode == "ERROR_CREDENTIAL_ALREADY_IN_USE") {
                        //this user already exists
                        firebaseSignIn(credential)
                    } else {
                        listener.showError(activity.getString(R.string.google_login_failed))
                        it.exception?.let {
                            Log.w(TAG, "linkWithCredential", it)
                            FirebaseCrashlytics.getInstance().recordException(it)
                        }
                    }
                }
            })
    }

    fun createAnonymousUser() {
        auth.signInAnonymously()
            .addOnCompleteListener(activity, OnCompleteListener {
                if (!it.isSuccessful) {
                    listener.showError(activity.getString(R.string.google_login_failed))
                    it.exception?.let {
                        Log.w(TAG, "signInAnonymously", it)
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                }
            })

    }

    /**
     * Firebase also calls this right after the listener is added, so a user who is already signed
     * in is handled at onStart. For example, on the initial screen an anonymous user is tracked as
     * skipping sign-in and the app restarts. On a later screen that same user causes nothing, and
     * only a Google-backed user restarts the app.
     */
    internal fun checkUser(user: FirebaseUser?) {
        if (user == null) {
            Log.d(TAG, "User signed out")
        } else {
            Log.d(TAG, "User signed in: ${user.displayName ?: "NameUnknown"}")
            val signedInWithGoogle = isLoggedInWithGoogle(user)

            if (initialLoginScreen) {
                if (signedInWithGoogle) {
                    TrackingUtils.userSignedInWithGoogle(activity)
                } else {
                    TrackingUtils.userSkippedSignIn(activity)
                }
                listener.restartApplication()
            } else if (signedInWithGoogle) {
                TrackingUtils.userSignedInWithGoogleLater(activity)
                listener.restartApplication()
            }
        }
    }

    private fun isLoggedInWithGoogle(user: FirebaseUser): Boolean {
        // Every linked provider is checked, not just the first, so an account with Google among
        // several providers counts as Google.
        for (info in user.providerData) {
            if (info.providerId == GoogleAuthProvider.PROVIDER_ID) {
                return true
            }
        }
        return false
    }

    interface Listener {
        fun showError(error: String)
        fun restartApplication()
    }

}
