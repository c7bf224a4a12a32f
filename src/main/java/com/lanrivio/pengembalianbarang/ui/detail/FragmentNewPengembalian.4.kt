package com.lanrivio.pengembalianbarang.ui.detail

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.ApprovalEnt
import com.lanrivio.pengembalianbarang.data.ApprovalPostingResultEnt
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException

/**
 * Screen logic for a new pengembalian entry. The injected services and every lateinit field must
 * be set before any method runs, or it throws UninitializedPropertyAccessException.
 */
class FragmentNewPengembalian() : Fragment() {

    @Inject
    lateinit var apiInterface: PengembalianApiService
    @Inject
    lateinit var sessionManager: SessionManager
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    lateinit var ddlState: DDLState
    lateinit var fragmentPengembalianListViewModel: FragmentPengembalianListViewModel
    lateinit var fragmentManagerContainer: FragmentManager
    private var currentPage = 0
    lateinit var bottomSheetGeneral: GeneralListBottomSheetDialogFragment

    fun loadData() {
        // currentPage starts at 0 and nothing here changes it, so this always asks for the first
        // page of detail rows.
        fragmentPengembalianListViewModel.loadPengembalianDetail(bundleDataHeader.penerimaanUniqueID,
            currentPage, sessionManager.isNikUserLoggedIn())
    }

    fun loadPemakaiPenerimaan(jenisPenerimaan: String) {
        fragmentPengembalianListViewModel.getPemakaiPenerimaan(jenisPenerimaan)
    }

    fun getApprovalScheme(noTransaksi: String) {
        fragmentPengembalianListViewModel.getApprovalScheme(sessionManager.kodeProyek, noTransaksi)
    }

    fun getPenerimaUserEnt(kodeProyek: String) {
        fragmentPengembalianListViewModel.getUserEnt(kodeProyek)
    }

