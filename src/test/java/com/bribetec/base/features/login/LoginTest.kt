/*
 * Checks three login paths: skipping to an anonymous account, signing in with Google on the login
 * screen, and signing in with Google on the create-account screen. On the create-account screen, a
 * new Google account keeps the anonymous user's id, while one already held by another user
 * switches to that user. Every path must end by relaunching the app.
 */
package com.bribetec.base.features.login

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import com.bribetec.AppHarness
import com.bribetec.base.features.settings.account.CreateAccountActivity
import com.bribetec.fiveaday.FiveADayLaunchActivity
import com.bribetec.fiveaday.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppHarness() {

    private fun assertRestarted() {
        val restart = nextStarted()!!
        assertEquals(FiveADayLaunchActivity::class.java.name, restart.component!!.className)
        // Infix and binds tighter than !=, so this checks that the clear-task bit is set in the
        // relaunch intent.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** Taps the Google button, then answers the sign-in request as Google's sign-in screen would. */
    private fun signInWithGoogle(activity: Activity) {
        activity.findViewById<android.view.View>(R.id.googleLoginButton).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleLoginHelper.REQUEST_SIGN_IN, request.requestCode)
        val result = Intent()
            .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(Account("ann@example.com", "com.google")))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        // Delivers the result to the activity as RESULT_OK; idle then lets the queued main-thread
        // work finish.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle()
    }

    private fun providers() = auth.currentUser!!.providerData.map { it.providerId }

    @Test
    fun skipSignsInAnonymouslyAndRestarts() {
        val login = start(LoginActivity::class.java)
        login.findViewById<android.view.View>(R.id.skipAccountButton).performClick()
        idle()
        // An anonymous user has no provider entries, so the list is empty.
        assertEquals(emptyList<String>(), providers())
        assertRestarted()
    }

    @Test
    fun googleOnLoginScreenSignsIn() {
        signInWithGoogle(start(LoginActivity::class.java))
        assertEquals(listOf("google.com"), providers())
        assertRestarted()
    }

    @Test
    fun googleOnCreateAccountLinksOrSwitchesToTheHolder() {
        val anonymous = signInAnonymously()
        signInWithGoogle(start(CreateAccountActivity::class.java))
        // Linking keeps the anonymous uid and adds the google.com provider.
        assertEquals(anonymous.uid, auth.currentUser!!.uid)
        assertEquals(listOf("google.com"), providers())
        assertRestarted()
        // Only the linking event is logged in this first half.
        assertEquals(listOf("User_signed_in_with_Google_later"), loggedEvents())

        auth.signOut()
        val other = signInAnonymously()
        signInWithGoogle(start(CreateAccountActivity::class.java))
        // The second anonymous user is left behind. The Google account already belongs to the
        // first uid, so the app switches to that user instead of linking.
        assertNotEquals(other.uid, auth.currentUser!!.uid)
        assertEquals(anonymous.uid, auth.currentUser!!.uid)
        assertRestarted()
    }
}
