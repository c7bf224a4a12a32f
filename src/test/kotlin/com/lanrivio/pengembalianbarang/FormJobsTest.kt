/*
 * Robolectric tests that drive the list activity and its transaction form end to end against the
 * backend from AppTestBase, then check both the screen and the rows the backend stored. Project
 * 808 opens the form under the fragmentNewPenerimaan tag and project 9901 under
 * fragmentNewPengembalian, each with its own fields and numbering. nik 1001 acts as the creator
 * and nik 2001 as the approver. The tests cover saving, validation, viewing, posting, approving,
 * rejecting, deleting and the picker sheet.
 */
package com.lanrivio.pengembalianbarang

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import org.jetbrains.anko.doAsync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FormJobsTest : AppTestBase() {

    private fun text(form: FragmentNewPengembalian, id: Int) = form.requireView().findViewById<TextView>(id).text.toString()
    private fun click(form: FragmentNewPengembalian, id: Int) = form.requireView().findViewById<View>(id).performClick()
    private fun type(form: FragmentNewPengembalian, id: Int, value: String) = form.requireView().findViewById<EditText>(id).setText(value)
    /**
     * Only name, value and type are set from the arguments; the remaining CommonEnt arguments are
     * zeros and empty strings that these tests never read.
     */
    private fun common(name: String, value: String, type: String) = CommonEnt(name, value, type, 0, "", 0, "", "", 0, 0, "", "", 0)

    /**
     * The add card on the list opens an empty form, and the caller names the tag because it
     * depends on the project.
     */
    private fun newForm(activity: PengembalianListActivity, tag: String): FragmentNewPengembalian {
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        return form(activity, tag)
    }

    @Test
    fun newPenerimaanIsSavedFromThePicksAndTheListReloads() {
        val activity = launch("808")
        waitForRows(activity, 5)
        val form = newForm(activity, "fragmentNewPenerimaan")
        // A new form starts with today's date in d-MMM-yyyy format, with US month names.
        assertEquals(SimpleDateFormat("d-MMM-yyyy", Locale.US).format(Date()), text(form, R.id.etTanggalPengembalian))
        activity.onListDDLClick(CommonDropDownListEnt("Penerimaan dari Proyek", "1", "jenispenerimaan"))
        activity.onListDDLClick(CommonDropDownListEnt("Proyek Gedung Utama", "11", "diterimaDari"))
        activity.onListDDLClick(CommonDropDownListEnt("Sari Approver", "2001", "penerima"))
        assertEquals("Proyek Gedung Utama", text(form, R.id.selectedDiterimaDari))
        click(form, R.id.tickIcon)
        waitForToast("Data berhasil disimpan")
        // The new transaction must appear as the first row, which shows the list reloaded after
        // the save.
        waitFor("the new row on the list") { rows(activity).firstOrNull() == "PB-808-1001" }
        // A successful save closes the form.
        assertNull(activity.supportFragmentManager.findFragmentByTag("fragmentNewPenerimaan"))
        // DiterimaDariID and Penerima hold the picked values, not their display names.
        val saved = header("PB-808-1001")!!
        assertEquals("11", saved["DiterimaDariID"].asString)
        assertEquals("2001", saved["Penerima"].asString)
        val card = list(activity).getChildAt(0)
        assertEquals("Penerimaan dari Proyek", card.findViewById<TextView>(R.id.tvJenisPenerimaanText).text.toString())
        assertEquals("Diterima Dari: Proyek Gedung Utama", card.findViewById<TextView>(R.id.tvDiterimaDariText).text.toString())
        val view = openCard(activity, "PB-808-1001", "fragmentNewPenerimaan")
        assertEquals("Penerimaan dari Proyek", text(view, R.id.selectedJenisPengembalian))
        assertEquals("Proyek Gedung Utama", text(view, R.id.selectedDiterimaDari))
        assertEquals("Sari Approver", text(view, R.id.selectedPenerima))
    }

    @Test
    fun newPengembalianIsSavedWithTipeAlatAndLamaKonfirmasi() {
        val activity = launch("9901")
        waitForRows(activity, 1)
        val form = newForm(activity, "fragmentNewPengembalian")
        activity.onListClick(common("Pengembalian Alat ke Workshop", "1", "jenispengembalian"))
        activity.onListClick(common("Peralatan HT", "809", "tipealat"))
        // Picking a tipe alat also sets selectedOwnerType; here the pick with value 809 gives 1.
        assertEquals("1", form.ddlState.selectedOwnerType)
        type(form, R.id.etLamaKonfirmasiTerima, "7")
        type(form, R.id.etNoKendaraan, "B 1234 XY")
        type(form, R.id.etNotesOptional, "lengkap")
        click(form, R.id.tickIcon)
        waitForToast("Data berhasil disimpan")
        val saved = header("PK-9901-1001")!!
        // The tipe alat value is stored as Department, and DiterimaDariID is 11 although this form
        // made no diterima dari pick.
        assertEquals("809", saved["Department"].asString)
        assertEquals(7, saved["LamaKonfirmasiPengembalian"].asInt)
        assertEquals("11", saved["DiterimaDariID"].asString)
        assertEquals("B 1234 XY", saved["NoKendaraan"].asString)
        assertEquals("lengkap", saved["Catatan"].asString)
        waitFor("the new row on the list") { rows(activity).firstOrNull() == "PK-9901-1001" }
        val card = list(activity).getChildAt(0)
        assertEquals("Pengembalian Alat ke Workshop", card.findViewById<TextView>(R.id.tvJenisPenerimaanText).text.toString())
        // On this project the card labels the same field Pengembalian Oleh instead of Diterima
        // Dari.
        assertEquals("Pengembalian Oleh: Proyek Gedung Utama", card.findViewById<TextView>(R.id.tvDiterimaDariText).text.toString())
        val view = openCard(activity, "PK-9901-1001", "fragmentNewPengembalian")
        assertEquals("Pengembalian Alat ke Workshop", text(view, R.id.selectedJenisPengembalian))
        assertEquals("Peralatan HT", text(view, R.id.selectedTipeAlat))
    }

    @Test
    fun invalidFormsAreRefusedWithoutARequest() {
        val activity = launch("9901")
        waitForRows(activity, 1)
        val form = newForm(activity, "fragmentNewPengembalian")
        // Only the first failing check is reported, so each step fixes one field and exposes the
        // next message.
        fun refused(message: String) {
            click(form, R.id.tickIcon)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals(7, backend.table("headers").size())
        }
        refused("Jenis Pengembalian harus dipilih")
        activity.onListClick(common("Pengembalian Alat ke Workshop", "1", "jenispengembalian"))
        refused("Tipe Alat harus dipilih")
        activity.onListClick(common("Peralatan", "804", "tipealat"))
        // Lama Konfirmasi Terima must be from 1 to 30: empty and 31 are refused, and 30 passes.
        refused("Lama Konfirmasi Terima harus diisi antara 1 sampai 30 hari")
        type(form, R.id.etLamaKonfirmasiTerima, "31")
        refused("Lama Konfirmasi Terima harus diisi antara 1 sampai 30 hari")
        type(form, R.id.etLamaKonfirmasiTerima, "30")
        // A date before today is refused, and clearing the date gives its own message.
        type(form, R.id.etTanggalPengembalian, "1-Jan-2020")
        refused("Tanggal Pengembalian tidak boleh kurang dari tanggal hari ini")
        type(form, R.id.etTanggalPengembalian, "")
        refused("Tanggal Pengembalian harus diisi")
    }

    @Test
    fun viewFillsTheFormAndOnlyNotPostedStaysEditable() {
        val activity = launch("808")
        val form = openCard(activity, "PB-808-0001", "fragmentNewPenerimaan")
        assertEquals("View Data", text(form, R.id.order_title))
        assertEquals("1-Dec-2026", text(form, R.id.etTanggalPengembalian))
        assertEquals("Penerimaan dari Proyek", text(form, R.id.selectedJenisPengembalian))
        assertEquals("Proyek Gedung Utama", text(form, R.id.selectedDiterimaDari))
        assertEquals("Budi Santoso", text(form, R.id.selectedPenerima))
        assertEquals("Not Posted", text(form, R.id.etRequestStatus))
        val details = form.requireView().findViewById<RecyclerView>(R.id.order_details_list)
        waitFor("details") { details.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(R.id.btnAddItem).visibility)

        // Back asks for confirmation before leaving the form, so the dialog is answered Ya.
        activity.onBackPressed()
        answerLatestDialog()
        // For PB-808-0002 both btnAddItem and btnPosting are hidden.
        val approved = openCard(activity, "PB-808-0002", "fragmentNewPenerimaan")
        assertEquals(View.GONE, approved.requireView().findViewById<View>(R.id.btnAddItem).visibility)
        assertEquals(View.GONE, approved.requireView().findViewById<View>(R.id.btnPosting).visibility)
    }

    @Test
    fun pengembalianViewShowsTipeAlatLamaKonfirmasiAndVehicle() {
        // A vehicle number is added to the last header in the table before launch, and the form
        // for PK-9901-0001 must show it.
        backend.table("headers").map { it.asJsonObject }.last().addProperty("NoKendaraan", "B 77 CD")
        val activity = launch("9901")
        val form = openCard(activity, "PK-9901-0001", "fragmentNewPengembalian")
        assertEquals("Peralatan IT", text(form, R.id.selectedTipeAlat))
        assertEquals("7", text(form, R.id.etLamaKonfirmasiTerima))
        assertEquals("B 77 CD", text(form, R.id.etNoKendaraan))
        // Viewing this transaction with Peralatan IT as its tipe alat gives owner type 3.
        assertEquals("3", form.ddlState.selectedOwnerType)
    }

    @Test
    fun creatorPostsANotPostedTransaction() {
        val activity = launch("808")
        val form = openCard(activity, "PB-808-0006", "fragmentNewPenerimaan")
        // Visibility can change after the form opens, so the test waits for it instead of
        // asserting at once.
        waitFor("posting offered") { form.layoutPosting.visibility == View.VISIBLE }
        assertEquals(View.GONE, form.btnApprove.visibility)
        click(form, R.id.btnPosting)
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue("Tidak leaves posting possible", form.requireView().findViewById<View>(R.id.btnPosting).isEnabled)
        assertEquals("Not Posted", header("PB-808-0006")!!["Status_Approval"].asString)
        click(form, R.id.btnPosting)
        assertEquals("Posting Pengembalian?", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        answerLatestDialog()
        waitForToast("Posting successful!")
        assertEquals("On Progress", header("PB-808-0006")!!["Status_Approval"].asString)
        waitFor("form closed") { activity.supportFragmentManager.findFragmentByTag("fragmentNewPenerimaan") == null }
    }

    @Test
    fun approverSeesApproveOnlyWhenTheSpvConfirmedEveryItem() {
        val activity = launch("808", nik = "2001")
        val confirmed = openCard(activity, "PB-808-0005", "fragmentNewPenerimaan")
        waitFor("approve offered") { confirmed.btnApprove.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, confirmed.btnReject.visibility)
        assertEquals(View.GONE, confirmed.layoutPosting.visibility)

        activity.onBackPressed()
        answerLatestDialog()
        val unconfirmed = openCard(activity, "PB-808-0003", "fragmentNewPenerimaan")
        waitForToast("Item belum dikonfirmasi oleh SPV!")
        assertEquals(View.GONE, unconfirmed.btnApprove.visibility)
    }

    /**
     * Opens PB-808-0005 as the approver, taps approve or reject, types the reason into the
     * dialog's etRejectReason field, which both dialogs use, and presses Ya.
     */
    private fun decide(button: Int, reason: String) {
        val activity = launch("808", nik = "2001")
        val form = openCard(activity, "PB-808-0005", "fragmentNewPenerimaan")
        waitFor("approve offered") { form.btnApprove.visibility == View.VISIBLE }
        click(form, button)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.etRejectReason)!!.setText(reason)
        answerLatestDialog()
    }

    @Test
    fun approverApprovesWithAReason() {
        decide(R.id.btnApprove, "lengkap")
        waitForToast("Approval successful!")
        // Approving sets Status_Approval to Approved.
        assertEquals("Approved", header("PB-808-0005")!!["Status_Approval"].asString)
    }

    @Test
    fun approverRejectsWithAReason() {
        decide(R.id.btnReject, "rusak")
        waitForToast("Rejected!")
        // Rejecting sets Status_Approval to Rejected.
        assertEquals("Rejected", header("PB-808-0005")!!["Status_Approval"].asString)
    }

    @Test
    fun approvalOutsideTheSchemeShowsTheMessageAndKeepsTheForm() {
        val activity = launch("808")
        val form = openCard(activity, "PB-808-0005", "fragmentNewPenerimaan")
        // get() waits until executeApprove finishes on the background thread, so the toast and the
        // result can be checked afterwards.
        form.doAsync { form.executeApprove("ok") }.get()
        waitForToast("Your role is not in approval scheme")
        assertEquals("On Progress", header("PB-808-0005")!!["Status_Approval"].asString)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("fragmentNewPenerimaan"))
        assertEquals("Your role is not in approval scheme", form.approvalSchemeResult[0].message)
    }

    @Test
    fun deletingATransactionRemovesItFromTheList() {
        val activity = launch("808")
        val form = openCard(activity, "PB-808-0006", "fragmentNewPenerimaan")
        click(form, R.id.btnDeleteHeader)
        answerLatestDialog()
        waitForToast("Data berhasil dihapus")
        assertNull(header("PB-808-0006"))
        waitFor("list without it") { rows(activity).firstOrNull() == "PB-808-0005" }
    }

    @Test
    fun pickerSheetSearchesAndHandsThePickToTheForm() {
        val activity = launch("808")
        waitForRows(activity, 5)
        val form = newForm(activity, "fragmentNewPenerimaan")
        click(form, R.id.txt_choose_jenispengembalian)
        waitFor("sheet") { (activity.supportFragmentManager.findFragmentByTag("GeneralList") as? GeneralListBottomSheetDialogFragment)?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment
        val rowsView = sheet.viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list)
        assertEquals("Pilih Jenis Penerimaan", sheet.viewBottomSheet.findViewById<TextView>(R.id.bottom_sheet_title).text.toString())
        assertEquals(5, rowsView.adapter!!.itemCount)
        assertEquals(View.GONE, sheet.viewBottomSheet.findViewById<View>(R.id.loading_animation_view).visibility)
        sheet.viewBottomSheet.findViewById<EditText>(R.id.bottom_sheet_search).setText("proyek")
        waitFor("search") { rowsView.adapter!!.itemCount == 1 }
        // A manual layout makes the RecyclerView create its child views, so getChildAt(0) has a
        // row to click.
        rowsView.layout(0, 0, 1000, 1000)
        rowsView.getChildAt(0).findViewById<View>(R.id.list_item_row_txt).performClick()
        waitFor("sheet closed") { activity.supportFragmentManager.findFragmentByTag("GeneralList") == null }
        assertEquals("Penerimaan dari Proyek", text(form, R.id.selectedJenisPengembalian))
        assertEquals("1", form.ddlState.selectedJenisPengembalianID)

        // The diterima dari picker fills its rows after it opens, so the test waits for 2 of them.
        click(form, R.id.txt_choose_diterima_dari)
        waitFor("pemakai rows") {
            (activity.supportFragmentManager.findFragmentByTag("GeneralList") as? GeneralListBottomSheetDialogFragment)
                ?.viewBottomSheet?.findViewById<RecyclerView>(R.id.bottom_sheet_list)?.adapter?.itemCount == 2
        }
        val pemakai = activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment
        assertEquals(View.GONE, pemakai.viewBottomSheet.findViewById<View>(R.id.loading_animation_view).visibility)
        // A further onListLoaded call adds to the 2 rows instead of replacing them.
        pemakai.onListLoaded(listOf(CommonDropDownListEnt("Peminjam Divisi IT", "21", "diterimaDari")))
        assertEquals(3, pemakai.viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list).adapter!!.itemCount)
    }
}