    fun executeCheckIsCanPostApprove(approvalSchemeName: String) {
        val gson:Gson
        gson = Gson()

        var dataApprovalEnt = ApprovalEnt(
            sessionManager.isNikUserLoggedIn(),
            sessionManager.kodeProyek,
            "EQ.03.04",
            bundleDataHeader.noBuktiPenerimaan,
            "is_can_posting",
            null,
            bundleDataHeader.approvalNo,
            sessionManager.userToken,
            approvalSchemeName,
            null
        )

        try {
            lateinit var myreqbody: RequestBody

            try{
                myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    gson.toJson(dataApprovalEnt)
                )
            }catch (e: JSONException) {
                e.printStackTrace()
            }

            // execute() blocks the calling thread until the reply arrives. A null body makes !!
            // throw, and the outer catch only logs that error.
            var approvalPHPResponse = apiInterface.doApprovalPosting(myreqbody).execute().body()!!

            if(approvalPHPResponse.isSucceed){
                // The TypeToken subclass keeps the List element type at runtime, which Gson needs
                // to build ApprovalPostingResultEnt items rather than generic maps.
                val listResultInnerType = object: TypeToken<List<ApprovalPostingResultEnt>>() {}.type

                // The message field carries a JSON array as a string, so it is parsed a second
                // time here.
                var listApprovalResultEnt = gson.fromJson(approvalPHPResponse.message, listResultInnerType) as List<ApprovalPostingResultEnt>

                doAsync {
                    var outputList = listApprovalResultEnt

                    uiThread {

                    }
                }
            }
        }catch (e:Exception){
            Log.d("exception", e.toString())
        }
    }

    fun onChooseJenisPengembalianClick() {
        var bundle = Bundle()
        bundle.putString("title", "Pilih Jenis Pengembalian")

        // Each click builds a new sheet and overwrites bottomSheetGeneral. Only the most recently
        // shown sheet can receive lists through this field.
        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        // The sheet is shown before its items are passed, so onListLoaded must cope with being
        // called after show().
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")


        var listJenisPengembalian = ArrayList<CommonEnt>()
        // IDs are not in positional order (1, then 4). A selection must be read by its ID, not its
        // index.
        listJenisPengembalian.add(CommonEnt("Pengembalian Alat ke Workshop", "1", "jenispengembalian", 0, "", 0, "", "", 0, 0, "", "", 0))
        listJenisPengembalian.add(CommonEnt("Pengembalian Pinjaman Asset ke Workshop", "4", "jenispengembalian", 0, "", 0, "", "", 0, 0, "", "", 0))
        bottomSheetGeneral.onListLoaded(listJenisPengembalian)
    }

    fun onChooseDitermaDariClick() {
        // The query uses selectedJenisPengembalianID, so a jenis pengembalian must be chosen
        // first. The items arrive later through the view model, not in this method.
        loadPemakaiPenerimaan(ddlState.selectedJenisPengembalianID)

        var bundle = Bundle()
        bundle.putString("title", "Pilih Diterima Dari")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")
    }

    fun onChoosePenerimaClick() {
        // Penerima candidates come from the project stored in the session, not from the header
        // being edited.
        getPenerimaUserEnt(sessionManager.kodeProyek)

        var bundle = Bundle()
        bundle.putString("title", "Pilih Penerima")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")
    }

    fun onChooseJenisPenerimaanClick() {
        var bundle = Bundle()
        bundle.putString("title", "Pilih Jenis Penerimaan")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")

        var listJenisPenerimaan = ArrayList<CommonDropDownListEnt>()
        // Entries are in display order, not ID order (2, 3, 4, 1, 5).
        listJenisPenerimaan.add(CommonDropDownListEnt("Penerimaan dari Eksternal", "2", "jenispenerimaan"))
        listJenisPenerimaan.add(CommonDropDownListEnt("Penerimaan dari Perbaikan Barang", "3", "jenispenerimaan"))
        listJenisPenerimaan.add(CommonDropDownListEnt("Penerimaan dari Pinjaman Asset", "4", "jenispenerimaan"))
        listJenisPenerimaan.add(CommonDropDownListEnt("Penerimaan dari Proyek", "1", "jenispenerimaan"))
        listJenisPenerimaan.add(CommonDropDownListEnt("Penerimaan Non SPN", "5", "jenispenerimaan"))

        bottomSheetGeneral.onListLoaded(listJenisPenerimaan)
    }

    fun onChooseTipeAlatClick() {
        var bundle = Bundle()
        bundle.putString("title", "Pilih Tipe Alat")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")


        var listPengembalians = ArrayList<CommonEnt>()
        // Tipe alat IDs are fixed here rather than fetched from the server.
        listPengembalians.add(CommonEnt("Peralatan", "804", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        listPengembalians.add(CommonEnt("Peralatan IT", "808", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        listPengembalians.add(CommonEnt("Peralatan HT", "809", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        bottomSheetGeneral.onListLoaded(listPengembalians)
    }

    //region Fragment logic functions
    public fun performNoBackStackTransaction(containerViewId: Int, fragmentManager: FragmentManager,
                                              tag: String, fragment: Fragment) {
        val existingFragment = fragmentManager.findFragmentByTag(tag)
        val backStackCount = fragmentManager.backStackEntryCount

        // The tag lookup decides the path. A new tag adds one back-stack entry, and a tag already
        // present takes the pop-then-replace path below.
        if (existingFragment == null) {
            // Only "fragmentApprovalTracking" slides horizontally. Every other tag, and every
            // repeat, slides up.
            when (tag) {
                "fragmentApprovalTracking" ->
                    fragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_from_right_to_left,
                            R.anim.slide_from_left_to_right
                        )
                        .replace(containerViewId, fragment, tag)
                        .addToBackStack(tag)
                        .commit()
                else ->
                    fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_bottom)
                        .replace(containerViewId, fragment, tag)
                        .addToBackStack(tag)
                        .commit()
            }
        } else {
            // popBackStack() is queued rather than run at once, and the replace below is queued
            // after it. The top entry is removed before the new one is added, so that path does
            // not deepen the stack.
            fragmentManager.popBackStack()
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_bottom)
                .replace(containerViewId, fragment, tag)
                .addToBackStack(tag)
                .commit()
        }
    }
    //endregion Fragment logic functions

}
