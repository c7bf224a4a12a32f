package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.HeaderResponse
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEntSave
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEntSave
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import java.util.ArrayList
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.json.JSONException

class FragmentNewPengembalian : Fragment() {

    lateinit var ddlState: DDLState
    private lateinit var listDetailToSave: ArrayList<PengembalianDetailEnt>

    lateinit var bundleDataHeader: PengembalianHeaderEnt

    lateinit var activityParent: PengembalianListActivity
    lateinit var v: View
    lateinit var fragmentManagerContainer: FragmentManager

    lateinit var etTanggalPengembalian: EditText

    private lateinit var PemakaiUniqueID: String

    @Inject
    lateinit var apiInterface: PengembalianApiService

    @Inject
    lateinit var sessionManager: SessionManager

    // Builds the detail and header save objects from the form and the loaded data, posts them,
    // then refreshes the list and returns to the previous screen.
    fun executeSave() {
        val listDetailToSaveEnt: ArrayList<PengembalianDetailEntSave> = arrayListOf()

        listDetailToSave.forEach {
            // Every `!!` here throws if that count is null, and the outer catch never sees it
            // because this loop runs before the try. Total+AFK is the sum of all four counts. For
            // example, SP=2, BK=1, RS=0 and AFK=3 gives 6.
            var Total = it.SP!!+it.BK!!+it.RS!!

            // This is 1 only when ApprovalNo is neither "" nor "0" and Status_Approval is exactly
            // "APPROVED". Otherwise it is 0.
            val apaVal = if (bundleDataHeader.ApprovalNo == "" || (bundleDataHeader.ApprovalNo == "0"||bundleDataHeader.ApprovalNo=="") || bundleDataHeader.Status_Approval != "APPROVED") 0
            else 1

        // Each source row becomes four save rows, one per status code. Each row carries its own
        // count (SP, BK, RS, AFK) and the same four-count total. Only the first code has the
        // "#del" suffix.
        listDetailToSaveEnt.add(
            PengembalianDetailEntSave(
                it.slcNoSPG,
                it.alatUniqueID,
                it.alatInfoUniqueID,
                "ALT_STA-1#del",
                it.SP,
                Total+it.AFK!!,
                it.referensiAlatUniqueID,
                it.hargaPerolehanAsset,
                it.catatan,
                it.tanggal_Dismantling,
                apaVal,
                it.penerimaanDetilUniqueID,
                it.penerimaanUniqueID,
                it.lampiran_Dismantling)
        )


            listDetailToSaveEnt.add(
                PengembalianDetailEntSave(
                    it.slcNoSPG,
                    it.alatUniqueID,
                    it.alatInfoUniqueID,
                    "ALT_STA-2",
                    it.BK,
                    Total+it.AFK!!,
                    it.referensiAlatUniqueID,
                    it.hargaPerolehanAsset,
                    it.catatan,
                    it.tanggal_Dismantling,
                    apaVal,
                    it.penerimaanDetilUniqueID,
                    it.penerimaanUniqueID,
                    it.lampiran_Dismantling)
            )


            listDetailToSaveEnt.add(
                PengembalianDetailEntSave(
                    it.slcNoSPG,
                    it.alatUniqueID,
                    it.alatInfoUniqueID,
                    "ALT_STA-3",
                    it.RS,
                    Total+it.AFK!!,
                    it.referensiAlatUniqueID,
                    it.hargaPerolehanAsset,
                    it.catatan,
                    it.tanggal_Dismantling,
                    apaVal,
                    it.penerimaanDetilUniqueID,
                    it.penerimaanUniqueID,
                    it.lampiran_Dismantling)
            )


            listDetailToSaveEnt.add(
                PengembalianDetailEntSave(
                    it.slcNoSPG,
                    it.alatUniqueID,
                    it.alatInfoUniqueID,
                    "ALT_STA-4",
                    it.AFK,
                    Total+it.AFK!!,
                    it.referensiAlatUniqueID,
                    it.hargaPerolehanAsset,
                    it.catatan,
                    it.tanggal_Dismantling,
                    apaVal,
                    it.penerimaanDetilUniqueID,
                    it.penerimaanUniqueID,
                    it.lampiran_Dismantling)
            )

        }


        // The vehicle number is embedded in the notes only when it is non-empty. For example,
        // notes "abc" and vehicle "B 1234" give "abc#noken#B 1234#noken#".
        var catatanToSave = ""
        if (v.findViewById<EditText>(R.id.etNoKendaraan).text.toString() == "")
            catatanToSave = "${v.findViewById<EditText>(R.id.etNotesOptional).text.toString()}"
        else
            catatanToSave = "${v.findViewById<EditText>(R.id.etNotesOptional).text.toString()}#noken#${v.findViewById<EditText>(R.id.etNoKendaraan).text}#noken#"

        // This header is sent when TipeTransaksi is not "0". It takes its user ID from
        // PemakaiUniqueID and its type fields from the tipe-alat selection.
        var NewDetail = PengembalianHeaderEntSave(
            bundleDataHeader.PenerimaanUniqueID,
            bundleDataHeader.NoBuktiPenerimaan,
            v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            ddlState.selectedJenisPengembalianID,
            PemakaiUniqueID,
            "-",
            1,
            catatanToSave,
            ddlState.selectedTipeAlatID,
            ddlState.selectedTipeAlatID,
            v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).text.toString(),
            listDetailToSaveEnt,
            sessionManager.isNikUserLoggedIn(),
            "EQ.03.04",
            "001",
            sessionManager.userToken,
            null
        )


