/*
 * Builds the settings screen by inflating its layout and wiring each row so that a tap first
 * records a tracking event through TrackingUtils and then opens the matching activity, dialog,
 * feedback prompt, store page or web page. The login section is chosen once, at setup, from
 * FiveADayApplication.loggedInWithGoogle(): signed-in users see their email and a logout action,
 * everyone else sees a login action. All views are reached through synthetic properties on
 * requireView(), so the wiring can only run after onCreateView has returned the inflated layout.
 * The footer shows the version name reported by the application object.
 */
package com.bribetec.base.features.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bribetec.base.features.settings.account.CreateAccountActivity
import com.bribetec.base.features.settings.completion.CompletionSettingsActivity
import com.bribetec.base.features.settings.releases.ReleasesDialog
import com.bribetec.base.features.settings.targets.TargetsActivity
import com.bribetec.base.utils.openGooglePlay
import com.bribetec.base.utils.showDoorbellPrompt
import com.bribetec.base.utils.tracking.TrackingUtils
import com.bribetec.base.utils.tracking.TrackingUtils.SettingsItem
import com.bribetec.fiveaday.FiveADayApplication
import com.bribetec.fiveaday.R

import de.psdev.licensesdialog.LicensesDialog

import kotlinx.android.synthetic.main.fragment_settings.view.*

class SettingsFragment: Fragment() {

    // Inflates without attaching to the container, because the fragment manager adds the returned
    // view itself.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreate because setUpViews calls requireView(), which throws
        // until onCreateView has returned a view.
        setUpViews()
    }

    private fun setUpViews() {
        // Scoping to the root view lets the synthetic ids below resolve against the inflated
        // fragment_settings layout.
        requireView().apply {
            targetSettings.setOnClickListener {
                // Every listener records its SettingsItem before acting, so the event is logged
                // even if the navigation that follows fails.
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.TARGETS)
                startActivity(TargetsActivity.getIntent(requireContext()))
            }

            completionSettings.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.COMPLETION)
                startActivity(CompletionSettingsActivity.getIntent(requireContext()))
            }

            // The login state is read only while the views are being set up, so a login or logout
            // elsewhere shows here only once the view is created again.
            if (FiveADayApplication.loggedInWithGoogle()) {
                // Both branches set all three visibilities and the header explicitly, so neither
                // relies on the layout's default state.
                email.visibility = View.VISIBLE
                login.visibility = View.GONE
                logout.visibility = View.VISIBLE
                loginHeader.setText(R.string.currently_logged_in)
                email.text = FiveADayApplication.getUserEmail()
                logout.setOnClickListener {
                    TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.LOGOUT)
                    (requireActivity().application as FiveADayApplication).resetApplication()
                }
            } else {
                email.visibility = View.GONE
                login.visibility = View.VISIBLE
                logout.visibility = View.GONE
                loginHeader.setText(R.string.currently_logged_out)
                login.setOnClickListener {
                    TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.LOGIN)
                    startActivity(CreateAccountActivity.getIntent(requireContext()))
                }
            }

            releases.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.RELEASES)
                ReleasesDialog(requireContext()).show()
            }

            licences.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.LICENSES)
                showLicenses()
            }

            privacyPolicy.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.PRIVACY_POLICY)
                showPrivacyPolicy()
            }

            leaveFeedback.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.FEEDBACK)
                requireActivity().showDoorbellPrompt()
            }

            rate.setOnClickListener {
                TrackingUtils.userOpenedSettingsItem(requireContext(), SettingsItem.RATE)
                requireContext().openGooglePlay()
            }

            // The version name is passed as the format argument of R.string.version.
            version.text = getString(
                R.string.version,
                (requireActivity().application as FiveADayApplication).getVersionName()
            )
        }
    }

    // Opens the privacy policy page through an ACTION_VIEW intent, so whichever app handles web
    // links shows it.
    private fun showPrivacyPolicy() = Intent(Intent.ACTION_VIEW)
        .apply {
            data = Uri.parse("https://developer.example/privacy_policy.html")
        }.run { startActivity(this) }

    private  fun showLicenses() {
        // Lists the notices in LICENCES, and setIncludeOwnLicense(true) adds the licence dialog
        // library's own notice to the list.
        LicensesDialog.Builder(requireContext())
            .setNotices(LICENCES)
            .setIncludeOwnLicense(true)
            .build()
            .show()
    }
}
