package com.lanrivio.pengembalianbarang.ui.detail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModelFactory
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.synthetic.main.fragment_new_pengembalian.view.*
import javax.inject.Inject

/**
 * Hosts a return form whose detail rows load page by page. Several view-model results drive a
 * shared bottom sheet and the approve/reject buttons.
 */
class FragmentNewPengembalian : Fragment() {
    lateinit var fragmentDetailAdapter: FragmentDetailAdapter

    var currentPage: Int = 0

    lateinit var v: View
    lateinit var fragmentPengembalianListViewModel: FragmentPengembalianListViewModel
    @Inject
    lateinit var fragmentHeaderViewModelFactory: FragmentPengembalianListViewModelFactory
    @Inject
    lateinit var layoutManager: LinearLayoutManager

    lateinit var fragmentManagerContainer: FragmentManager

    /**
     * The adapter receives this list at construction. Page 1 later replaces it with a new list, so
     * the two stop being the same object.
     */
    var listDetail: ArrayList<PengembalianDetailEnt> = arrayListOf()

    lateinit var activityParent: PengembalianListActivity

    private var mObservableButtonState: BehaviorSubject<DDLState> = BehaviorSubject.create()
    lateinit var ddlState: DDLState

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        v = inflater.inflate(R.layout.fragment_new_pengembalian, container, false)
        // Starts as all "0". Only an approval scheme result changes it.
        ddlState = DDLState("0","0","0","0")
        // The fragment must be hosted by PengembalianListActivity, or this cast throws
        // ClassCastException.
        activityParent = activity as PengembalianListActivity
        fragmentDetailAdapter = FragmentDetailAdapter(
            listDetail,
            activityParent.applicationContext
        )

        // The factory must be injected before onCreateView. Otherwise reading the lateinit throws
        // UninitializedPropertyAccessException.
        fragmentPengembalianListViewModel =
            ViewModelProviders.of(this, fragmentHeaderViewModelFactory).get(
                FragmentPengembalianListViewModel::class.java
            )

        fragmentDetailAdapter.setClickListener { id: PengembalianDetailEnt -> onDetailCardClick(id) }

        v.order_details_list.adapter = fragmentDetailAdapter
        v.order_details_list.layoutManager = layoutManager

        // Throws if the fragment is not attached to an activity.
        fragmentManagerContainer = activity!!.supportFragmentManager

        initView(v)

        // Set before the observers are registered, so the first detail result counts as a fresh
        // first page.
        currentPage = 1

        changeVariable()

        // Emits the all-"0" state. A BehaviorSubject replays this latest value to later
        // subscribers. Reassigning ddlState afterwards does not emit again.
        mObservableButtonState.onNext(ddlState)

        fragmentPengembalianListViewModel.getApprovalSchemeResult.observe(this, Observer { itApproved ->
            if(itApproved != null) {
                // Only the last scheme entry is used. Its code and id fill the third and fourth
                // fields, and the first two stay "0".
                ddlState = itApproved.get(itApproved.size - 1).let {
                    DDLState("0", "0", it.code, it.id)
                }
            }
        })