        // This header is sent when TipeTransaksi is "0". It takes the sender, the receiver NIK and
        // the project code from the dropdowns and the session. It shares the same detail list as
        // the other header.
        var NewForPenerimaan = PengembalianHeaderEntSave(
            bundleDataHeader.PenerimaanUniqueID,
            bundleDataHeader.NoBuktiPenerimaan,
            v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            ddlState.selectedJenisPengembalianID,
            ddlState.selectedDiterimaDariUniqueID,
            ddlState.selectedPenerimaNIK,
            1,
            catatanToSave,
            sessionManager.kodeProyek,
            sessionManager.kodeProyek,
            "0",
            listDetailToSaveEnt,
            sessionManager.isNikUserLoggedIn(),
            "EQ.03.04",
            "001",
            sessionManager.userToken,
            null
        )


        val gson = Gson()
        try {

            val json = if (bundleDataHeader.TipeTransaksi == "0") {
                gson.toJson(NewForPenerimaan)
            } else {
                gson.toJson(NewDetail)
            }
            // If creating the body throws, body stays null. The `!!` below then throws into the
            // outer catch.
            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A null response body fails this cast. The error is caught below and only logged.
            val response = apiInterface.doSavePengembalianHeader(body!!).execute()?.body() as HeaderResponse
            if (response.isSucceed) {
                doAsync {
                    loadData()
                }

                // The list fragment must be registered under this exact tag, or the cast throws.
                val fragmentPengembalianList =
                    fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList

                // Resetting to page 1 and clearing the notification number makes the reload start
                // from the first page.
                fragmentPengembalianList.setCurrentPage(1)
                doAsync { fragmentPengembalianList.setCurrentPage(1) }
                fragmentPengembalianList.setPengembalianHeaderNoTransFromNotif("")
                fragmentPengembalianList.loadData(
                    fragmentPengembalianList.isViewAll(),
                    fragmentPengembalianList.isProject(),
                    fragmentPengembalianList.getPemakaiUniqueID()
                )
                // The tag follows the same TipeTransaksi rule as the choice of header.
                val fragmentContainer = if (bundleDataHeader.TipeTransaksi == "0") {
                    fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                } else {
                    fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                }

                // The form is removed and the back stack popped, which returns to the list.
                val fragmentTransaction = fragmentManagerContainer.beginTransaction()
                fragmentTransaction.remove(fragmentContainer).commit()
                fragmentManagerContainer.popBackStack()
            }
            else
            {
                val toast = Toast.makeText(activityParent,response.message,Toast.LENGTH_SHORT)
                toast.show()
                // The same toast is shown twice.
                toast.show()
            }
        } catch (e: Exception) {
            // Every failure in this block ends here. That includes failed casts and the `!!` on
            // body. Each is only logged, with no message to the user.
            Log.d("exception",e.toString())
        }
    }
}
