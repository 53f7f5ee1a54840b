/*
 * Sets up the app process by turning on Firebase Realtime Database disk persistence at start. It
 * exposes static checks on the signed-in Firebase user. It can also relaunch the app from
 * FiveADayLaunchActivity in a fresh task, optionally after resetting three modules. The companion
 * functions read FirebaseAuth's current user on each call, so they need no instance.
 */
package com.bribetec.fiveaday

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.bribetec.base.module.BaseModule
import com.bribetec.base.module.StartModule
import com.bribetec.fiveaday.framework.FrameworkModule

class FiveADayApplication : Application() {
  override fun onCreate() {
    super.onCreate()
    val database = FirebaseDatabase.getInstance()
    // Persistence must be enabled before the database instance is used anywhere else, so it is
    // done here, before any activity runs.
    database.setPersistenceEnabled(true)
  }

  companion object {
    /**
     * Returns true when any linked sign-in provider of the current user is Google; another
     * provider, or no user at all, gives false.
     */
    fun loggedInWithGoogle(): Boolean {
      val user = FirebaseAuth.getInstance().currentUser
      if (user != null) {
        for (profile in user.providerData) {
          if (GoogleAuthProvider.PROVIDER_ID == profile.providerId) {
            return true
          }
        }
      }
      return false
    }

    // This method will return an empty string if the user is not logged in
    fun getUserEmail(): String {
      val user = FirebaseAuth.getInstance().currentUser
      if (user != null) {
        val userEmail = user.email
        if (userEmail != null) {
          return userEmail
        }
      }
      return ""
    }
  }

  fun restartApplication() {
    val intent = Intent(this, launchActivity)
    // Clearing the task drops the old back stack, so the launch activity starts alone.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
  }

  fun resetApplication() {
    // The modules are reset first, before the new task starts the launch activity.
    StartModule().reset(this)
    FrameworkModule().reset(this)
    BaseModule().reset(this)
    val intent = Intent(this, launchActivity)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    startActivity(intent)
  }

  /**
   * Both restart paths target this class, so changing it changes where every relaunch begins.
   */
  private val launchActivity: Class<out Activity>
    get() = FiveADayLaunchActivity::class.java

  fun getVersionName(): String {
    return "5.0.0.Flounder"
  }
}
