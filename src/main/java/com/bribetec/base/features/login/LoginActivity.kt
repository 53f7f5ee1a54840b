/*
 * Presents the login screen, which offers Google sign-in or an anonymous account, and passes both
 * paths to the Firebase helper. A Google button tap starts the Google helper, whose answer comes
 * back through onActivityResult and then the signedIn callback, which hands the credential to
 * authWithGoogle. The Firebase helper is started and stopped with the activity's visible
 * lifecycle, and errors from either helper are shown as long toasts.
 */
package com.bribetec.base.features.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.AuthCredential
import com.bribetec.base.utils.ErrorView
import com.bribetec.fiveaday.FiveADayApplication
import com.bribetec.fiveaday.R
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), ErrorView, GoogleLoginHelper.Listener,
                      FirebaseAuthHelper.Listener {

    // Built lazily, so the helper only receives the activity once the activity is a usable
    // Context.
    private val googleLoginHelper by lazy { GoogleLoginHelper(this, this) }
    private val firebaseAuthHelper by lazy { FirebaseAuthHelper(this, this, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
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
        googleLoginButton.setOnClickListener { googleLoginHelper.signIn() }
        skipAccountButton.setOnClickListener { firebaseAuthHelper.createAnonymousUser() }
    }

    // Only a sign-in result that carries data is forwarded; a null intent is dropped and never
    // reaches the helper.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the Google sign-in request
        if (requestCode == GoogleLoginHelper.REQUEST_SIGN_IN && data != null) {
            googleLoginHelper.onActivityResult(data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun signedIn(credential: AuthCredential) {
        firebaseAuthHelper.authWithGoogle(credential)
    }

    override fun showError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
    }

    override fun restartApplication() {
        (application as FiveADayApplication).restartApplication()
    }


    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
