package com.bribetec.base.features.settings

import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20
import de.psdev.licensesdialog.licenses.MITLicense
import de.psdev.licensesdialog.model.Notice
import de.psdev.licensesdialog.model.Notices

/**
 * The libraries the app ships, listed by Settings > Licences.
 */
val LICENCES = Notices().apply {
    addNotice(Notice("Android Jetpack", "https://developer.android.com/jetpack/androidx", "Copyright The Android Open Source Project", ApacheSoftwareLicense20()))
    addNotice(Notice("Material Components for Android", "https://github.com/material-components/material-components-android", "Copyright Google LLC", ApacheSoftwareLicense20()))
    addNotice(Notice("FlexboxLayout", "https://github.com/google/flexbox-layout", "Copyright Google Inc.", ApacheSoftwareLicense20()))
    // This is the only entry under the MIT licence; every other entry uses Apache 2.0.
    addNotice(Notice("Material Calendar View", "https://github.com/prolificinteractive/material-calendarview", "Copyright Prolific Interactive", MITLicense()))
    addNotice(Notice("Joda-Time", "https://www.joda.org/joda-time/", "Copyright Stephen Colebourne", ApacheSoftwareLicense20()))
}
