/*
 * Robolectric tests start PengembalianListActivity the way the launcher does and check what its
 * list shows and does against the backend that AppTestBase serves. They cover storing the
 * launcher's session extras, refusing a start without them, paging newest-first cards on scroll
 * (also after recreation), branch and project codes, the filter round trip and swipe refresh, a
 * notification extra opening its transaction, and back presses through a form.
 */
package com.lanrivio.pengembalianbarang

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.ui.headerlist.FilterActivity
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListJobsTest : AppTestBase() {

    @Test
    fun launcherStartStoresTheSessionAndShowsTheList() {
        // Collects whatever OkHttp logs through java.util.logging, so the test can check that no
        // request body carrying a UniqueDesc parameter reached the log.
        val logged = mutableListOf<String>()
        val okhttpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okhttpLog.addHandler(handler)
        val activity = launch("808")
        waitForRows(activity, 5)
        // The logger is process-wide, so the handler is removed before asserting; left attached,
        // it would keep collecting in later tests.
        okhttpLog.removeHandler(handler)
        assertEquals("request bodies stay out of a release log", emptyList<String>(), logged.filter { it.contains("UniqueDesc") })
        // Mode 0 is MODE_PRIVATE; the launcher extras nik, url and project must all be persisted
        // here.
        val prefs = activity.getSharedPreferences("TBPPref", 0)
        assertEquals("1001", prefs.getString("nik", ""))
        assertEquals(backend.url(), prefs.getString("url_config", ""))
        assertEquals("808", prefs.getString("ProyekID", ""))
    }

    @Test
    fun refusesToStartWithoutLauncherExtras() {
        // No launcher intent, so setup alone must finish the activity and show the toast.
        val activity = Robolectric.buildActivity(PengembalianListActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("Please use launcher to use application", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun branchModeShowsCardsNewestFirstAndPagesOnScroll() {
        val activity = launch("808")
        waitForRows(activity, 5)
        assertEquals("PENERIMAAN ALAT", activity.findViewById<TextView>(R.id.header_title_txt).text.toString())
        assertEquals("ADD NEW PENERIMAAN", activity.findViewById<TextView>(R.id.btn_add_new_transaction).text.toString())
        // Child 0 is the top card, which must be the newest row, PB-808-0006.
        val card = list(activity).getChildAt(0)
        assertEquals("PB-808-0006", card.findViewById<TextView>(R.id.tvNoBuktiPenerimaan).text.toString())
        assertEquals("6 December 2026", card.findViewById<TextView>(R.id.tvTanggalPengembalian).text.toString())
        assertEquals("Diterima Dari: Proyek Gedung Utama", card.findViewById<TextView>(R.id.tvDiterimaDariText).text.toString())
        assertEquals("NOT POSTED", card.findViewById<TextView>(R.id.tvApprovalStatus).text.toString())
        assertEquals("Budi Santoso", card.findViewById<TextView>(R.id.creatorName).text.toString())

        // Six rows with a page size of 5: the first scroll to the end loads page 2 with one row,
        // and the second finds nothing, so the count stays 6.
        list(activity).scrollBy(0, 100000)
        waitForRows(activity, 6)
        list(activity).scrollBy(0, 100000)
        waitForToast("No more result found.")
        assertEquals(6, list(activity).adapter!!.itemCount)
    }

    @Test
    fun aRecreatedListAppendsTheNextPageOnce() {
        // The controller is kept so the activity can be recreated as on a configuration change.
        val controller = Robolectric.buildActivity(PengembalianListActivity::class.java, launcherIntent("808")).setup()
        waitForRows(controller.get(), 5)
        val activity = controller.recreate().get()
        waitForRows(activity, 5)
        list(activity).scrollBy(0, 100000)
        // The wait only needs more than 5 rows, but the assertion then demands exactly 6, so a
        // page appended twice (7 rows) fails.
        waitFor("page 2") { list(activity).adapter!!.itemCount > 5 }
        assertEquals(6, list(activity).adapter!!.itemCount)
    }

    @Test
    fun projectModeAsksTheListForItsPemakai() {
        // Project code 9901 has a single row, whose card labels its source "Pengembalian Oleh"
        // instead of "Diterima Dari".
        val activity = launch("9901")
        waitForRows(activity, 1)
        assertEquals(listOf("PK-9901-0001"), rows(activity))
        assertEquals("Pengembalian Oleh: Proyek Gedung Utama",
            list(activity).getChildAt(0).findViewById<TextView>(R.id.tvDiterimaDariText).text.toString())
    }

    private fun applyFilter(activity: PengembalianListActivity, radio: Int, date: String) {
        activity.findViewById<View>(R.id.iconFilter).performClick()
        // Robolectric only records the started intent, so the test builds FilterActivity from it
        // and later passes its result back by hand.
        val started = shadowOf(activity).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(FilterActivity::class.java, started.intent).setup().get()
        filter.findViewById<RadioButton>(radio).performClick()
        // An empty date leaves the day out of the filter.
        filter.findViewById<EditText>(R.id.editTextTanggalPenerimaan).setText(date)
        filter.findViewById<Button>(R.id.btnApplyFilter).performClick()
        // Apply must finish the filter screen; its result intent is then handed to the list.
        assertTrue(filter.isFinishing)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
    }

    @Test
    fun filterNarrowsTheListAndSwipeRefreshDropsIt() {
        val activity = launch("808")
        waitForRows(activity, 5)
        applyFilter(activity, R.id.radio_approved, "")
        waitForRows(activity, 1)
        assertEquals(listOf("PB-808-0002"), rows(activity))

        // The earlier filter already left one row, so waiting for a row count would pass at once;
        // the wait checks the row's number instead.
        applyFilter(activity, R.id.radio_allkategori, "3-Dec-2026")
        waitFor("the day's row") { rows(activity) == listOf("PB-808-0003") }

        // Rejected rows on that day: none match, so the no-data layout must appear.
        applyFilter(activity, R.id.radio_rejected, "3-Dec-2026")
        waitFor("no data") { activity.findViewById<View>(R.id.layout_content_nodata).visibility == View.VISIBLE }

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)
        // SwipeRefreshLayout offers no public way to fire its listener, so reflection reads the
        // private field and calls onRefresh as a swipe would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh drops the filter and reloads the first page of 5.
        waitForRows(activity, 5)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_content_nodata).visibility)
    }

    @Test
    fun notificationNarrowsTheListAndOpensItsTransaction() {
        val intent = launcherIntent("808").putExtra("notificationEnt", "{\"NoTrans\":\"PB-808-0003\",\"Title\":\"Approval\"}")
        val activity = Robolectric.buildActivity(PengembalianListActivity::class.java, intent).setup().get()
        val opened = form(activity, "fragmentNewPenerimaan")
        assertEquals(listOf("PB-808-0003"), rows(activity))
        assertEquals("PB-808-0003", opened.bundleDataHeader.noBuktiPenerimaan)
    }

    @Test
    fun backAsksBeforeLeavingAFormAndFinishesOnTheList() {
        val activity = launch("808")
        waitForRows(activity, 5)
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        form(activity, "fragmentNewPenerimaan")
        activity.onBackPressed()
        // Declining the dialog keeps the form, so the back stack keeps both entries.
        answerLatestDialog(android.content.DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        activity.onBackPressed()
        answerLatestDialog()
        // The list itself is one back stack entry, so returning to it leaves a count of 1, and
        // only the next back finishes the activity.
        waitFor("back on the list") { activity.supportFragmentManager.backStackEntryCount == 1 }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
