package com.lanrivio.pengembalianbarang

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import org.jetbrains.anko.doAsync
import stubs.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class ListJobsTest {
    private lateinit var backend: BackendStandIn

    @Before fun startBackend() { backend = BackendStandIn(0).apply { start() } }
    @After fun stopBackend() = backend.stop()

    private fun launch(projectId: String) = Robolectric.buildActivity(PengembalianListActivity::class.java,
        Intent(org.robolectric.RuntimeEnvironment.getApplication(), PengembalianListActivity::class.java)
            .putExtra("nik", "1001").putExtra("email", "budi@example.com").putExtra("token", "t0k3n")
            .putExtra("nama", "Budi Santoso").putExtra("url", backend.url())
            .putExtra("projectid", projectId).putExtra("projectname", "Proyek $projectId")).setup().get()

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun rows(activity: PengembalianListActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvNoBuktiPenerimaan).text.toString() }
    }

    @Test
    fun branchModeListsFirstPageNewestFirst() {
        val activity = launch("808")
        waitFor("rows") { rows(activity).isNotEmpty() }
        assertEquals("PENERIMAAN ALAT", activity.findViewById<TextView>(R.id.header_title_txt).text.toString())
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.listRecyclerView).adapter!!.itemCount)
        assertEquals(listOf("PB-808-0006", "PB-808-0005"), rows(activity).take(2))
    }

    @Test
    fun refusesToStartWithoutLauncherExtras() {
        val activity = Robolectric.buildActivity(PengembalianListActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals("Please use launcher to use application", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun projectModeAsksTheListForItsPemakai() {
        val activity = launch("9901")
        waitFor("rows") { rows(activity).isNotEmpty() }
        assertEquals(listOf("PK-9901-0001"), rows(activity))
    }

    private fun openForm(activity: PengembalianListActivity, tag: String): FragmentNewPengembalian {
        waitFor("form $tag") { (activity.supportFragmentManager.findFragmentByTag(tag) as? FragmentNewPengembalian)?.view != null }
        return activity.supportFragmentManager.findFragmentByTag(tag) as FragmentNewPengembalian
    }

    private fun header(no: String) = (0 until backend.table("headers").size()).map { backend.table("headers")[it].asJsonObject }
        .firstOrNull { it["NoBuktiPenerimaan"].asString == no }

    @Test
    fun newPenerimaanIsSavedFromThePicksAndTheListReloads() {
        val activity = launch("808")
        waitFor("rows") { rows(activity).isNotEmpty() }
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        val form = openForm(activity, "fragmentNewPenerimaan")
        assertEquals(java.text.SimpleDateFormat("d-MMM-yyyy", java.util.Locale.US).format(java.util.Date()),
            form.requireView().findViewById<EditText>(R.id.etTanggalPengembalian).text.toString())
        activity.onListDDLClick(CommonDropDownListEnt("Penerimaan dari Proyek", "1", "jenispenerimaan"))
        activity.onListDDLClick(CommonDropDownListEnt("Proyek Gedung Utama", "11", "diterimaDari"))
        activity.onListDDLClick(CommonDropDownListEnt("Budi Santoso", "1001", "penerima"))
        assertEquals("Proyek Gedung Utama", form.requireView().findViewById<TextView>(R.id.selectedDiterimaDari).text.toString())
        form.requireView().findViewById<View>(R.id.tickIcon).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "Data berhasil disimpan" }
        assertEquals(8, backend.table("headers").size())
        assertEquals("11", header("PB-808-1001")!!["DiterimaDariID"].asString)
    }

    @Test
    fun formWithoutJenisIsRefusedWithoutARequest() {
        val activity = launch("808")
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        val form = openForm(activity, "fragmentNewPenerimaan")
        form.requireView().findViewById<View>(R.id.tickIcon).performClick()
        assertEquals("Jenis Pengembalian harus dipilih", ShadowToast.getTextOfLatestToast())
        assertEquals(7, backend.table("headers").size())
    }

    @Test
    fun creatorPostsANotPostedTransaction() {
        val activity = launch("808")
        waitFor("rows") { activity.findViewById<RecyclerView>(R.id.listRecyclerView).adapter!!.itemCount == 5 }
        val list = activity.findViewById<RecyclerView>(R.id.listRecyclerView)
        list.getChildAt(0).findViewById<View>(R.id.card_item_layout_headerlist_constraint).performClick()
        val form = openForm(activity, "fragmentNewPenerimaan")
        waitFor("posting offered") { form.layoutPosting.visibility == View.VISIBLE }
        form.requireView().findViewById<Button>(R.id.btnPosting).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("posted") { ShadowToast.getTextOfLatestToast() == "Posting successful!" }
        assertEquals("On Progress", header("PB-808-0006")!!["Status_Approval"].asString)
    }

    @Test
    fun approvalTrackingShowsTheHistoryOfAPostedTransaction() {
        val activity = launch("808")
        waitFor("rows") { activity.findViewById<RecyclerView>(R.id.listRecyclerView).adapter!!.itemCount == 5 }
        activity.findViewById<RecyclerView>(R.id.listRecyclerView).getChildAt(0)
            .findViewById<View>(R.id.card_item_layout_headerlist_constraint).performClick()
        val form = openForm(activity, "fragmentNewPenerimaan")
        form.doAsync { form.executePost() }.get()
        form.bundleDataHeader.approvalNo = header("PB-808-0006")!!["ApprovalNo"].asString
        form.requireView().findViewById<View>(R.id.btn_see_approval_tracking).performClick()
        waitFor("timeline") { activity.findViewById<RecyclerView>(R.id.recyclerViewTimeLine)?.adapter?.itemCount == 2 }
        val timeline = activity.findViewById<RecyclerView>(R.id.recyclerViewTimeLine)
        assertEquals("#APV-6", activity.findViewById<TextView>(R.id.approval_no_text).text.toString())
        assertEquals("Posting by Budi Santoso", timeline.getChildAt(0).findViewById<TextView>(R.id.text_timeline_title).text.toString())
        assertEquals("Waiting for approval by Sari Approver", timeline.getChildAt(1).findViewById<TextView>(R.id.text_timeline_title).text.toString())
    }
}
