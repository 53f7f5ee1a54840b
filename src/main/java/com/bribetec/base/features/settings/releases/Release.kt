/*
 * Holds one changelog entry: its title, version label, version number and body text.
 */
package com.bribetec.base.features.settings.releases

data class Release(
    val title: String,
    val releaseVersion: String,
    val version: Int,
    val description: String
)
