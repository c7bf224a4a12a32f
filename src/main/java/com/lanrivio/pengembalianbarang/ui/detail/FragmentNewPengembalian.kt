package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModelFactory
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import com.lanrivio.pengembalianbarang.utility.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import javax.inject.Inject

class FragmentNewPengembalian : Fragment() {

    lateinit var tickIcon: ImageView
    lateinit var cancelIcon: ImageView
    lateinit var v: View
    lateinit var etTanggalPengembalian: EditText
    lateinit var layoutPosting: LinearLayout
    lateinit var fragmentPengembalianListViewModel: FragmentPengembalianListViewModel
    @Inject
    lateinit var fragmentHeaderViewModelFactory: FragmentPengembalianListViewModelFactory
    lateinit var bundle: Bundle
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    @Inject
    lateinit var apiInterface: PengembalianApiService
    @Inject
    lateinit var utils: Utils
    lateinit var activityParent: PengembalianListActivity
    @Inject
    lateinit var sessionManager: SessionManager

    val EXTRA_REPO_OBJECT = "REPO_ITEM"
    val EXTRA_REPO_OBJECT_DETAIL = "REPO_ITEM_DETAIL"

    var currentPage = 0
    var isLoading = false
    var totalItemCountResult = 0

    @Inject
    lateinit var layoutManager: LinearLayoutManager

    lateinit var fragmentDetailAdapter: FragmentDetailAdapter
    lateinit var dividerItemDecoration: DividerItemDecoration
    lateinit var btnApprove: LinearLayout
    lateinit var btnReject: LinearLayout
    var approvalSchemeName = ""
    var isCanApprove = 0
    var PemakaiUniqueID = ""
    lateinit var fragmentManagerContainer: FragmentManager
    lateinit var bottomSheetGeneral: GeneralListBottomSheetDialogFragment
    /**
     * BehaviorSubject replays its latest DDLState to each new subscriber, so subscribing late
     * still yields the current selection.
     */
    var mObservableButtonState = BehaviorSubject.create<DDLState>()
    lateinit var disposableObserverButtonState: DisposableObserver<DDLState>
    lateinit var ddlState: DDLState

    var listDetail: ArrayList<PengembalianDetailEnt> = ArrayList()
    var listDetailToSave: ArrayList<PengembalianDetailEnt> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so the instance injected in onCreate replaces this one.
        layoutManager = LinearLayoutManager(context)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection needs the host activity; onCreate runs after onAttach, so activity is set
        // here.
        DaggerAppComponent.builder()
            .appModule(AppModule(activity!!.application))
            .build().inject(this)

        // Keep the fragment instance across configuration changes
        retainInstance = true

        bundle = arguments as Bundle

        if (bundle != null) {
            // The caller must put a PengembalianHeaderEnt under EXTRA_REPO_OBJECT, or this cast
            // throws.
            bundleDataHeader = bundle.getSerializable(EXTRA_REPO_OBJECT) as PengembalianHeaderEnt
            PemakaiUniqueID = bundle.getString("PemakaiUniqueID")
        }
    }

    private fun changeVariable() {
        disposableObserverButtonState = object : DisposableObserver<DDLState>() {
            override fun onNext(cryptocurrencies: DDLState) {
                checkState(cryptocurrencies)
            }

            // RxJava delivers nothing after onError, so button-state updates stop once an error
            // arrives.
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
        // Observing on the main thread lets checkState touch views safely from onNext.
        mObservableButtonState.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserverButtonState)
    }

    /**
     * v must be assigned before the first state arrives; reading an unset lateinit throws.
     */
    fun checkState(ddlState: DDLState) {
        // Any selected ID other than "0" enables the diterima-dari chooser; "0" disables it.
        if (ddlState.selectedJenisPengembalianID != "0") {
            v.findViewById<TextView>(R.id.txt_choose_diterima_dari).isEnabled = true
        } else {
            v.findViewById<TextView>(R.id.txt_choose_diterima_dari).isEnabled = false
        }
    }

}
