/*
 * Builds and logs the app's named analytics events. Each public function starts from a map holding
 * the screen name under CURRENT_PAGE and adds a CHOICE value where the event has one. It then
 * wraps the map with a fixed event name in a TrackingEvent and hands it to trackEvent. The nested
 * objects hold the attribute keys and settings item names that can serve as CHOICE values.
 */
package com.bribetec.base.utils.tracking

import android.content.Context

object TrackingUtils{
  /**
   * Parameter keys sent with each event; renaming one changes the key recorded in analytics.
   */
  object TrackingAttribute{
    const val CURRENT_PAGE = "CURRENT_PAGE"
    const val CHOICE = "CHOICE"
  }
  /**
   * These texts are the logged event names. Renaming one starts a new event in analytics, which
   * takes only letters, digits and underscores, up to 40 characters.
   */
  private const val USER_TAPPED_SHARE = "User_Tapped_Share"
  private const val USER_SELECTED_SHARE_IMAGE = "User_Selected_Share_Image"
  private const val SIGNED_IN_WITH_GOOGLE = "User_signed_in_with_Google"
  private const val SIGNED_IN_WITH_GOOGLE_LATER = "User_signed_in_with_Google_later"
  private const val SKIPPED_SIGN_IN = "User_skipped_sign_in"
  private const val OPENED_SETTINGS_ITEM = "Opened_Settings_Item"

  /**
   * Returns a new mutable map on each call, so a caller can add CHOICE without touching another
   * event's attributes.
   */
  private fun getAttributeMapWithCurrentPage(currentPage : String) : MutableMap<String,String>{
    return mutableMapOf(Pair(TrackingAttribute.CURRENT_PAGE,currentPage))
  }

  /**
   * The count is sent as text: a total of 12 logs User_Tapped_Share with CURRENT_PAGE
   * RecordActivity and CHOICE "12".
   */
  fun userTappedShare(context: Context, total: Long) {
    val trackingAttributeMap = getAttributeMapWithCurrentPage("RecordActivity")
    trackingAttributeMap[TrackingAttribute.CHOICE] = total.toString()
    trackEvent(context, TrackingEvent(USER_TAPPED_SHARE, trackingAttributeMap))
  }

  fun userSelectedShareImage(context: Context, imageChoice: String) {
    val trackingAttributeMap = getAttributeMapWithCurrentPage("RecordActivity")
    trackingAttributeMap[TrackingAttribute.CHOICE] = imageChoice
    trackEvent(context, TrackingEvent(USER_SELECTED_SHARE_IMAGE, trackingAttributeMap))
  }

  /**
   * The sign-in events carry only CURRENT_PAGE, with no CHOICE attribute.
   */
  fun userSignedInWithGoogle(context: Context) {
    val trackingAttributeMap = getAttributeMapWithCurrentPage("LoginActivity")
    trackEvent(context, TrackingEvent(SIGNED_IN_WITH_GOOGLE, trackingAttributeMap))
  }

  fun userSignedInWithGoogleLater(context: Context) {
    val trackingAttributeMap = getAttributeMapWithCurrentPage("CreateAccountActivity")
    trackEvent(context, TrackingEvent(SIGNED_IN_WITH_GOOGLE_LATER, trackingAttributeMap))
  }

  fun userSkippedSignIn(context: Context) {
    trackEvent(context, TrackingEvent(SKIPPED_SIGN_IN, getAttributeMapWithCurrentPage("LoginActivity")))
  }

  fun userOpenedSettingsItem(context: Context, itemName: String) {
    val trackingAttributeMap = getAttributeMapWithCurrentPage("SettingsPage")
    trackingAttributeMap[TrackingAttribute.CHOICE] = itemName
    trackEvent(context, TrackingEvent(OPENED_SETTINGS_ITEM, trackingAttributeMap))
  }

  /**
   * Labels for settings entries; passing one as itemName makes CHOICE hold that exact text, such
   * as Privacy Policy with its space.
   */
  object SettingsItem {
    const val TARGETS = "Targets"
    const val COMPLETION = "Completion"
    const val RATE = "Rate"
    const val FEEDBACK = "Feedback"
    const val PRIVACY_POLICY = "Privacy Policy"
    const val RELEASES = "Releases"
    const val LICENSES = "Licenses"
    const val LOGOUT = "Logout"
    const val LOGIN = "Login"
  }
}
