/*
 * Drives the return-goods screens in Robolectric against a test backend supplied by AppTestBase,
 * and checks the shared helpers: approval tracking, the vendor picker for one receipt type,
 * handling of a malformed server answer, the image alert, the date picker extension and the Anko
 * text-input builders. Each test starts its own activity and triggers views with performClick or
 * direct calls. It then uses waitFor until asynchronous loading settles, and only after that
 * asserts on view text, fragments or backend tables.
 */
package com.lanrivio.pengembalianbarang

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.misc.textInputEditText
import com.lanrivio.pengembalianbarang.misc.textInputLayout
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import com.lanrivio.spamobile.ui.approvalTracking.FragmentApprovalTracking
import com.sun.net.httpserver.HttpServer
import org.jetbrains.anko.AnkoContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.onChange
import unnamed.setCalendar
import unnamed.showAlert
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HelpersTest : AppTestBase() {

    @Test
    fun approvalTrackingShowsTheTimelineAndGoesBack() {
        // The tracking screen is opened from card PB-808-0003 of unit 808, and the controller is
        // kept so the activity can be recreated later.
        val controller = Robolectric.buildActivity(PengembalianListActivity::class.java, launcherIntent("808")).setup()
        val form = openCard(controller.get(), "PB-808-0003", "fragmentNewPenerimaan")
        form.requireView().findViewById<View>(R.id.btn_see_approval_tracking).performClick()
        // Two timeline rows are expected: one finished posting step and one step still waiting for
        // approval.
        waitFor("timeline") { controller.get().findViewById<RecyclerView>(R.id.recyclerViewTimeLine)?.adapter?.itemCount == 2 }
        // Recreating the activity checks that the tracking fragment and its timeline come back
        // after a configuration change, so the asserts below run on the new instance.
        val activity = controller.recreate().get()
        waitFor("timeline again") { activity.findViewById<RecyclerView>(R.id.recyclerViewTimeLine)?.adapter?.itemCount == 2 }
        assertEquals("On Progress", activity.findViewById<TextView>(R.id.approval_status_txt).text.toString())
        assertEquals("#APV-3", activity.findViewById<TextView>(R.id.approval_no_text).text.toString())
        val timeline = activity.findViewById<RecyclerView>(R.id.recyclerViewTimeLine)
        // getChildAt is usable because the waitFor above only passes once the adapter has both
        // items; the first child is the completed step and the second the pending one.
        val first = timeline.getChildAt(0)
        val second = timeline.getChildAt(1)
        assertEquals("Posting by Budi Santoso", first.findViewById<TextView>(R.id.text_timeline_title).text.toString())
        assertEquals("3 Dec 2026 09:00", first.findViewById<TextView>(R.id.text_timeline_date).text.toString())
        assertEquals("Waiting for approval by Sari Approver", second.findViewById<TextView>(R.id.text_timeline_title).text.toString())
        // The pending step has no date yet, so its date view is hidden rather than left blank.
        assertEquals(View.GONE, second.findViewById<View>(R.id.text_timeline_date).visibility)

        activity.findViewById<LinearLayout>(R.id.nav_back_track).performClick()
        // Pressing the back link must remove the fragment tagged fragmentApprovalTracking.
        waitFor("tracking closed") { activity.supportFragmentManager.findFragmentByTag("fragmentApprovalTracking") == null }
    }

    @Test
    fun vendorsArePickedAsDiterimaDariForJenisTiga() {
        val activity = launch("808")
        waitForRows(activity, 5)
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        val form = form(activity, "fragmentNewPenerimaan")
        // Jenis 3 is chosen directly through onListDDLClick, without its sheet, and the
        // diterima-dari picker then lists vendors.
        activity.onListDDLClick(CommonDropDownListEnt("Penerimaan dari Perbaikan Barang", "3", "jenispenerimaan"))
        form.requireView().findViewById<View>(R.id.txt_choose_diterima_dari).performClick()
        waitFor("vendors") {
            (activity.supportFragmentManager.findFragmentByTag("GeneralList") as? GeneralListBottomSheetDialogFragment)
                ?.viewBottomSheet?.findViewById<RecyclerView>(R.id.bottom_sheet_list)?.adapter?.itemCount == 2
        }
        // Calling layout makes the RecyclerView bind its rows; before a layout pass it has no
        // children, so getChildAt would return null.
        val rows = (activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment)
            .viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list).apply { layout(0, 0, 1000, 1000) }
        val vendor = rows.getChildAt(0).findViewById<TextView>(R.id.list_item_row_txt)
        assertEquals("CV Bengkel Jaya", vendor.text.toString())
        vendor.performClick()
        assertEquals("CV Bengkel Jaya", form.requireView().findViewById<TextView>(R.id.selectedDiterimaDari).text.toString())
        // Picking a row stores both the shown name and the vendor's unique ID in ddlState.
        assertEquals("31", form.ddlState.selectedDiterimaDariUniqueID)

        // Empties the backend vendor table in place by removing index 0 until its size is 0, so
        // the next fetch returns no rows.
        backend.table("vendors").run { while (size() > 0) remove(0) }
        // The earlier pick closes the sheet, and waiting for the tag to vanish keeps the reopen
        // from finding the old fragment.
        waitFor("sheet closed") { activity.supportFragmentManager.findFragmentByTag("GeneralList") == null }
        form.requireView().findViewById<View>(R.id.txt_choose_diterima_dari).performClick()
        // With no rows, itemCount cannot signal that loading is done, so the hidden loading
        // animation is used as the sign that the fetch finished.
        waitFor("an empty vendor list") {
            (activity.supportFragmentManager.findFragmentByTag("GeneralList") as? GeneralListBottomSheetDialogFragment)
                ?.view?.findViewById<View>(R.id.loading_animation_view)?.visibility == View.GONE
        }
        assertEquals(0, (activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment)
            .viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list).adapter!!.itemCount)
    }

    @Test
    fun aMalformedAnswerReachesTheErrorLiveDataNotACrash() {
        // Port 0 lets the OS pick a free port, which is read back later from broken.address.
        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers HTTP 200 with a JSON envelope marked as not succeeded, whose fields
        // do not hold the header table the list expects.
        broken.createContext("/") { ex ->
            val body = "{\"Message\":\"not a table\",\"IsSucceed\":false,\"VarOutput\":\"\"}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        broken.start()
        try {
            // The url extra points the activity at this server instead of the shared backend.
            val intent = launcherIntent("808").putExtra("url", "http://127.0.0.1:${broken.address.port}/")
            val activity = Robolectric.buildActivity(PengembalianListActivity::class.java, intent).setup().get()
            val list = activity.supportFragmentManager.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
            // Passes once the parsing failure has been posted to the header view model's error
            // LiveData; the list must then still be empty rather than the app crashing.
            waitFor("error") { list.fragmentHeaderViewModel.pengembalianHeaderEntError.value != null }
            assertEquals(0, list(activity).adapter!!.itemCount)
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            broken.stop(0)
        }
    }

    @Test
    fun showAlertOpensTheImageDialog() {
        val activity = launch("808")
        // The URL points at an avatar served by the test backend; the check is only that a showing
        // dialog contains an ImageView.
        activity.showAlert(backend.url() + "assets/images/avatar/1001.jpg")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(findImage(dialog.window!!.decorView))
    }

    /**
     * Searches a view tree depth-first for its first ImageView; the lazy sequence stops at the
     * first match, and null means the tree holds none.
     */
    private fun findImage(view: View): ImageView? = when (view) {
        is ImageView -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findImage(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun setCalendarWritesThePickedDayAndOnChangeReportsText() {
        val activity = launch("808")
        val field = EditText(activity)
        var changed = ""
        // onChange hands each new text to the callback, which the test captures to compare with
        // the field.
        field.onChange { changed = it }
        activity.setCalendar(field)
        // setCalendar is expected to show a DatePickerDialog, fetched as the latest dialog
        // Robolectric recorded.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 2 is March: 2026, 2, 5 gives the expected
        // 5-Mar-2026.
        picker.updateDate(2026, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs work posted by the positive button before the field is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("5-Mar-2026", field.text.toString())
        assertEquals("5-Mar-2026", changed)
    }

    @Test
    fun textInputBuildersNestTheirViews() {
        val activity = launch("808")
        val ui = AnkoContext.create(activity, activity)
        // The builder nests a TextInputEditText inside a TextInputLayout; the layout's editText
        // must be that child, carrying the set text.
        val layout = ui.textInputLayout { textInputEditText { setText("catatan") } }
        assertTrue(ui.view is TextInputLayout)
        assertEquals("catatan", (layout.editText as TextInputEditText).text.toString())
    }
}
