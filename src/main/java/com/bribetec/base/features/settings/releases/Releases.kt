/*
 * Fixed catalogue of changelog entries, kept in a singleton object. RELEASES supplies the rows for
 * ReleasesAdapter, and CURRENT_VERSION names the newest entry. Adding a release means declaring it
 * here, putting it first in RELEASES and pointing CURRENT_VERSION at it.
 */
package com.bribetec.base.features.settings.releases

object Releases {
    /**
     * Bullets in a description are separated by two newlines, which a text view shows as a blank
     * line between them.
     */
    val FLOUNDER_5 = Release(
        "Calendar improvements",
        "5.0.0.Flounder",
        5,
        "• Added additional label styles for calendar: adjust calendar view in settings to get more information on your overview!\n\n• Updated app icon.\n\n• Updated Android libraries."
    )
    val ELSA_4 = Release(
        "Improvements",
        "4.0.0.Elsa",
        4,
        "• Updated app internals to new version of Android libraries.\n\n• Fixed a few crashes."
    )
    /**
     * The long description is joined from literals with +, and each part except the last ends in
     * the same two-newline separator.
     */
    val DUCHESS_3 = Release(
        "New look",
        "3.0.0.Duchess",
        3,
        "• The app has been updated to have a new look, with most important areas now easily reachable from bottom navigation menu.\n\n" +
                "• New feedback system - sorry that the replies to feedback have been sporadic, aiming to improve this!\n\n" +
                "• In the background, the app now runs Kotlin, which will make fixing issues and making improvements much easier in the future.\n\n" +
                "• Added privacy policy to clarify how your data is used."
    )
    val CINDERELLA_2 = Release(
        "Configurable targets and sharing",
        "2.0.Cinderella",
        2,
        "• You have been asking, and finally here it is! You can now set a target \uD83C\uDFAF for yourself in the settings menu.\n\n• We also added an option to share your total once you reach your daily target for a bit of fun. Sharing might motivate your friends to keep up and make healthier choices themselves!.\n\nPlease keep your feedback coming, we do read and appreciate it all."
    )
    /**
     * Refers to the same object as FLOUNDER_5, so its fields are those of that entry.
     */
    val CURRENT_VERSION = FLOUNDER_5

    // A new list is built on every access. Its order is the display order, newest first. The
    // dialog shows FLOUNDER_5 at position 0 and CINDERELLA_2 at position 3.
    val RELEASES: List<Release>
        get() = listOf(FLOUNDER_5, ELSA_4, DUCHESS_3, CINDERELLA_2)
}
