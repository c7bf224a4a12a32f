package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEntSave
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEntSave
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import android.view.View
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.json.JSONException

class FragmentNewPengembalian : Fragment() {

    lateinit var activityParent: PengembalianListActivity
    lateinit var v: View
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    private var listDetailToSave: ArrayList<PengembalianDetailEnt> = ArrayList()
    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var apiInterface: PengembalianApiService
    private var PemakaiUniqueID: String = ""
    lateinit var fragmentPengembalianListViewModel: FragmentPengembalianListViewModel
    lateinit var ddlState: DDLState

    fun executeSaveApprove(reason: String){
        var detailList = ArrayList<PengembalianDetailEntSave>()
        // Each source detail becomes four save rows, one per keadaanAlatID ALT_STA-1 to ALT_STA-4,
        // carrying SP, BK, RS and AFK in that order. All four share the same qtyDetail. For
        // example, SP 3, BK 1, RS 0, AFK 2 gives four rows with jmlAlat 3, 1, 0, 2, each with
        // qtyDetail 6. Zero counts still produce a row. An empty listDetailToSave sends an empty
        // detail list.
        for (detail in listDetailToSave) {
            //untuk menjumlahkan keadaan detail
            val SP = detail.SP!!
            val BK = detail.BK!!
            val RS = detail.RS!!
            val AFK = detail.AFK!!
            val qtyDetail = SP + BK + RS + AFK

            // 1 only when the header already has an approval number and is approved
            var carIsNull = 0
            // The flag depends only on the header, so every row in one save carries the same
            // value.
            if(bundleDataHeader.approvalNo != "") {
                if (bundleDataHeader.approvalNo != "0") {
                    if (bundleDataHeader.status_Approval =="APPROVED")
                        carIsNull = 1
                }
            }

            detailList.add(
                PengembalianDetailEntSave(
                    slcNoSPG = detail.slcNoSPG,
                    alatUniqueID = detail.alatUniqueID,
                    alatInfoUniqueID = detail.alatInfoUniqueID,
                    keadaanAlatID = "ALT_STA-1",

                    jmlAlat = detail.SP,
                    qtyDetail = qtyDetail,
                    referensiAlatUniqueID = detail.referensiAlatUniqueID,

                    hargaPerolehanAsset = detail.hargaPerolehanAsset,

                    catatan = detail.catatan,

                    tanggal_Dismantling = detail.tanggal_Dismantling,

                    carIsNull = carIsNull,
                    penerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    penerimaanUniqueID = detail.penerimaanUniqueID,
                    lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    slcNoSPG = detail.slcNoSPG,
                    alatUniqueID = detail.alatUniqueID,
                    alatInfoUniqueID = detail.alatInfoUniqueID,
                    keadaanAlatID = "ALT_STA-2",

                    jmlAlat = detail.BK,
                    qtyDetail = qtyDetail,
                    referensiAlatUniqueID = detail.referensiAlatUniqueID,

                    hargaPerolehanAsset = detail.hargaPerolehanAsset,

                    catatan = detail.catatan,

                    tanggal_Dismantling = detail.tanggal_Dismantling,
                    carIsNull = carIsNull,
                    penerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    penerimaanUniqueID = detail.penerimaanUniqueID,
                    lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    slcNoSPG = detail.slcNoSPG,
                    alatUniqueID = detail.alatUniqueID,
                    alatInfoUniqueID = detail.alatInfoUniqueID,
                    keadaanAlatID = "ALT_STA-3",

                    jmlAlat = detail.RS,
                    qtyDetail = qtyDetail,
                    referensiAlatUniqueID = detail.referensiAlatUniqueID,

                    hargaPerolehanAsset = detail.hargaPerolehanAsset,

                    catatan = detail.catatan,

                    tanggal_Dismantling = detail.tanggal_Dismantling,
                    carIsNull = carIsNull,
                    penerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    penerimaanUniqueID = detail.penerimaanUniqueID,
                    lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    slcNoSPG = detail.slcNoSPG,
                    alatUniqueID = detail.alatUniqueID,
                    alatInfoUniqueID = detail.alatInfoUniqueID,
                    keadaanAlatID = "ALT_STA-4",

                    jmlAlat = detail.AFK,
                    qtyDetail = qtyDetail,
                    referensiAlatUniqueID = detail.referensiAlatUniqueID,

                    hargaPerolehanAsset = detail.hargaPerolehanAsset,

                    catatan = detail.catatan,

                    tanggal_Dismantling = detail.tanggal_Dismantling,
                    carIsNull = carIsNull,
                    penerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    penerimaanUniqueID = detail.penerimaanUniqueID,
                    lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
        }

        // With no vehicle number the notes go as typed. Otherwise the plate is wrapped in
        // "#noken#" markers after the notes, e.g. notes "ok" and plate "B1234" give
        // "ok#noken#B1234#noken#".
        val notesMementNoPol = if(v.findViewById<EditText>(R.id.etNoKendaraan).text.toString() == "") {
            v.findViewById<EditText>(R.id.etNotesOptional).text.toString()
        } else {
            "${v.findViewById<EditText>(R.id.etNotesOptional).text}#noken#${v.findViewById<EditText>(R.id.etNoKendaraan).text}#noken#"
        }

        // This header is used when tipeTransaksi is not "0". tipeAlatUniqueID and
        // pihakTerkaitUniqueID both take the selected tipe alat.
        val saveHeaderOUTPengembalianEntSave = PengembalianHeaderEntSave(
            penerimaanUniqueID = bundleDataHeader.penerimaanUniqueID,
            noBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tanggalPengembalian = v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            jenisPengembalianUniqueID = ddlState.selectedJenisPengembalianID,
            diterimaDariUniqueID = PemakaiUniqueID,
            penerimaNIK = "-",
            _id = 1,
            summaryNotes = notesMementNoPol,
            pihakTerkaitUniqueID = ddlState.selectedTipeAlatID,
            tipeAlatUniqueID = ddlState.selectedTipeAlatID,
            lamaKonfirmasiTerima = v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).text.toString(),
            detail = detailList,
            nikUserLoggedIn = sessionManager.isNikUserLoggedIn,
            tipePengembalianUniqueID = "EQ.03.04",
            companyUniqueID = "001",
            status = sessionManager.userToken,
            isiKelistrikan = null
        )

        // This header is used when tipeTransaksi is "0". Both pihakTerkaitUniqueID and
        // tipeAlatUniqueID take the session's project code, and lamaKonfirmasiTerima is fixed at
        // "0".
        val savePengembalianHeaderEntSave = PengembalianHeaderEntSave(
            penerimaanUniqueID = bundleDataHeader.penerimaanUniqueID,
            noBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tanggalPengembalian = v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            jenisPengembalianUniqueID = ddlState.selectedJenisPengembalianID,
            diterimaDariUniqueID = ddlState.selectedDiterimaDariUniqueID,
            penerimaNIK = ddlState.selectedPenerimaNIK,
            _id = 1,
            summaryNotes = notesMementNoPol,
            pihakTerkaitUniqueID = sessionManager.kodeProyek,
            tipeAlatUniqueID = sessionManager.kodeProyek,
            lamaKonfirmasiTerima = "0",
            detail = detailList,
            nikUserLoggedIn = sessionManager.isNikUserLoggedIn,
            tipePengembalianUniqueID = "EQ.03.04",
            companyUniqueID = "001",
            status = sessionManager.userToken,
            isiKelistrikan = null
        )

        val gson = Gson()
        try {
            var json = ""
            // tipeTransaksi "0" sends the header built from the dropdown picks and the project
            // code. Any other value sends the OUT header, which uses PemakaiUniqueID, "-" as
            // penerimaNIK and the typed lamaKonfirmasiTerima.
            json = if(bundleDataHeader.tipeTransaksi == "0"){
                gson.toJson(savePengembalianHeaderEntSave)
            } else {
                gson.toJson(saveHeaderOUTPengembalianEntSave)
            }

            var objek: RequestBody? = null
            try {
                objek = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json
                )
            }catch (e: JSONException) {
                e.printStackTrace()
            }

            // execute() runs the request synchronously on the calling thread, so this method must
            // be called off the main thread.
            val call = apiInterface.doSavePengembalianHeader(objek!!).execute()

            // A missing body throws here and ends in the outer catch, so approval never runs.
            val header = call.body()!!

            if (header.isSucceed) //jika berhasil maka
            {
                //Disimpan dulu
                doAsync{
                    // The event is posted from a background thread. executeApprove below does not
                    // wait for subscribers to handle it.
                    val event = Events.WhenSavedPengembalian()
                    event.header = header
                    bus.post(event)
                }

                //Lalu diapprove
                executeApprove(reason)
            }
            else {
                //kalau APInya menyatakan isSucceed false, kasi toast saja.
                val toast = Toast.makeText(activityParent, header.message, Toast.LENGTH_SHORT)
                toast.show()
                toast.show()
            }

        } catch (e: Exception) {
            // Any failure in building, sending or reading the request is only logged, and the user
            // gets no message.
            Log.d("exception", e.toString())
        }
    }
    fun getSPT_Validasi_ConfirmedbySPVGA(noTransaksi : String, ownerType:String){
        fragmentPengembalianListViewModel.getSPT_Validasi_ConfirmedbySPVGA(noTransaksi,sessionManager.kodeProyek)
    }
}