        fragmentPengembalianListViewModel.pengembalianDetailEntResult.observe(this, Observer{ itDetailList ->
            Log.d("log", itDetailList?.size.toString())
            if (itDetailList != null) {
                // Holds the size of the latest page only, not a running total.
                totalItemCountResult = itDetailList.size

                // A first-page result replaces the shown rows instead of appending to them.
                if (currentPage == 1) {
                    fragmentDetailAdapter.pengembalianDetailList.clear()
                }

                if (itDetailList.isNotEmpty()) {
                    val outerDetailList: RelativeLayout = v.layoutOuterDetailsList as RelativeLayout
                    outerDetailList.visibility = View.VISIBLE

                    // Separate copies: one for display, one for saving
                    val temp = arrayListOf<PengembalianDetailEnt>()
                    val tempToSave = arrayListOf<PengembalianDetailEnt>()
                    itDetailList.forEach {
                        temp.add(
                            PengembalianDetailEnt(
                                it.penerimaanDetilUniqueID,
                                it.slcNoSPG,
                                it.alatUniqueID,
                                it.alatInfoUniqueID,
                                it.sparepartAlatUniqueID,
                                it.namaInventaris,
                                it.penerimaanUniqueID,
                                it.namaAlat,
                                it.isInventaris,
                                it.catatan,
                                it.stok_pemakai,
                                it.status,
                                it.pembuat,
                                it.pengubah,
                                it.namaAlatText,
                                it.tanggal_Dismantling,
                                it.lampiran_Dismantling,
                                it.lampiran_Dismantling_Text,
                                it.jenisInventaris,
                                it.referensiAlatUniqueIDText,
                                it.referensiAlatUniqueID,
                                it.hargaPerolehanAsset,
                                it.sp,
                                it.bk,
                                it.rs,
                                it.afk,
                                it.revStatus,
                                it.flagGroupOwner,
                                it.jumlahKembali,
                                it.isSyncPending
                            )
                        )
                        // These arguments must stay in the same order as the display copy above,
                        // or the row saved will differ from the row shown.
                        tempToSave.add(
                            PengembalianDetailEnt(
                                it.penerimaanDetilUniqueID,
                                it.slcNoSPG,
                                it.alatUniqueID,
                                it.alatInfoUniqueID,
                                it.sparepartAlatUniqueID,
                                it.namaInventaris,
                                it.penerimaanUniqueID,
                                it.namaAlat,
                                it.isInventaris,
                                it.catatan,
                                it.stok_pemakai,
                                it.status,
                                it.pembuat,
                                it.pengubah,
                                it.namaAlatText,
                                it.tanggal_Dismantling,
                                it.lampiran_Dismantling,
                                it.lampiran_Dismantling_Text,
                                it.jenisInventaris,
                                it.referensiAlatUniqueIDText,
                                it.referensiAlatUniqueID,
                                it.hargaPerolehanAsset,
                                it.sp,
                                it.bk,
                                it.rs,
                                it.afk,
                                it.revStatus,
                                it.flagGroupOwner,
                                it.jumlahKembali,
                                it.isSyncPending
                            )
                        )
                    }

                    // Later pages append to both lists and pass the accumulated list with the page
                    // number. Page 1 swaps in new lists built from this result.
                    if (currentPage != 1) {
                        listDetail.addAll(temp)
                        listDetailToSave.addAll(tempToSave)
                        fragmentDetailAdapter.updatePengembalianDetail(listDetail, currentPage)
                    } else {
                        val temp1 = arrayListOf<PengembalianDetailEnt>()
                        val temp2 = arrayListOf<PengembalianDetailEnt>()
                        temp1.addAll(temp)
                        temp2.addAll(tempToSave)
                        listDetail = temp1
                        listDetailToSave = temp2
                        fragmentDetailAdapter.updatePengembalianDetail(itDetailList, currentPage)
                    }
                }
                // Cleared after every non-null result, including an empty page, so another load
                // can start.
                isLoading = false

                fragmentDetailAdapter.notifyDataSetChanged()
            }
        })

        fragmentPengembalianListViewModel.getPemakaiPenerimaanResult.observe(this, Observer {
            if(it != null) {
                // The third value tags which field the bottom-sheet pick belongs to. Here it is
                // "diterimaDari"; the user list below uses "penerima".
                var itemsString = arrayListOf<CommonDropDownListEnt>()
                it.forEach {
                    itemsString.add(
                        CommonDropDownListEnt(
                            it.namaPemakai.toString(),
                            it.pemakaiUniqueID.toString(),
                            "diterimaDari"
                        )
                    )
                }
                // Both lookups share one bottom sheet. Its loading animation is hidden once a list
                // arrives.
                bottomSheetGeneral.onListLoaded(itemsString)
                (bottomSheetGeneral.ViewBottomSheet.findViewById(R.id.loading_animation_view) as LottieAnimationView).visibility = View.GONE
            }
        })

        fragmentPengembalianListViewModel.getUserEntResult.observe(this, Observer {
            if(it != null){
                var itemsString = arrayListOf<CommonDropDownListEnt>()
                it.forEach {
                    itemsString.add(CommonDropDownListEnt(it.nama.toString(),it.nik.toString(),"penerima"))
                }
                bottomSheetGeneral.onListLoaded(itemsString)
                (bottomSheetGeneral.ViewBottomSheet.findViewById(R.id.loading_animation_view) as LottieAnimationView).visibility = View.GONE
            }
        })

        fragmentPengembalianListViewModel.getSPT_Validasi_ConfirmedbySPVGAResult.observe(this, Observer {
            if(it != null){
                it?.forEach {
                    // A null status counts as 0, meaning unconfirmed. A non-numeric status makes
                    // toInt throw NumberFormatException.
                    if((it.status?.toInt() ?: 0) != 1){
                        val toast = Toast.makeText(activityParent, "Item belum dikonfirmasi oleh SPV!", Toast.LENGTH_SHORT)
                        toast.show()
                        // Every item resets the buttons, so the last item decides their final
                        // visibility. For statuses [0, 1], one toast shows and the buttons end
                        // visible.
                        btnApprove.visibility = View.GONE
                        btnReject.visibility = View.GONE
                    } else {
                        btnApprove.visibility = View.VISIBLE
                        btnReject.visibility = View.VISIBLE
                    }
                }
            }
        })

        return v
    }
}
