package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.lanrivio.pengembalianbarang.data.HeaderResponse
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEntSave
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEntSave
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import kotlinx.android.synthetic.main.fragment_new_pengembalian.view.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.json.JSONException
import java.io.Serializable
import javax.inject.Inject

class FragmentNewPengembalian : Fragment() {

    @Inject
    lateinit var apiInterface:PengembalianApiService
    @Inject
    lateinit var sessionManager: SessionManager
    lateinit var activityParent: PengembalianListActivity
    private lateinit var PemakaiUniqueID :String
    lateinit var v:View
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    lateinit var fragmentManagerContainer: FragmentManager
    /**
     * Each dropdown selection defaults to "0" until the user picks one. Serializable, so the state
     * can be placed in a Bundle.
     */
    data class DDLState(
        var selectedJenisPengembalianID: String="0",
        var selectedTipeAlatID: String="0",
        var selectedOwnerType: String="0",
        var selectedDiterimaDariUniqueID: String="0",
        var selectedPenerimaNIK: String="0"
    ) : Serializable

    lateinit var ddlState:DDLState
    lateinit var etTanggalPengembalian: EditText
    /**
     * true maps to 1, false to 0.
     */
    fun Boolean.toInt():Int {
        if(this){
            return 1
        }
        else
        {
            return 0
        }
    }

    /**
     * Deletes the current header on the server and, on success, refreshes the list fragment and
     * closes this form. Must run off the main thread, since the request is executed synchronously.
     */
    fun executeDeleteHeader(){
        // Deletion sends the header only, so the detail list is always empty.
        val listDetail = ArrayList<PengembalianDetailEntSave>()
        // The vehicle number, when given, is appended to the notes between "#noken#" markers
        val notes = if(v.etNoKendaraan.text.toString() == "") {
            v.etNotesOptional.text.toString()
        }
        else{
            // For example, notes "abc" and vehicle "X1" give "abc#noken#X1#noken#".
            v.etNotesOptional.text.toString() + "#noken#" + v.etNoKendaraan.text.toString() + "#noken#"
        }
        val penerimaanHeader = PengembalianHeaderEntSave(
            penerimaanUniqueID =  bundleDataHeader.penerimaanUniqueID,
            noBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tanggalPenerimaan =  v.etTanggalPengembalian.text.toString(),
            tipePenerimaanID = ddlState.selectedJenisPengembalianID,
            diterimaDariUniqueID = PemakaiUniqueID,
            penerimaNIK =  "-",
            isSandal =  1,
            notes = notes,
            totalAlat = ddlState.selectedTipeAlatID,
            itemCount = ddlState.selectedTipeAlatID,
            lamaKonfirmasi = v.etLamaKonfirmasiTerima.text.toString(),
            listPengembalianDetail = listDetail,
            nikUserRequester = sessionManager.isNikUserLoggedIn(),
            kodeAplikasi = "EQ.03.04",
            isFromAplikasi = "001",
            token = sessionManager.userToken,
            saveOrDelete = "DeleteData"
        )

        val penerimaanHeaderEnt = PengembalianHeaderEntSave(
            penerimaanUniqueID =  bundleDataHeader.penerimaanUniqueID,
            noBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tanggalPenerimaan =  v.etTanggalPengembalian.text.toString(),
            tipePenerimaanID = ddlState.selectedJenisPengembalianID,
            diterimaDariUniqueID = ddlState.selectedDiterimaDariUniqueID,
            penerimaNIK =  ddlState.selectedPenerimaNIK,
            isSandal =  1,
            notes = notes,
            totalAlat = sessionManager.kodeProyek,
            itemCount = sessionManager.kodeProyek,
            lamaKonfirmasi = "0",
            listPengembalianDetail = listDetail,
            nikUserRequester = sessionManager.isNikUserLoggedIn(),
            kodeAplikasi = "EQ.03.04",
            isFromAplikasi = "001",
            token = sessionManager.userToken,
            saveOrDelete = "DeleteData"
        )

        val gson = Gson()
        try {
            val json : String
            // Type "0" sends the dropdown receiver and NIK, the project code as totals and a zero
            // confirmation time. Any other type sends PemakaiUniqueID, "-" as NIK and the typed
            // confirmation time.
            json = if(bundleDataHeader.tipeTransaksi.equals("0")){
                gson.toJson(penerimaanHeaderEnt)
            } else{
                gson.toJson(penerimaanHeader)
            }
            lateinit var myreqbody : RequestBody
            try {
                myreqbody = okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Blocks until the server replies. A null body throws here and ends in the catch
            // below, so nothing else runs.
            val response : HeaderResponse = apiInterface.doSavePengembalianDetailDelete(myreqbody).execute().body()!!
            if(response.isSucceed)
            {
                doAsync { deleteHeaderTask1(){  } }

                val fm = fragmentManagerContainer
                (fm.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList)
                    .apply {
                        // Reset paging so the reload starts from the first page.
                        currentPage = 1
                        this@FragmentNewPengembalian.doAsync { deleteHeaderTask2(){ this@apply } }
                        pengembalianHeaderNoTransFromNotif = ""

                        this.loadData(
                            isViewAll = this.isViewAll,
                            isProject = this.isProject,
                            pemakaiUniqueID = this.pemakaiUniqueID
                        )

                        // Type "0" forms are registered under "fragmentNewPenerimaan", others
                        // under "fragmentNewPengembalian". A missing tag makes the cast throw.
                        val fragment = if(bundleDataHeader.tipeTransaksi.equals("0"))
                        { fm.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian }
                        else{ fm.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian }
                        // Remove this form, then pop the back stack to return to the list.
                        fm.beginTransaction().remove(fragment).commit()
                        fm.popBackStack()
                    }
            }
            else{
                Toast.makeText(activityParent,response.message, Toast.LENGTH_SHORT )
                    .apply {show()}.show()
            }
        }
        catch (e: Exception) {
            // Network, parsing and cast failures are only logged, with no message to the user.
            Log.d("exception",e.toString())
        }
    }

}
