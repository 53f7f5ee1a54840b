/* Stand-in for Firebase Realtime Database's mapping annotations (see FirebaseDatabase.kt). */
package com.google.firebase.database

/** A getter the database leaves out when it stores an object. */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude

/** Stored keys the class has no property for are skipped; this stand-in always skips them. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class IgnoreExtraProperties
