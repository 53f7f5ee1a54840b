/*
 * Checks the record page, the first page of MainActivity. Each test signs in anonymously, stores
 * any given day records and finds the single RecordFragment. Taps go through helpers that idle
 * after each click, so every database write and read settles before the next check. Stored values
 * are read back through the harness to compare with what the page shows, covering counting, day
 * navigation, sharing, the what's-new dialog and error messages.
 */
package com.bribetec.base.features.record

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribetec.AppHarness
import com.bribetec.base.data.DateRecord
import com.bribetec.base.features.main.MainActivity
import com.bribetec.base.features.settings.releases.ReleasesDialog
import com.bribetec.base.utils.toDayString
import com.bribetec.fiveaday.R
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class RecordPageTest : AppHarness() {
    /**
     * Fixed when the test object is made, so every check in one test uses the same day.
     */
    private val today = LocalDate()
    /**
     * Set by openRecordPage and read by storedRecord, so storedRecord may only be used after the
     * page is opened.
     */
    private lateinit var uid: String

    private fun openRecordPage(vararg records: DateRecord): RecordFragment {
        uid = signInAnonymously().uid
        records.forEach { FirebaseDatabase.getInstance().reference.child("users/$uid/dates/${it.date}").setValue(it) }
        val main = start(MainActivity::class.java)
        return main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
    }

    private fun RecordFragment.view(id: Int): TextView = requireView().findViewById(id)
    private fun RecordFragment.text(id: Int) = view(id).text.toString()
    private fun RecordFragment.counts() = listOf(text(R.id.fruitCount), text(R.id.vegetableCount), text(R.id.totalCount))
    /**
     * Idling after each click lets that click's queued work finish before the next tap.
     */
    private fun RecordFragment.tap(id: Int, times: Int = 1) = repeat(times) { view(id).performClick(); idle() }
    private fun RecordFragment.colour(id: Int) = view(id).currentTextColor
    private fun quotes(array: Int) = app.resources.getStringArray(array).toList()
    /**
     * The !! fails the test if no record is stored for that day.
     */
    private fun storedRecord(day: LocalDate) = stored("users/$uid/dates/${day.toDayString()}").getValue(DateRecord::class.java)!!

    @Test
    fun addAndRemoveChangeCountsColoursQuoteAndStoredRecord() {
        val page = openRecordPage()
        val success = ContextCompat.getColor(app, R.color.success)
        val normal = ContextCompat.getColor(app, R.color.text_dark)
        // Removing at zero leaves the counts at zero.
        page.tap(R.id.fruitRemoveIcon)
        page.tap(R.id.vegetableRemoveIcon)
        assertEquals(listOf("0", "0", "0"), page.counts())

        page.tap(R.id.fruitAddIcon, 2)
        page.tap(R.id.vegetableAddIcon)
        // Two fruit and one vegetable give a total of 3.
        assertEquals(listOf("2", "1", "3"), page.counts())
        assertEquals(listOf(2L, 1L, 3L), storedRecord(today).run { listOf(fruitCount, vegetableCount, total) })
        // Against the default targets of 5 total, 2 fruit and 3 vegetables, fruit at 2 has reached
        // its target and takes the success colour. Vegetables at 1 and the total at 3 stay normal.
        assertEquals(success, page.colour(R.id.fruitCount))
        assertEquals(normal, page.colour(R.id.vegetableCount))
        assertEquals(normal, page.colour(R.id.totalCount))
        assertTrue(page.text(R.id.motivationalText) in quotes(R.array.motivation_progress))
        // Sharing is hidden while the total is under its target.
        assertEquals(View.GONE, page.view(R.id.shareButton).visibility)
        assertEquals("out of 5 a day", page.text(R.id.totalPrompt))

        page.tap(R.id.vegetableRemoveIcon)
        page.tap(R.id.vegetableAddIcon, 3)
        // Vegetables go 1 → 0 → 3, so the total reaches 5.
        assertEquals(listOf("2", "3", "5"), page.counts())
        assertEquals(success, page.colour(R.id.totalCount))
        assertEquals(View.VISIBLE, page.view(R.id.shareButton).visibility)
        // At exactly the target the quote comes from the done list; one more, for a total of 6,
        // switches to the overachiever list.
        assertTrue(page.text(R.id.motivationalText) in quotes(R.array.motivation_done))

        page.tap(R.id.fruitAddIcon)
        assertTrue(page.text(R.id.motivationalText) in quotes(R.array.motivation_overachiever))
        // Four removals take fruit 3 → 2 → 1 → 0, and the fourth does nothing, leaving a total of
        // 3.
        page.tap(R.id.fruitRemoveIcon, 4)
        assertEquals(listOf("0", "3", "3"), page.counts())
        assertTrue(page.text(R.id.motivationalText) in quotes(R.array.motivation_progress))
        assertEquals(listOf(0L, 3L, 3L), storedRecord(today).run { listOf(fruitCount, vegetableCount, total) })
    }

    @Test
    fun arrowsShowTheOtherDaysStoredCounts() {
        val yesterday = today.minusDays(1)
        val page = openRecordPage(DateRecord(yesterday.toDayString(), 1, 2, 3))
        // The page opens on today.
        assertEquals(today.toDayString(), page.text(R.id.dayTitle))

        page.tap(R.id.backArrow)
        assertEquals(yesterday.toDayString(), page.text(R.id.dayTitle))
        assertEquals(listOf("1", "2", "3"), page.counts())

        page.tap(R.id.forwardArrow, 2)
        // Two forward taps from yesterday land on tomorrow.
        assertEquals(today.plusDays(1).toDayString(), page.text(R.id.dayTitle))
        assertEquals(listOf("0", "0", "0"), page.counts())
        // The database then holds a record for tomorrow with total 0; otherwise the non-null read
        // would fail.
        assertEquals(0L, storedRecord(today.plusDays(1)).total)

        // A change to a day that is no longer shown leaves this page as it is.
        val other = start(MainActivity::class.java).supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        // The second page shows today, so this adds one fruit to today's record while the first
        // page still shows tomorrow.
        other.tap(R.id.fruitAddIcon)
        assertEquals(listOf("0", "0", "0"), page.counts())
    }

    @Test
    fun shareAtTargetWritesImageAndStartsChooser() {
        // At the target of 5 the share button is shown, which the tap below needs.
        val page = openRecordPage(DateRecord(today.toDayString(), 2, 3, 5))
        page.tap(R.id.shareButton)
        val dialog = ShadowDialog.getLatestDialog() as ShareDialog
        dialog.findViewById<View>(R.id.shareKiwi).performClick()
        // Picking an image closes the dialog before the chooser starts.
        assertTrue(!dialog.isShowing)

        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the send intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Today I had 5"))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.bribetec.fileprovider", uri.authority)
        // The image is written under the cache's images folder, and single() requires it to be the
        // only file there.
        val image = File(app.cacheDir, "images").listFiles()!!.single()
        // The content URI's path names that same file under /images.
        assertEquals("/images/${image.name}", uri.path)
        assertTrue(image.name.endsWith(".png") && image.length() > 0)
        // These two events, in this order, are the only ones the service accepted in this test.
        assertEquals(listOf("User_Tapped_Share", "User_Selected_Share_Image"), loggedEvents())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun whatsNewShowsOnTheFirstRecordPageOnly() {
        openRecordPage()
        val dialog = ShadowDialog.getLatestDialog() as ReleasesDialog
        assertTrue(dialog.isShowing)
        val list = dialog.findViewById<RecyclerView>(R.id.releases)
        // The dialog lists four release entries.
        assertEquals(4, list.adapter!!.itemCount)
        // On a phone the dialog is wider than half the screen, and Done shows whole below the list.
        assertTrue(dialog.window!!.decorView.width * 2 > app.resources.displayMetrics.widthPixels)
        val done = dialog.findViewById<View>(R.id.doneButton)
        val shown = Rect()
        // The button has height, sits at or below the list's bottom, and its visible part on
        // screen is its full height, so nothing clips it.
        assertTrue(done.height > 0 && done.top >= list.bottom && done.getGlobalVisibleRect(shown) && shown.height() == done.height)
        done.performClick()
        assertTrue(!dialog.isShowing)

        start(MainActivity::class.java)
        // Opening the main screen again shows no second ReleasesDialog; only the one from the
        // first opening was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<ReleasesDialog>().size)
    }

    @Test
    fun cancelledReadShowsNetworkOrUnknownMessage() {
        val page = openRecordPage()
        // A separate presenter over the same page, passing the fragment as both later arguments,
        // so its error path can be called directly.
        val presenter = RecordPresenter(page.requireContext(), page, page)
        // NETWORK_ERROR gives the network message.
        presenter.callCancelled(DatabaseError(DatabaseError.NETWORK_ERROR, "offline"))
        assertEquals(app.getString(R.string.generic_network_error), ShadowToast.getTextOfLatestToast())
        // Any other code, here -3, gives the generic unknown message.
        presenter.callCancelled(DatabaseError(-3, "permission denied"))
        assertEquals(app.getString(R.string.generic_unknown_error), ShadowToast.getTextOfLatestToast())
    }
}
