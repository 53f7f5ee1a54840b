/*
 * Loads the signed-in user's date records from the Realtime Database under users/uid/dates and
 * turns them into calendar highlights and goal labels for a CalendarView. setup must assign the
 * user before retrieveRecords or onPause read its uid. One shared listener is added on resume and
 * removed on pause. Each data change rebuilds the whole list of records, and load failures go to
 * the ErrorView and are logged.
 */
package com.bribetec.base.features.calendar

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.bribetec.base.data.DateRecord
import com.bribetec.base.utils.ErrorView
import com.bribetec.base.utils.Preferences
import com.bribetec.base.utils.processDateRecords
import com.bribetec.fiveaday.R

class CalendarPresenter(private val context: Context, private val view: CalendarView, private val errorView: ErrorView) {

    private lateinit var user: FirebaseUser
    private val databaseReference: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }
    private val preferences: Preferences by lazy { Preferences(context) }

    fun setup() {
        // With no signed-in user the app is reset and user stays unassigned.
        FirebaseAuth.getInstance().currentUser?.let { user = it } ?: run {
            view.resetApp()
        }

    }


    fun retrieveRecords() {
        view.setGoalLabels(preferences.targetTotal, preferences.calendarDesign)

        val dbUsersRef = databaseReference.child("users")
        // The listener fires once with the current data and then again on each change under that
        // path.
        dbUsersRef.child(user.uid).child("dates").addValueEventListener(eventListener)
    }

    fun onPause(){
        val dbUsersRef = databaseReference.child("users")
        dbUsersRef.child(user.uid).child("dates").removeEventListener(eventListener)
    }



    /**
     * Lazy, so the same object is added and later removed; removeEventListener only detaches that
     * exact instance.
     */
    private val eventListener by lazy {
        object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                dataChanged(dataSnapshot)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                callCancelled(databaseError)
            }
        }
    }

    private fun dataChanged(dataSnapshot: DataSnapshot){
        val records = mutableListOf<DateRecord>()
        for (singleRecordSnapshot in dataSnapshot.children) {
            val currentDateRecord = singleRecordSnapshot.getValue(DateRecord::class.java)
            // The !! throws if a child cannot be turned into a DateRecord.
            records.add(currentDateRecord!!)
        }
        val target = preferences.targetTotal
        val days = processDateRecords(target, records)
        view.setHighlightedDays(target, days, preferences.calendarDesign)

        // days.size counts the map's keys, not calendar days, so at least five entries are needed
        // and the preferences must also allow the prompt.
        if(days.size >= 5 && preferences.showPrompt()) view.showRatingPrompt()

    }

    private fun callCancelled(databaseError: DatabaseError){

        // A network error gets its own message; any other code gets the generic one.
        if (databaseError.code == DatabaseError.NETWORK_ERROR){
            errorView.showError(context.getString(R.string.generic_network_error))
        } else {
            errorView.showError(context.getString(R.string.generic_unknown_error))
        }

        // The error is reported and logged even after the user has been told.
        FirebaseCrashlytics.getInstance().recordException(databaseError.toException())
        Log.w("CalendarActivity", "getUser:onCancelled", databaseError.toException())

    }
}
