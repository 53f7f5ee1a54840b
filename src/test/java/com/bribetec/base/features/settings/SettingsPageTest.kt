/*
 * Checks the settings page of MainActivity: the account panel for anonymous and Google users,
 * logging out, and what each settings row opens. Google sign-in is made directly through
 * FirebaseAuth with a credential whose token carries the wanted email, and the page is reopened
 * afterwards so it reads the new user. Started activities are read from the application's queue of
 * started intents, and dialogs from the latest one shown.
 */
package com.bribetec.base.features.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import com.bribetec.AppHarness
import com.bribetec.base.features.main.MainActivity
import com.bribetec.base.features.settings.account.CreateAccountActivity
import com.bribetec.base.features.settings.completion.CompletionSettingsActivity
import com.bribetec.base.features.settings.releases.ReleasesDialog
import com.bribetec.base.features.settings.targets.TargetsActivity
import com.bribetec.base.utils.Preferences
import com.bribetec.fiveaday.FiveADayLaunchActivity
import com.bribetec.fiveaday.R
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

class SettingsPageTest : AppHarness() {

    private fun signInWithGoogle(email: String) {
        // A three-part, dot-separated token whose middle part is the unpadded, URL-safe Base64 of
        // a JSON payload with sub and email. The test later expects that email on the page.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"sub":"1","email":"$email"}""".toByteArray())
        auth.signInWithCredential(GoogleAuthProvider.getCredential("header.$claims.signature", null))
        idle()
    }

    private fun openSettings(): SettingsFragment {
        // Signs in anonymously only when no one is signed in, so an earlier Google sign-in is
        // kept.
        if (auth.currentUser == null) signInAnonymously()
        val main = start(MainActivity::class.java)
        return main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    private fun SettingsFragment.view(id: Int): TextView = requireView().findViewById(id)
    private fun SettingsFragment.tap(id: Int) = view(id).performClick()
    /**
     * Fails the test through !! when nothing was started or the intent has no component.
     */
    private fun startedClass() = nextStarted()!!.component!!.className

    @Test
    fun accountPanelShowsEmailAndLogoutWithGoogleElseLogin() {
        val anonymous = openSettings()
        // Anonymous users see only login; email and logout are hidden.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.email, R.id.login, R.id.logout).map { anonymous.view(it).visibility })
        assertEquals(app.getString(R.string.currently_logged_out), anonymous.view(R.id.loginHeader).text)
        anonymous.tap(R.id.login)
        assertEquals(CreateAccountActivity::class.java.name, startedClass())

        signInWithGoogle("ann@example.com")
        // A fresh page is opened so it is built for the Google user.
        val google = openSettings()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), listOf(R.id.email, R.id.login, R.id.logout).map { google.view(it).visibility })
        assertEquals(app.getString(R.string.currently_logged_in), google.view(R.id.loginHeader).text)
        assertEquals("ann@example.com", google.view(R.id.email).text)
    }

    @Test
    fun logoutSignsOutClearsPreferencesAndRelaunches() {
        signInWithGoogle("ann@example.com")
        Preferences(app).recordNewTargets(7, 3, 4)
        val page = openSettings()
        // Takes one queued start, if any, off the queue so the read after the tap sees the
        // relaunch.
        nextStarted()
        page.tap(R.id.logout)
        assertNull(auth.currentUser)
        // Logout has put the stored targets of 7, 3 and 4 back to the default total.
        assertEquals(Preferences.DefaultTarget.TOTAL, Preferences(app).targetTotal)
        val relaunch = nextStarted()!!
        assertEquals(FiveADayLaunchActivity::class.java.name, relaunch.component!!.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun rowsDoWhatTheySay() {
        val page = openSettings()
        assertEquals("Version 5.0.0.Flounder", page.view(R.id.version).text)

        page.tap(R.id.targetSettings)
        assertEquals(TargetsActivity::class.java.name, startedClass())
        page.tap(R.id.completionSettings)
        assertEquals(CompletionSettingsActivity::class.java.name, startedClass())

        page.tap(R.id.releases)
        assertTrue((ShadowDialog.getLatestDialog() as ReleasesDialog).isShowing)

        page.tap(R.id.licences)
        val licences = ShadowDialog.getLatestDialog()
        // The licences dialog holds a WebView, and its last loaded HTML must name entries from
        // LICENCES.
        val notices = shadowOf(licences.window!!.decorView.webView()).lastLoadDataWithBaseURL.data
        assertTrue(notices.contains("Joda-Time") && notices.contains("Material Calendar View"))

        page.tap(R.id.privacyPolicy)
        // The privacy row starts an intent for the policy page.
        assertEquals("https://developer.example/privacy_policy.html", nextStarted()!!.dataString)

        page.tap(R.id.rate)
        val store = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The rate row opens the same store page as the calendar banner.
        assertEquals("https://play.google.com/store/apps/details?id=com.bribetec.fiveaday", store.dataString)

        page.tap(R.id.leaveFeedback)
        val feedback = ShadowDialog.getLatestDialog()
        // Feedback opens a new dialog, distinct from the licences one, and it is showing.
        assertTrue(feedback !== licences && feedback.isShowing)
    }

    /**
     * Depth-first: returns the view itself if it is a WebView, otherwise the first WebView found
     * among its children, or null if there is none.
     */
    private fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.webView() }
}
