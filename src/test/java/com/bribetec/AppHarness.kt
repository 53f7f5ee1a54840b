package com.bribetec

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.android.controller.ActivityController

/**
 * Each test starts signed out with an empty database, and every activity it starts is closed after it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    private val opened = mutableListOf<ActivityController<*>>()
    val app get() = RuntimeEnvironment.getApplication()
    val auth: FirebaseAuth get() = FirebaseAuth.getInstance()

    @Before
    fun resetServices() {
        auth.signOut()
        // The sign-in stand-in keeps its accounts for the process: each test starts with none.
        (FirebaseAuth::class.java.getDeclaredField("users").apply { isAccessible = true }.get(auth) as MutableList<*>).clear()
        FirebaseDatabase.getInstance().reference.setValue(null)
        idle()
    }

    @After
    fun closeActivities() = opened.reversed().forEach { it.close() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { idle() }

    fun signInAnonymously(): FirebaseUser {
        auth.signInAnonymously()
        idle()
        return auth.currentUser!!
    }

    /** The intent of the next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The names of the analytics events that this test has logged and the service accepted. */
    fun loggedEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").filter { it.type == Log.DEBUG }.map { it.msg.substringBefore(' ') }

    /** What the database holds at the path, read as the app reads it. */
    fun stored(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        val reference = FirebaseDatabase.getInstance().reference.child(path)
        val listener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) { snapshot = dataSnapshot }
            override fun onCancelled(databaseError: DatabaseError) {}
        }
        reference.addValueEventListener(listener)
        idle()
        reference.removeEventListener(listener)
        return snapshot!!
    }
}
