/*
 * Keeps one day's fruit and vegetable counts for the signed-in user in step with the Realtime
 * Database node users/<uid>/dates/<day string>, and pushes them to a RecordView. setup must run
 * first, because it fills the lateinit user, currentDay and dateRecord that the other methods
 * read. retrieveRecord attaches one shared listener, whose callbacks go to dataChanged or
 * callCancelled. Each tap changes dateRecord in memory, redraws the screen and writes the whole
 * record back. Changing the day detaches the listener from the old node before attaching it to the
 * new one.
 */
package com.bribetec.base.features.record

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
import com.bribetec.base.features.settings.releases.Releases
import com.bribetec.base.utils.ErrorView
import com.bribetec.base.utils.Preferences
import com.bribetec.base.utils.toDayString
import com.bribetec.base.utils.tracking.TrackingUtils
import com.bribetec.fiveaday.R
import org.joda.time.LocalDate

class RecordPresenter(private val context: Context,
                      private val view: RecordView,
                      private val errorView: ErrorView) {
    private lateinit var user: FirebaseUser
    private lateinit var currentDay: LocalDate
    /**
     * The record on screen. It is replaced when the day changes or when the database delivers a
     * stored value.
     */
    lateinit var dateRecord: DateRecord
        private set

    private val databaseReference: DatabaseReference by lazy { FirebaseDatabase.getInstance().reference }
    private val preferences: Preferences by lazy { Preferences(context) }
    /**
     * A single lazily created instance, so onPause can detach the same object that retrieveRecord
     * attached.
     */
    private val eventListener: ValueEventListener by lazy {
        object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                dataChanged(dataSnapshot)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                callCancelled(databaseError)
            }
        }
    }

    /**
     * Both arguments must be non-null to be used; otherwise the presenter starts on today with
     * zero counts. If no user is signed in, user stays unset and the view is asked to reset.
     */
    fun setup(currentDay: LocalDate?, dateRecord: DateRecord?) {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (firebaseUser != null) {
            user = firebaseUser
        } else {
            view.resetApp()
        }
        if (currentDay != null && dateRecord != null) {
            this.currentDay = currentDay
            this.dateRecord = dateRecord
        } else {
            this.currentDay = LocalDate()
            this.dateRecord = DateRecord(this.currentDay.toDayString(), 0L, 0L, 0L)
        }
        view.setDayTitle(this.currentDay.toDayString())
        // Shows the what's-new dialog once per release: the stored version is raised to the
        // current one before the dialog opens.
        if (preferences.whatsNewShownVersion < Releases.CURRENT_VERSION.version) {
            preferences.whatsNewShownVersion = Releases.CURRENT_VERSION.version
            view.showWhatsNewDialog()
        }
    }

    fun getDate(): LocalDate {
        return currentDay
    }

    /**
     * The guard keeps fruitCount from going below zero, and total only drops along with it. The
     * record is still written back when nothing changed.
     */
    fun removeFruitTapped() {
        if (dateRecord.fruitCount > 0) {
            --dateRecord.fruitCount
            --dateRecord.total
        }
        updateFirebaseRecord()
    }

    /**
     * Example: fruit 2, vegetables 3, total 5 becomes fruit 3, vegetables 3, total 6.
     */
    fun addFruitTapped() {
        ++dateRecord.fruitCount
        ++dateRecord.total
        updateFirebaseRecord()
    }

    fun removeVegetableTapped() {
        if (dateRecord.vegetableCount > 0) {
            --dateRecord.vegetableCount
            --dateRecord.total
        }
        updateFirebaseRecord()
    }

    fun addVegetableTapped() {
        ++dateRecord.vegetableCount
        ++dateRecord.total
        updateFirebaseRecord()
    }

    fun backArrowTapped() {
        // The listener leaves the day shown so far, or its changes would overwrite the new day.
        onPause()
        currentDay = currentDay.minusDays(1)
        // Resetting to zeros before the retrieval means an empty node for the new day is filled by
        // dataChanged with zero counts.
        dateRecord = DateRecord(currentDay.toDayString(), 0L, 0L, 0L)
        view.setDayTitle(currentDay.toDayString())
        retrieveRecord()
    }

    fun forwardArrowTapped() {
        onPause()
        currentDay = currentDay.plusDays(1)
        dateRecord = DateRecord(currentDay.toDayString(), 0L, 0L, 0L)
        view.setDayTitle(currentDay.toDayString())
        retrieveRecord()
    }

    /**
     * Redraws first, so the screen shows the tap at once. The write then sends the whole toMap
     * result under that day's path in a single updateChildren call.
     */
    private fun updateFirebaseRecord() {
        updateUI()
        val childUpdates = HashMap<String, Any>()
        val postValues = dateRecord.toMap()
        childUpdates["/users/" + user.uid + "/dates/" + currentDay.toDayString()] = postValues
        databaseReference.updateChildren(childUpdates)
    }

    /**
     * A value listener fires once with the current data and again on every later change, including
     * this presenter's own writes.
     */
    fun retrieveRecord() {
        view.showProgressBar()
        databaseReference
                .child("users")
                .child(user.uid)
                .child("dates")
                .child(currentDay.toDayString())
                .addValueEventListener(eventListener)
    }

    /**
     * Must build the same path that retrieveRecord used, so it has to run before currentDay
     * changes.
     */
    fun onPause() {
        databaseReference
                .child("users")
                .child(user.uid)
                .child("dates")
                .child(currentDay.toDayString())
                .removeEventListener(eventListener)
    }

    fun shareTapped() {
        TrackingUtils.userTappedShare(context, dateRecord.total)
        view.showShareDialog()
    }

    fun shareImageSelected(shareImage: ShareDialog.ShareImage) {
        TrackingUtils.userSelectedShareImage(context, shareImage.toString())
        // Maps the chosen image to its drawable. The when covers every ShareImage constant.
        val resourceId = when(shareImage) {
            ShareDialog.ShareImage.Kiwi -> R.drawable.share_kiwi
            ShareDialog.ShareImage.Herbs -> R.drawable.share_herbs
            ShareDialog.ShareImage.Peppers -> R.drawable.share_peppers
            ShareDialog.ShareImage.Berries -> R.drawable.share_berries
        }
        view.startShareIntent(resourceId, dateRecord.total)
    }

    /**
     * A null value means the day has no node yet, so the in-memory record is stored there.
     * Otherwise the stored record replaces it, and either way the screen is redrawn.
     */
    internal fun dataChanged(dataSnapshot: DataSnapshot) {
        view.hideProgressBar()
        val dateRecord = dataSnapshot.getValue(DateRecord::class.java)
        if (dateRecord == null) {
            databaseReference
                    .child("users")
                    .child(user.uid)
                    .child("dates")
                    .child(currentDay.toDayString())
                    .setValue(this.dateRecord)
        } else {
            this.dateRecord = dateRecord
        }
        updateUI()
    }

    private fun updateUI() {
        view.updateUI(
                dateRecord.fruitCount,
                dateRecord.vegetableCount,
                dateRecord.total,
                preferences.targetFruit,
                preferences.targetVegetables,
                preferences.targetTotal)
    }

    /**
     * Network errors get their own message; every other code shares a generic one. Both are sent
     * to Crashlytics and logged.
     */
    internal fun callCancelled(databaseError: DatabaseError) {
        view.hideProgressBar()
        if (databaseError.code == DatabaseError.NETWORK_ERROR) {
            errorView.showError(context.getString(R.string.generic_network_error))
        } else {
            errorView.showError(context.getString(R.string.generic_unknown_error))
        }
        FirebaseCrashlytics.getInstance().recordException(databaseError.toException())
        Log.w("RecordActivity", "getUser:onCancelled", databaseError.toException())
    }
}
