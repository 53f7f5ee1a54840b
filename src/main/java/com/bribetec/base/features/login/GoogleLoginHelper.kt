/*
 * Runs the Google sign-in flow and turns its result into a Firebase credential. signIn launches
 * the Google sign-in activity. The host activity must forward the result intent for
 * REQUEST_SIGN_IN to onActivityResult, which hands a credential built from the account's ID token
 * to Listener.signedIn or reports an error.
 */
package com.bribetec.base.features.login

import android.content.Intent
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GoogleAuthProvider
import com.bribetec.fiveaday.R

class GoogleLoginHelper(private val activity: FragmentActivity,
                        private val listener: Listener) {

    companion object {
        /**
         * The host activity's onActivityResult must match this request code before forwarding data
         * here.
         */
        const val REQUEST_SIGN_IN = 12369
        private const val TAG = "GoogleLoginHelper"
    }

    /**
     * Built on first use. enableAutoManage ties connecting and disconnecting to the activity
     * lifecycle, and a failed connection shows a network error through Listener.
     */
    private val googleApiClient: GoogleApiClient by lazy {
        GoogleApiClient.Builder(activity)
            .enableAutoManage(activity, GoogleApiClient.OnConnectionFailedListener {
                Log.d(TAG, "connection failed")
                listener.showError(activity.getString(R.string.generic_network_error))
            })
            .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build())
            .build()
    }

    fun signIn() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN)
    }

    fun onActivityResult(data: Intent) {
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        // A null result and a failed status end in the same sign-in error.
        if (result?.isSuccess == true) {
            val acc: GoogleSignInAccount = result.signInAccount ?: run {
                listener.showError(activity.getString(R.string.google_login_failed))
                return
            }
            // Only the ID token is used, and the access token is passed as null.
            val credential = GoogleAuthProvider.getCredential(acc.idToken, null)
            listener.signedIn(credential)
        } else {
            listener.showError(activity.getString(R.string.google_login_failed))
        }
    }

    interface Listener {
        fun showError(error: String)
        fun signedIn(credential: AuthCredential)
    }

}
