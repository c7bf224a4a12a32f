/*
 * Exercises the add-item screen of a receipt or return form end to end. The tests cover opening it
 * from a new or existing header, picking tools from the bottom sheet, the counter buttons and
 * their limits, and the validation toasts. They follow each line through saving into the form's
 * lists and then to the backend, and also cover editing, deleting, confirming and uploading an
 * attachment. The private helpers chain together: newItem or openDetail yields the form and its
 * FragmentAddItem, and pickTool relies on sheetRows. detailCount reads the saved rows back from
 * the backend details table.
 */
package com.lanrivio.pengembalianbarang

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.ui.detail.FragmentAddItem
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ItemJobsTest : AppTestBase() {

    /**
     * requireView throws if the fragment has no view, so these helpers only work while the
     * add-item screen is attached.
     */
    private fun text(item: FragmentAddItem, id: Int) = item.requireView().findViewById<TextView>(id).text.toString()
    private fun click(item: FragmentAddItem, id: Int) = item.requireView().findViewById<View>(id).performClick()

    /** A new penerimaan of jenis [jenis] from [from] (pemakai 11 unless given), with its add-item screen open. */
    private fun newItem(jenis: String = "1", from: String = "11"): Pair<FragmentNewPengembalian, FragmentAddItem> {
        val activity = launch("808")
        waitForRows(activity, 5)
        activity.findViewById<View>(R.id.menu_card_view_add).performClick()
        val form = form(activity, "fragmentNewPenerimaan")
        // Header choices go straight to onListDDLClick with their keys, skipping the pickers.
        activity.onListDDLClick(CommonDropDownListEnt("Jenis $jenis", jenis, "jenispenerimaan"))
        activity.onListDDLClick(CommonDropDownListEnt("Diterima dari $from", from, "diterimaDari"))
        activity.onListDDLClick(CommonDropDownListEnt("Budi Santoso", "1001", "penerima"))
        form.requireView().findViewById<View>(R.id.btnAddItem).performClick()
        // Pairs the header form with the add-item fragment opened by btnAddItem.
        return form to addItem(activity)
    }

    private fun sheetRows(activity: PengembalianListActivity): RecyclerView {
        // An absent sheet or adapter counts as 0 rows, so this waits until at least one row has
        // loaded.
        waitFor("tool rows") {
            (activity.supportFragmentManager.findFragmentByTag("GeneralList") as? GeneralListBottomSheetDialogFragment)
                ?.viewBottomSheet?.findViewById<RecyclerView>(R.id.bottom_sheet_list)?.adapter?.itemCount ?: 0 > 0
        }
        // The 1000 by 2000 layout makes the RecyclerView bind its rows, so names and getChildAt
        // can see them.
        return (activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment)
            .viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list).apply { layout(0, 0, 1000, 2000) }
    }

    /**
     * Collects the text of each bound row in display order.
     */
    private fun names(rows: RecyclerView) = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.list_item_row_txt).text.toString() }

    /**
     * Opens the tool sheet and clicks the row whose text equals name exactly, with first throwing
     * if none does. It then waits until the tool is shown as selected and its stock reads
     * something other than 0.
     */
    private fun pickTool(item: FragmentAddItem, name: String) {
        val activity = item.activity as PengembalianListActivity
        click(item, R.id.txt_choose_namaalat)
        val rows = sheetRows(activity)
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.list_item_row_txt) }
            .first { it.text.toString() == name }.performClick()
        waitFor("stock of $name") { text(item, R.id.selectedNamaAlat) == name && text(item, R.id.etStockPengirim) != "0" }
    }

    /**
     * Returns the list of detail rows, not a number: every row of the backend details table whose
     * PenerimaanUniqueID equals that of header headerNo, which must exist.
     */
    private fun detailCount(headerNo: String) = backend.table("details").map { it.asJsonObject }
        .filter { it["PenerimaanUniqueID"].asString == header(headerNo)!!["PenerimaanUniqueID"].asString }

    @Test
    fun addItemTakesAToolWithItsStockAndTheFormSavesIt() {
        val (form, item) = newItem()
        val activity = item.activity as PengembalianListActivity
        click(item, R.id.txt_choose_namaalat)
        val rows = sheetRows(activity)
        // Used tools carry a (USED) suffix; all three tools are listed for jenis 1 from pemakai
        // 11.
        assertEquals(listOf("Laptop Dell (USED)", "Handy Talky (USED)", "Genset 5 kVA"), names(rows))
        rows.getChildAt(0).findViewById<View>(R.id.list_item_row_txt).performClick()
        // Clicking a used tool leaves the sheet open, so nothing was selected.
        assertNotNull("a used tool does not react", activity.supportFragmentManager.findFragmentByTag("GeneralList"))
        rows.getChildAt(2).findViewById<View>(R.id.list_item_row_txt).performClick()
        // Genset 5 kVA shows a stock of 1 here, which caps the counters below.
        waitFor("stock") { text(item, R.id.etStockPengirim) == "1" }
        assertEquals("Genset 5 kVA", text(item, R.id.selectedNamaAlat))

        // Two presses give only 1 because Jumlah Kembali cannot pass the stock of 1.
        repeat(2) { click(item, R.id.imgButtonPlusJumlahKembali) }
        assertEquals("1", text(item, R.id.txtJumlahKembaliAmount))
        click(item, R.id.imgButtonPlusSiapPakai)
        // Siap Pakai is capped by Jumlah Kembali: the first press reaches 1 and the second is
        // refused with a toast.
        click(item, R.id.imgButtonPlusSiapPakai)
        assertEquals("Tidak dapat melebihi Jumlah Kembali", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(item, R.id.txtSiapPakaiAmount))
        item.requireView().findViewById<EditText>(R.id.etHargaPerolehan).setText("2500000")
        // The price field reformats its text with thousands separators as it is set, so 2500000
        // reads 2,500,000.
        assertEquals("2,500,000", text(item, R.id.etHargaPerolehan))

        click(item, R.id.btnSave)
        // Saving the item only adds it to form.listDetail and closes the fragment; the backend is
        // written when tickIcon is pressed.
        waitFor("item on the form") { form.listDetail.size == 1 && activity.supportFragmentManager.findFragmentByTag("fragmentAddItem") == null }
        form.requireView().findViewById<View>(R.id.tickIcon).performClick()
        waitForToast("Data berhasil disimpan")
        // single asserts that the header saved here, PB-808-1001, got exactly one detail row
        // carrying the counts and price set above.
        val saved = detailCount("PB-808-1001").single()
        assertEquals(503, saved["AlatUniqueID"].asInt)
        assertEquals(1, saved["SP"].asInt)
        assertEquals(1, saved["JumlahKembali"].asInt)
        assertEquals(2500000f, saved["HargaPerolehanAsset"].asFloat)
    }

    @Test
    fun itemRulesRefuseMissingValuesDuplicatesAndOtherCounts() {
        val (form, item) = newItem()
        val activity = item.activity as PengembalianListActivity
        // Validation goes in a fixed order: tool first, then Jumlah Kembali, then the price, and
        // each save here fails on the next missing value.
        click(item, R.id.btnSave)
        assertEquals("Nama Alat harus dipilih", ShadowToast.getTextOfLatestToast())
        pickTool(item, "Genset 5 kVA")
        click(item, R.id.btnSave)
        assertEquals("Jumlah Kembali harus diisi", ShadowToast.getTextOfLatestToast())
        click(item, R.id.imgButtonPlusJumlahKembali)
        // The price is cleared to reach the price check; an empty field is refused, while the 0
        // below is accepted.
        item.requireView().findViewById<EditText>(R.id.etHargaPerolehan).setText("")
        click(item, R.id.btnSave)
        assertEquals("Harga Perolehan Asset harus diisi", ShadowToast.getTextOfLatestToast())
        item.requireView().findViewById<EditText>(R.id.etHargaPerolehan).setText("0")
        click(item, R.id.btnSave)
        // item.activity becomes null once the fragment is detached, showing the screen closed
        // after a successful save.
        waitFor("item on the form") { form.listDetail.size == 1 && item.activity == null }

        form.requireView().findViewById<View>(R.id.btnAddItem).performClick()
        val again = addItem(activity)
        pickTool(again, "Genset 5 kVA")
        click(again, R.id.imgButtonPlusJumlahKembali)
        click(again, R.id.btnSave)
        // A second line with the same tool is refused, so listDetailToSave keeps only the first
        // line.
        assertEquals("Alat sudah ada, harap pilih Alat lain.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, form.listDetailToSave.size)
    }

    @Test
    fun toolsOpenElsewhereStayFreeForABengkelAndItsNoSpgNarrowsThem() {
        // Jenis 3 from vendor 31 lists the tools without the (USED) suffix and leaves Genset 5 kVA
        // out.
        val (form, item) = newItem(jenis = "3", from = "31")
        val activity = item.activity as PengembalianListActivity
        click(item, R.id.txt_choose_namaalat)
        assertEquals(listOf("Laptop Dell", "Handy Talky"), names(sheetRows(activity)))
        (activity.supportFragmentManager.findFragmentByTag("GeneralList") as GeneralListBottomSheetDialogFragment).dismiss()
        waitFor("sheet closed") { activity.supportFragmentManager.findFragmentByTag("GeneralList") == null }
        click(item, R.id.txt_choose_nospg)
        // Picking the first SPG, SPG-0701, narrows the tool list to just Laptop Dell.
        sheetRows(activity).getChildAt(0).findViewById<View>(R.id.list_item_row_txt).performClick()
        waitFor("spg picked") { activity.supportFragmentManager.findFragmentByTag("GeneralList") == null }
        assertEquals("SPG-0701", text(item, R.id.selectedNoSPG))
        click(item, R.id.txt_choose_namaalat)
        val narrowed = sheetRows(activity)
        assertEquals(listOf("Laptop Dell"), names(narrowed))
        narrowed.getChildAt(0).findViewById<View>(R.id.list_item_row_txt).performClick()
        // Laptop Dell's stock reads 2 for this vendor and SPG.
        waitFor("stock of the bengkel") { text(item, R.id.etStockPengirim) == "2" }
        click(item, R.id.imgButtonPlusJumlahKembali)
        click(item, R.id.btnSave)
        waitFor("item on the form") { form.listDetail.size == 1 }
    }

    @Test
    fun spvConfirmsAPostedItemAndTheApproverThenGetsApprove() {
        // Sets PB-808-0003's date to today at midnight in the backend's format; the edit test
        // notes that an older date is refused on save.
        header("PB-808-0003")!!.addProperty("TglPenerimaan", java.text.SimpleDateFormat("yyyy-MM-dd'T'00:00:00", java.util.Locale.US).format(java.util.Date()))
        // NIK 3001 opens the posted card as the user the test name calls spv, and for that user
        // the item's save button is visible.
        val activity = launch("808", nik = "3001")
        val form = openCard(activity, "PB-808-0003", "fragmentNewPenerimaan")
        val details = form.requireView().findViewById<RecyclerView>(R.id.order_details_list)
        waitFor("details") { details.childCount == 1 }
        details.getChildAt(0).findViewById<View>(R.id.card_item_layout_detaillist_constraint).performClick()
        val item = addItem(activity)
        assertEquals(View.VISIBLE, item.requireView().findViewById<View>(R.id.btnSave).visibility)
        click(item, R.id.btnSave)
        waitFor("item closed") { activity.supportFragmentManager.findFragmentByTag("fragmentAddItem") == null }
        form.requireView().findViewById<View>(R.id.tickIcon).performClick()
        waitForToast("Data berhasil disimpan")
        // Saving by this user must leave the marker #$CONFIRMED$# in the single detail row's
        // Catatan.
        assertEquals("#\$CONFIRMED\$#", detailCount("PB-808-0003").single()["Catatan"].asString)

        // A second activity, running as NIK 2001, must then be offered btnApprove on the same
        // card.
        val approving = openCard(launch("808", nik = "2001"), "PB-808-0003", "fragmentNewPenerimaan")
        waitFor("approve offered") { approving.btnApprove.visibility == View.VISIBLE }
    }

    @Test
    fun conditionCountsDriveJumlahKembaliForJenisFive() {
        // For jenis 5, Jumlah Kembali follows the sum of the condition counters: Baik 1 + Rusak 1
        // gives 2, and Rusak back to 0 gives 1.
        val (_, item) = newItem(jenis = "5")
        pickTool(item, "Genset 5 kVA")
        click(item, R.id.imgButtonPlusBaik)
        click(item, R.id.imgButtonPlusRusak)
        assertEquals("2", text(item, R.id.txtJumlahKembaliAmount))
        click(item, R.id.imgButtonMinusRusak)
        assertEquals("1", text(item, R.id.txtJumlahKembaliAmount))
    }

    @Test
    fun pengembalianItemsLeaveConditionCountsToThePusat() {
        // Unit 9901 opens pengembalian card PK-9901-0001, whose condition counters this user
        // cannot change.
        val activity = launch("9901")
        val form = openCard(activity, "PK-9901-0001", "fragmentNewPengembalian")
        form.requireView().findViewById<View>(R.id.btnAddItem).performClick()
        val item = addItem(activity)
        // The Afkir press is refused with a toast and the count stays 0.
        click(item, R.id.imgButtonPlusAfkir)
        assertEquals("Hanya dapat diubah oleh pusat.", ShadowToast.getTextOfLatestToast())
        assertEquals("0", text(item, R.id.txtAfkirAmount))
    }

    @Test
    fun attachmentIsUploadedWhenTheItemIsSaved() {
        val (_, item) = newItem()
        pickTool(item, "Genset 5 kVA")
        click(item, R.id.imgButtonPlusJumlahKembali)
        // A four-byte file in a temporary directory; mkdirs creates the storage subfolder before
        // the bytes are written.
        val file = File(Files.createTempDirectory("dev").toFile(), "storage/berita_acara.pdf").apply { parentFile.mkdirs(); writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The attachment path is set directly, with no file picker involved.
        item.selectedLampiranDismantling = file.path
        click(item, R.id.btnSave)
        // The backend stores the upload with a DP_ prefix on the file name; the wait covers the
        // asynchronous upload started by save, and then the bytes are compared.
        val uploaded = backend.uploadDir.resolve("DP_berita_acara.pdf").toFile()
        waitFor("upload") { uploaded.exists() }
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), uploaded.readBytes())
    }

    /**
     * Opens existing header PB-808-0001 and taps its single detail line, which opens the add-item
     * screen filled with that line.
     */
    private fun openDetail(): Pair<FragmentNewPengembalian, FragmentAddItem> {
        val activity = launch("808")
        val form = openCard(activity, "PB-808-0001", "fragmentNewPenerimaan")
        val details = form.requireView().findViewById<RecyclerView>(R.id.order_details_list)
        waitFor("details") { details.childCount == 1 }
        details.getChildAt(0).findViewById<View>(R.id.card_item_layout_detaillist_constraint).performClick()
        return form to addItem(activity)
    }

    @Test
    fun editItemOpensTheLineFilledAndReplacesItOnSave() {
        val (form, item) = openDetail()
        // The screen arrives filled from the saved line, with the price formatted and an empty
        // note.
        assertEquals("Laptop Dell", text(item, R.id.selectedNamaAlat))
        assertEquals("1", text(item, R.id.txtJumlahKembaliAmount))
        assertEquals("1,500,000", text(item, R.id.etHargaPerolehan))
        assertEquals("", text(item, R.id.etNotesOptional))
        click(item, R.id.imgButtonPlusJumlahKembali)
        click(item, R.id.imgButtonPlusBaik)
        click(item, R.id.btnSave)
        // single proves the line was replaced and not appended: there is one line, and its Jumlah
        // Kembali went from 1 to 2.
        waitFor("line replaced") { form.listDetailToSave.single().jumlahKembali == 2 }
        // an older transaction date is refused, so the edit is saved under today's date
        form.requireView().findViewById<EditText>(R.id.etTanggalPengembalian)
            .setText(java.text.SimpleDateFormat("d-MMM-yyyy", java.util.Locale.US).format(java.util.Date()))
        form.requireView().findViewById<View>(R.id.tickIcon).performClick()
        waitForToast("Data berhasil disimpan")
        assertEquals(2, detailCount("PB-808-0001").single()["JumlahKembali"].asInt)
    }

    @Test
    fun deleteItemAsksThenRemovesTheLine() {
        val (form, item) = openDetail()
        // Delete first asks for confirmation; answerLatestDialog responds to that dialog, and the
        // success toast is then awaited.
        click(item, R.id.btnDelete)
        answerLatestDialog()
        waitForToast("Data berhasil dihapus")
        // The line must leave both the shown list and the list to save, and the backend must then
        // hold no details for the header.
        waitFor("line gone") { form.listDetail.isEmpty() && form.listDetailToSave.isEmpty() }
        assertEquals(emptyList<Any>(), detailCount("PB-808-0001"))
        // Passes both when the fragment was removed and when its activity is already gone.
        assertNull(item.activity?.supportFragmentManager?.findFragmentByTag("fragmentAddItem"))
    }
}
