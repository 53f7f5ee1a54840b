/*
 * Signs the user in by chaining Google sign-in into Firebase authentication. A tap on the button
 * starts googleLoginHelper.signIn(), and the result comes back through onActivityResult under
 * REQUEST_SIGN_IN and is handed to that helper. The credential then arrives in signedIn and is
 * passed to firebaseAuthHelper.authWithGoogle. The Firebase helper follows the activity's start
 * and stop callbacks. Errors appear as long toasts, and restart requests go to the application
 * object.
 */
package com.bribetec.base.features.settings.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.google.firebase.auth.AuthCredential
import com.bribetec.base.features.login.FirebaseAuthHelper
import com.bribetec.base.features.login.GoogleLoginHelper
import com.bribetec.base.features.settings.SettingsBaseActivity
import com.bribetec.base.utils.ErrorView
import com.bribetec.fiveaday.FiveADayApplication
import com.bribetec.fiveaday.R

import kotlinx.android.synthetic.main.activity_create_account.*

class CreateAccountActivity: SettingsBaseActivity(), ErrorView, GoogleLoginHelper.Listener,
FirebaseAuthHelper.Listener {
    companion object {
        fun getIntent(context: Context) = Intent(context, CreateAccountActivity::class.java)
    }

    // Lazy creation delays the helper until the first tap. The activity is passed in twice, and
    // one of those roles is as its Listener.
    private val googleLoginHelper: GoogleLoginHelper by lazy {
        GoogleLoginHelper(this, this)
    }

    private val firebaseAuthHelper: FirebaseAuthHelper by lazy {
        // Also lazy, but first touched in onStart, so it exists from the first start onward.
        FirebaseAuthHelper(this, this, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUpViews()
    }

    override fun onStart() {
        super.onStart()
        firebaseAuthHelper.onStart()
    }

    override fun onStop() {
        super.onStop()
        firebaseAuthHelper.onStop()
    }

    private fun setUpViews() {
        googleLoginButton.setOnClickListener {
            googleLoginHelper.signIn()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the Google sign-in started by GoogleLoginHelper
        if (requestCode == GoogleLoginHelper.REQUEST_SIGN_IN && data != null) {
            // Results with null data are skipped, and resultCode is not checked, so any non-null
            // result for this request reaches the helper.
            googleLoginHelper.onActivityResult(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun signedIn(credential: AuthCredential) {
        // Second step of the chain: the Google credential is exchanged for a Firebase sign-in.
        firebaseAuthHelper.authWithGoogle(credential)
    }

    override fun showError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun restartApplication() {
        (application as FiveADayApplication).restartApplication()
    }

    // The synthetic googleLoginButton used in setUpViews resolves against activity_create_account,
    // so this id must name that layout.
    override fun getLayoutId() = R.layout.activity_create_account
}
