/*
 * Gates startup on sign-in: needsDisplay is true while Firebase has no current user, launch opens
 * LoginActivity, and reset signs out, making needsDisplay true again.
 */
package com.bribetec.base.module

import android.content.Context
import android.content.Intent

import com.google.firebase.auth.FirebaseAuth
import com.bribetec.base.features.login.LoginActivity
import com.bribetec.fiveaday.framework.IModule

class StartModule: IModule {

    companion object {
        fun getLaunchIntent(context: Context): Intent = LoginActivity.getIntent(context)
        fun needsDisplay(): Boolean = FirebaseAuth.getInstance().currentUser == null
    }

    override fun reset(context: Context) {
        FirebaseAuth.getInstance().signOut()
    }

}
