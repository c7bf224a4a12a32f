/*
 * Drives one form screen for a single transaction header, read from the "REPO_ITEM" argument, in
 * two modes chosen by tipeTransaksi ("1" pengembalian, "0" penerimaan) and two states chosen by
 * penerimaanUniqueID (0 for a new header, otherwise an existing one). onCreate injects
 * dependencies and reads the arguments. onCreateView must then inflate the view, reset ddlState
 * and call initView, which fills the form and starts the detail load. Chooser bottom sheets gather
 * selections, and ViewModel LiveData fills the two detail lists. Save, post, approve, reject and
 * delete send Gson JSON with a blocking execute(), then refresh the "fragmentPengembalianList"
 * fragment and remove this one by tag.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt
import com.lanrivio.pengembalianbarang.data.ApprovalEnt
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.HeaderResponse
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEntSave
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEntSave
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModelFactory
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.misc.GeneralListBottomSheetDialogFragment
import com.lanrivio.pengembalianbarang.utility.Utils
import com.lanrivio.spamobile.ui.approvalTracking.FragmentApprovalTracking
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_new_pengembalian.view.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import unnamed.setCalendar

/**
 * Closes itself by tag, so the host must add it as "fragmentNewPenerimaan" when tipeTransaksi is
 * "0" and as "fragmentNewPengembalian" otherwise. executePost, executeApprove and executeReject
 * also look up "fragmentNewPenerimaan" whatever the type. The host activity must be a
 * PengembalianListActivity, since onCreateView casts to it.
 */
class FragmentNewPengembalian : Fragment() {

    /**
     * Save icon. validateFields enables it again on every failed check, and endLoadingAnimation
     * does the same on the UI thread after a post, approve or reject request.
     */
    lateinit var tickIcon: ImageView
        private set

    /**
     * Close icon. Its listener in initView removes this fragment by tag and pops the back stack.
     */
    lateinit var cancelIcon: ImageView
        private set

    /**
     * Root view from onCreateView. The execute methods read form fields through it, so none of
     * them may run before the view is created.
     */
    lateinit var v: View

    // Digunakan untuk mendapatkan tanggal pengembalian
    lateinit var etTanggalPengembalian: EditText
        private set

    lateinit var layoutPosting: LinearLayout
        private set

    /**
     * Scoped to this fragment in onCreateView. Every load below goes through it, and the results
     * come back only through the LiveData observers registered there.
     */
    lateinit var fragmentPengembalianListViewModel: FragmentPengembalianListViewModel
    /**
     * Injected in onCreate and handed to ViewModelProviders, so injection has to finish before
     * onCreateView runs.
     */
    @Inject
    lateinit var fragmentHeaderViewModelFactory: FragmentPengembalianListViewModelFactory

    /**
     * Taken from arguments in onCreate. The cast requires the fragment to be created with an
     * arguments Bundle.
     */
    lateinit var bundle: Bundle
        @JvmName("getBundle1")
        get
        private set

    // Data header (PengembalianHeaderEnt) yang sedang ditampilkan.
    lateinit var bundleDataHeader: PengembalianHeaderEnt
        private set
    /**
     * Every network request here goes through this service with execute(), which waits for the
     * response on the calling thread.
     */
    @Inject
    lateinit var apiInterface: PengembalianApiService
    @Inject
    lateinit var utils: Utils
    /**
     * Host activity, set in onCreateView. It is the Toast context, opens the calendar picker and
     * provides runOnUiThread for endLoadingAnimation.
     */
    lateinit var activityParent: PengembalianListActivity
    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * Argument key under which onCreate expects the header. The approval tracking screen receives
     * the header under the same literal "REPO_ITEM".
     */
    val EXTRA_REPO_OBJECT = "REPO_ITEM"
    /**
     * Key under which a detail row is passed to FragmentAddItem, both for a new blank row and for
     * a clicked card.
     */
    val EXTRA_REPO_OBJECT_DETAIL = "REPO_ITEM_DETAIL"

    /**
     * Page number sent by loadData. The detail observer replaces both lists when it is 1 and
     * appends to them for any other value; onCreateView sets it to 1.
     */
    var currentPage = 0
    /**
     * Reset to false each time a non-null detail page arrives, empty pages included.
     */
    var isLoading = false
    /**
     * Size of the last detail page received, not a running total: a second page of 2 rows after a
     * first page of 10 leaves it at 2.
     */
    var totalItemCountResult = 0

    @Inject
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Built in onCreateView over listDetail. The detail observer later pushes data with
     * updatePengembalianDetail and then calls notifyDataSetChanged.
     */
    lateinit var fragmentDetailAdapter: FragmentDetailAdapter
    lateinit var dividerItemDecoration: DividerItemDecoration

    /**
     * These hold the R.id.layoutApprove and R.id.layoutReject containers, which the SPV
     * confirmation observer shows or hides. The click listeners sit on the separate
     * R.id.btnApprove and R.id.btnReject buttons.
     */
    lateinit var btnApprove: LinearLayout
        private set

    lateinit var btnReject: LinearLayout
        private set

    /**
     * Goes into the ApprovalEnt of executePost, executeApprove and executeReject as it stands at
     * request time. It starts empty.
     */
    var approvalSchemeName: String = ""

    /**
     * Forwarded as a string under "isCanApprove" to FragmentAddItem, both for new rows and for
     * clicked cards. It is 0 until assigned.
     */
    var isCanApprove: Int = 0

    // ID pemakai ("Diterima Dari"), diteruskan ke FragmentAddItem.
    private var PemakaiUniqueID = ""
    /**
     * Public accessor over the private backing field. The add-item click reads this accessor,
     * while most other code reads and writes PemakaiUniqueID directly; both see the same value.
     */
    var pemakaiUniqueID: String
        get() = PemakaiUniqueID
        set(value) { PemakaiUniqueID = value }

    /**
     * The approve or reject answer kept when the user's role is not in the approval scheme.
     */
    var approvalSchemeResult: List<ApprovalCoreResultEnt> = emptyList()
    /**
     * Default EventBus. executeSaveApprove posts a WhenSavedPengembalian event on it, carrying the
     * save response, before it asks for approval.
     */
    val bus: EventBus = EventBus.getDefault()

    /**
     * This is the activity's supportFragmentManager, not a child manager. Every tag looked up
     * here, such as "fragmentPengembalianList", must therefore belong to an activity-level
     * fragment.
     */
    lateinit var fragmentManagerContainer: FragmentManager
    /**
     * Replaced by a new instance on every chooser click. The two remote list observers write into
     * whichever instance this holds when their data arrives, so they rely on
     * onChooseDitermaDariClick or onChoosePenerimaClick having assigned it first.
     */
    lateinit var bottomSheetGeneral: GeneralListBottomSheetDialogFragment
    /**
     * The BehaviorSubject keeps the latest DDLState and hands it to each new subscriber.
     * changeVariable subscribes checkState to it, and onCreateView pushes the initial state.
     */
    var mObservableButtonState = BehaviorSubject.create<DDLState>()
    /**
     * Observer created by changeVariable. It forwards each state to checkState and ignores errors
     * and completion.
     */
    lateinit var disposableObserverButtonState: DisposableObserver<DDLState>

    // Container untuk variabel status pemilihan (State Management).
    // Berisi ID yang dipilih user (contoh: selectedOwnerType, selectedTipeAlatID).
    lateinit var ddlState: DDLState
        private set

    /**
     * Rows shown in the list. The detail observer fills this list and listDetailToSave with
     * separate copies of each row, so changing an object here does not change the one that gets
     * saved.
     */
    var listDetail: ArrayList<PengembalianDetailEnt> = ArrayList()
    /**
     * Rows read by executeSave and executeSaveApprove, where each row becomes four save entries.
     */
    var listDetailToSave: ArrayList<PengembalianDetailEnt> = ArrayList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        layoutManager = LinearLayoutManager(context)
    }


    /**
     * Runs before onCreateView, which needs the injected factory, utils and sessionManager and
     * reads bundleDataHeader through initView. retainInstance keeps this instance, with its fields
     * and lists, across configuration changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new component is built for each fragment instance from the activity's application.
        // inject fills every @Inject field, layoutManager included.
        com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent.builder()
            .appModule(AppModule(activity!!.application))
            .build().inject(this)

        // Keep the fragment instance across configuration changes
        retainInstance = true

        bundle = arguments as Bundle

        if (bundle != null) {
            // The header must be stored under "REPO_ITEM" as a PengembalianHeaderEnt; any other
            // type makes the cast throw.
            bundleDataHeader = bundle.getSerializable(EXTRA_REPO_OBJECT) as PengembalianHeaderEnt
            // Initial pemakai id from arguments. initView replaces it with the header's
            // diterimaDariID whenever penerimaanUniqueID is not 0.
            PemakaiUniqueID = bundle.getString("PemakaiUniqueID")
        }
    }

    /**
     * Subscribes a fresh observer to mObservableButtonState. Because the subject is a
     * BehaviorSubject, the observer gets the current state at once, if there is one, and every
     * later state after it.
     */
    private fun changeVariable() {
        disposableObserverButtonState = object : DisposableObserver<DDLState>() {
            override fun onNext(cryptocurrencies: DDLState) {
                checkState(cryptocurrencies)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
        // Both subscription and delivery run on the main thread, since checkState changes view
        // state.
        mObservableButtonState.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserverButtonState)
    }

    /**
     * Enables the "Diterima Dari" chooser only after a jenis has been picked, because
     * onChooseDitermaDariClick loads its list by selectedJenisPengembalianID. An id of "0"
     * disables it, and any other id, such as "2", enables it.
     */
    fun checkState(ddlState: DDLState) {
        if (ddlState.selectedJenisPengembalianID != "0") {
            v.findViewById<TextView>(R.id.txt_choose_diterima_dari).isEnabled = true
        } else {
            v.findViewById<TextView>(R.id.txt_choose_diterima_dari).isEnabled = false
        }
    }


    /**
     * Order matters. The view is inflated, ddlState reset, and the adapter and ViewModel created
     * before initView, which reads ddlState and may call loadData through the ViewModel. The
     * observers are attached afterwards; LiveData hands its latest value to an observer once the
     * owner is active, so a result that came back earlier is still shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        v = inflater.inflate(R.layout.fragment_new_pengembalian, container, false)
        // Every field starts as "0", the value that validateFields and checkState treat as not
        // chosen. initView then overwrites the fields for an existing header.
        ddlState = DDLState("0","0","0","0")
        // Throws if the host is any other activity.
        activityParent = activity as PengembalianListActivity
        // The adapter gets the list instance present now. The observer later reassigns listDetail
        // on page 1, so new data reaches the adapter through updatePengembalianDetail rather than
        // through this reference.
        fragmentDetailAdapter = FragmentDetailAdapter(
            listDetail,
            activityParent.applicationContext
        )

        fragmentPengembalianListViewModel =
            ViewModelProviders.of(this, fragmentHeaderViewModelFactory).get(
                FragmentPengembalianListViewModel::class.java
            )

        // A tapped row is copied and opened in FragmentAddItem by onDetailCardClick.
        fragmentDetailAdapter.setClickListener { id: PengembalianDetailEnt -> onDetailCardClick(id) }

        v.order_details_list.adapter = fragmentDetailAdapter
        v.order_details_list.layoutManager = layoutManager

        fragmentManagerContainer = activity!!.supportFragmentManager

        initView(v)

        // Set after initView, whose loadData has already sent its request. The observer reads this
        // value when the result is delivered, so the page-1 handling (clearing and replacing)
        // applies to that first result.
        currentPage = 1

        changeVariable()

        // Pushes the state that initView has filled. For a new header, selectedJenisPengembalianID
        // is "0", so the "Diterima Dari" chooser starts disabled. An existing header with
        // jenisPenerimaan "2" arrives here as "2", and the chooser is enabled.
        mObservableButtonState.onNext(ddlState)

        // Handled by ApprovalSchemeObserver with this fragment. The request comes from
        // getApprovalScheme in initView and is sent only when there is a connection.
        fragmentPengembalianListViewModel.getApprovalSchemeResult.observe(viewLifecycleOwner, ApprovalSchemeObserver(this))

        // A null list is ignored altogether. Example: page 1 with 3 rows clears the adapter's
        // list, builds 3 copies for each list, replaces listDetail and listDetailToSave, and gives
        // the adapter itDetailList. A following page of 2 rows appends to both lists and gives the
        // adapter the whole listDetail of 5.
        fragmentPengembalianListViewModel.pengembalianDetailEntResult.observe(viewLifecycleOwner, Observer{ itDetailList ->
            Log.d("log", itDetailList?.size.toString())
            if (itDetailList != null) {
                totalItemCountResult = itDetailList.size

                // On page 1 the adapter's pengembalianDetailList is cleared even when the new page
                // is empty. With an empty first result, listDetail and listDetailToSave keep their
                // old rows.
                if (currentPage == 1) {
                    fragmentDetailAdapter.pengembalianDetailList.clear()
                }

                if (itDetailList.isNotEmpty()) {
                    // The outer list layout is made visible only when at least one row arrived;
                    // nothing here hides it again.
                    val outerDetailList: RelativeLayout = v.layoutOuterDetailsList as RelativeLayout
                    outerDetailList.visibility = View.VISIBLE

                    // Separate copies: one for display, one for saving
                    val temp = arrayListOf<PengembalianDetailEnt>()
                    val tempToSave = arrayListOf<PengembalianDetailEnt>()
                    // Each row is rebuilt field by field twice, so the display list and the save
                    // list never share an object with each other or with the LiveData list.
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

                    // Later pages extend the existing lists, and the adapter is handed the
                    // accumulated listDetail.
                    if (currentPage != 1) {
                        listDetail.addAll(temp)
                        listDetailToSave.addAll(tempToSave)
                        fragmentDetailAdapter.updatePengembalianDetail(listDetail, currentPage)
                    } else {
                        // Page 1 swaps in new list objects rather than clearing the old ones. The
                        // adapter gets the LiveData list itself instead of the copies.
                        val newListDetail = arrayListOf<PengembalianDetailEnt>()
                        val newListDetailToSave = arrayListOf<PengembalianDetailEnt>()
                        newListDetail.addAll(temp)
                        newListDetailToSave.addAll(tempToSave)
                        listDetail = newListDetail
                        listDetailToSave = newListDetailToSave
                        fragmentDetailAdapter.updatePengembalianDetail(itDetailList, currentPage)
                    }
                }
                isLoading = false

                // Runs for every non-null result, including an empty page.
                fragmentDetailAdapter.notifyDataSetChanged()
            }
        })

        // Fills the open chooser with pemakai entries: namaPemakai as the label, pemakaiUniqueID
        // as the value and "diterimaDari" as the third argument. toString() turns a null name or
        // id into the text "null".
        fragmentPengembalianListViewModel.getPemakaiPenerimaanResult.observe(viewLifecycleOwner, Observer {
            if(it != null) {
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
                // After the list is handed over, the sheet's loading animation is hidden. This
                // reads viewBottomSheet, so the sheet's view must already exist.
                bottomSheetGeneral.onListLoaded(itemsString)
                (bottomSheetGeneral.viewBottomSheet.findViewById(R.id.loading_animation_view) as LottieAnimationView).visibility = View.GONE
            }
        })

        // Same pattern for the penerima chooser: nama as the label, nik as the value and
        // "penerima" as the third argument.
        fragmentPengembalianListViewModel.getUserEntResult.observe(viewLifecycleOwner, Observer {
            if(it != null){
                var itemsString = arrayListOf<CommonDropDownListEnt>()
                it.forEach {
                    itemsString.add(CommonDropDownListEnt(it.nama.toString(),it.nik.toString(),"penerima"))
                }
                bottomSheetGeneral.onListLoaded(itemsString)
                (bottomSheetGeneral.viewBottomSheet.findViewById(R.id.loading_animation_view) as LottieAnimationView).visibility = View.GONE
            }
        })

        // Rows come from getSPT_Validasi_ConfirmedbySPVGA, and a null status counts as 0. Every
        // row that is not 1 shows a toast and hides both approval containers, and every row that
        // is 1 shows them. With several rows, the last one decides what stays visible.
        fragmentPengembalianListViewModel.getSPT_Validasi_ConfirmedbySPVGAResult.observe(viewLifecycleOwner, Observer {
            if(it != null){
                it?.forEach {
                    if((it.status?.toInt() ?: 0) != 1){
                        val toast = Toast.makeText(activityParent, "Item belum dikonfirmasi oleh SPV!", Toast.LENGTH_SHORT)
                        toast.show()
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

    /**
     * Wires the whole form from bundleDataHeader: visibility by tipeTransaksi, edit or read-only
     * mode by status_Approval, field values and ddlState for an existing header or today's date
     * for a new one, then every click listener. It reads fragmentPengembalianListViewModel and
     * ddlState, so onCreateView must create both first.
     */
    fun initView(v: View){

        etTanggalPengembalian = v.findViewById(R.id.etTanggalPengembalian)
        tickIcon = v.findViewById(R.id.tickIcon)
        cancelIcon = v.findViewById(R.id.cancelIcon)
        layoutPosting = v.findViewById(R.id.layoutPosting)
        btnApprove = v.findViewById(R.id.layoutApprove)
        btnReject = v.findViewById(R.id.layoutReject)

        // --- LOGIKA PERUBAHAN TAMPILAN ---
        when (bundleDataHeader.tipeTransaksi) {
            "1" -> {
                // Jika Tipe transaksi 1 (PENGEMBALIAN):
                // 1. Sembunyikan layout "Penerima"
                v.findViewById<LinearLayout>(R.id.layout_penerima).visibility = View.GONE

                // 2. Sembunyikan layout "Diterima Dari"
                v.findViewById<LinearLayout>(R.id.layout_diterima_dari).visibility = View.GONE

                // 3. TAMPILKAN Layout Tipe Alat
                v.findViewById<LinearLayout>(R.id.layout_tipe_alat).visibility = View.VISIBLE

                // Only type "1" shows the lama konfirmasi field. This matches validateFields,
                // which checks its 1 to 30 range only for that type.
                v.findViewById<LinearLayout>(R.id.layout_lama_konfirmasi_terima).visibility = View.VISIBLE
            }
            "0" -> {
                // Jika Tipe transaksi 0 (PENERIMAAN):
                // 1. Ubah teks judul dan tanggal ke versi "Penerimaan"
                v.findViewById<TextView>(R.id.selectedJenisPengembalian).text = "Pilih Jenis Penerimaan"
                // Type "0" reuses the same layout with receipt labels, and the jenis chooser then
                // offers the penerimaan list.
                v.findViewById<TextView>(R.id.title_jenis_transaksi).text = "Jenis Penerimaan"
                v.findViewById<TextView>(R.id.tanggal_title).text = "Tanggal Penerimaan"

                // Receipt mode swaps tipe alat and lama konfirmasi for diterima dari and penerima.
                // For type "0", executeSave sends their ids from selectedDiterimaDariUniqueID and
                // selectedPenerimaNIK.
                v.findViewById<LinearLayout>(R.id.layout_tipe_alat).visibility = View.GONE
                v.findViewById<LinearLayout>(R.id.layout_diterima_dari).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.layout_penerima).visibility = View.VISIBLE
                v.findViewById<LinearLayout>(R.id.layout_lama_konfirmasi_terima).visibility = View.GONE
            }
        }
        // ----------------------------------

        tickIcon.setOnClickListener {
            // Passes the root view on to TickClickListener through handleTickClick.
            handleTickClick(v)
        }

        cancelIcon.setOnClickListener {
            // The tag must match the one this fragment was added under; a missing tag makes the
            // cast throw.
            val fm = fragmentManagerContainer

            // Cari fragmen untuk di-remove menggunakan TAG yang sudah didaftarkan
            val fragmentToRemove =
                if (bundleDataHeader.tipeTransaksi.equals("0")) {
                    fm.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                } else {
                    fm.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                }

            // The removal carries the slide-out animation. popBackStack then pops the top
            // back-stack entry; both are queued and run after this listener returns.
            fm.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_up,
                    R.anim.slide_out_bottom
                )
                .remove(fragmentToRemove)
                .commit()
            fm.popBackStack()
        }

        etTanggalPengembalian.setOnClickListener {
            // The picker writes into etTanggalPengembalian. validateFields later parses that text
            // with "d-MMM-yyyy", so the picker has to produce that pattern.
            activityParent.setCalendar(etTanggalPengembalian)
        }

        // Lets the notes box scroll inside a scrolling parent: while a finger is down the parent
        // may not intercept touches, and after ACTION_UP it may again.
        v.findViewById<EditText>(R.id.etNotesOptional).setOnTouchListener { view, event ->
            if (view.id == R.id.etNotesOptional) {
                view.parent.requestDisallowInterceptTouchEvent(true)

                // Masking keeps only the action code, so pointer index bits do not affect the
                // comparison.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> view.parent.requestDisallowInterceptTouchEvent(
                        false
                    )
                }
            }
            // Returning false leaves the event to the EditText's own handling, so typing and
            // cursor placement still work.
            false
        }

        // A penerimaanUniqueID of 0 marks a new header; any other value is an existing one opened
        // for editing or viewing.
        if (bundleDataHeader.penerimaanUniqueID != 0) {
            // edit / view data
            PemakaiUniqueID = bundleDataHeader.diterimaDariID.toString()
            v.findViewById<TextView>(R.id.order_title).text = "View Data"
            // Only "Not Posted" headers stay editable. Every other status, such as "APPROVED",
            // gives the read-only form with posting, delete and add-item hidden.
            if (bundleDataHeader.status_Approval.equals("Not Posted")) {
                v.findViewById<Button>(R.id.btnPosting).visibility = View.VISIBLE
                v.findViewById<Button>(R.id.btnDeleteHeader).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.btnAddItem).visibility = View.VISIBLE
                tickIcon.visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_jenispengembalian).visibility =
                    View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_tipealat).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.txt_choose_diterima_dari).visibility = View.VISIBLE
                v.findViewById<EditText>(R.id.etNoKendaraan).isEnabled = true
                v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = true
                v.findViewById<EditText>(R.id.etTanggalPengembalian).isEnabled = true

            } else {

                // VIEW
                if (bundleDataHeader.tipeTransaksi.equals("0")) {
                    // In read-only mode the save icon stays visible only for type "0".
                    tickIcon.visibility = View.VISIBLE
                } else {
                    tickIcon.visibility = View.GONE
                }
                v.findViewById<Button>(R.id.btnPosting).visibility = View.GONE
                v.findViewById<Button>(R.id.btnDeleteHeader).visibility = View.GONE
                v.findViewById<TextView>(R.id.btnAddItem).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_jenispengembalian).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_tipealat).visibility = View.GONE
                v.findViewById<TextView>(R.id.txt_choose_diterima_dari).visibility = View.GONE
                v.findViewById<EditText>(R.id.etNoKendaraan).isEnabled = false
                v.findViewById<EditText>(R.id.etNotesOptional).isEnabled = false
                v.findViewById<EditText>(R.id.etTanggalPengembalian).isEnabled = false

            }


            // Any exception while filling the form is only logged, and every field after the
            // failing step keeps its layout default.
            try {
                // Converts the stored "yyyy-MM-dd'T'HH:mm:ss" value to the "d-MMM-yyyy" pattern
                // that validateFields and the date field use. Month names are in English because
                // of Locale.US.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

                val outputDate =
                    try {
                        val inputDate = inputFormat.parse(bundleDataHeader.tglPenerimaan!!)
                        val outputFormat = SimpleDateFormat("d-MMM-yyyy", Locale.US)
                        outputFormat.format(inputDate!!)
                    } catch (e: Exception) {
                        Log.d("error", e.toString())
                        // If parsing fails, the raw stored text is shown. A null tglPenerimaan
                        // makes this fallback throw as well, and the outer catch then skips the
                        // rest of the fill.
                        bundleDataHeader.tglPenerimaan!!
                    }

                v.findViewById<EditText>(R.id.etTanggalPengembalian).setText(outputDate)

                // A missing jenisPenerimaan becomes "0". That leaves "Diterima Dari" disabled and
                // fails the jenis check in validateFields.
                if (bundleDataHeader.jenisPenerimaan != null) {
                    ddlState.selectedJenisPengembalianID =
                        bundleDataHeader.jenisPenerimaan.toString()
                } else {
                    ddlState.selectedJenisPengembalianID = "0"
                }
                // These two ids go into the type "0" save and delete payloads.
                ddlState.selectedDiterimaDariUniqueID = bundleDataHeader.diterimaDariID.toString()
                ddlState.selectedPenerimaNIK = bundleDataHeader.penerima.toString()


                v.findViewById<TextView>(R.id.selectedJenisPengembalian).text =
                    bundleDataHeader.jenisPenerimaanText
                v.findViewById<TextView>(R.id.selectedDiterimaDari).text =
                    bundleDataHeader.diterimaDariText
                v.findViewById<TextView>(R.id.selectedPenerima).text =
                    bundleDataHeader.penerimaText

                // Example: department 809 sets tipe alat "809" and owner type "1", the "Peralatan
                // HT" option of onChooseTipeAlatClick. A department other than 804, 808 or 809
                // leaves owner type at "0".
                if (bundleDataHeader.department != null) {
                    ddlState.selectedTipeAlatID = bundleDataHeader.department.toString()

                    // Pemetaan ID tipe alat ke owner type; ID lain tidak mengubah owner type
                    when (ddlState.selectedTipeAlatID) {
                        "809" -> ddlState.selectedOwnerType = "1"
                        "804" -> ddlState.selectedOwnerType = "2"
                        "808" -> ddlState.selectedOwnerType = "3"
                    }

                } else {
                    // Without a department, the session's kodeProyek is used as the tipe alat id,
                    // and owner type keeps its "0".
                    ddlState.selectedTipeAlatID = sessionManager.kodeProyek
                }

                v.findViewById<TextView>(R.id.selectedTipeAlat).text =
                    bundleDataHeader.tipeAlatText

                // Isi No Kendaraan
                v.findViewById<EditText>(R.id.etNoKendaraan).apply {
                    setText(bundleDataHeader.noKendaraan)
                }

                // Isi Catatan (Optional)
                v.findViewById<EditText>(R.id.etNotesOptional).apply {
                    setText(bundleDataHeader.catatan)
                }

                v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).apply {
                    setText(bundleDataHeader.lamaKonfirmasiPengembalian.toString())
                }

                v.findViewById<EditText>(R.id.etRequestStatus).apply {
                    setText(bundleDataHeader.status_Approval)
                }

            } catch (e: Exception) {

                Log.d("error", e.toString())
            }

            // The detail list loads in both cases. The approval scheme request is sent only when
            // utils reports a connection.
            if (utils.isConnectedToInternet()) {
                loadData()
                getApprovalScheme(bundleDataHeader.noBuktiPenerimaan)
            }else{
                loadData()

            }

        } else {
            //    ADD NEW DATA


            v.findViewById<TextView>(R.id.labelRequestStatus).visibility = View.GONE
            // A new header shows neither the request status nor the approval tracking link.
            v.findViewById<EditText>(R.id.etRequestStatus).visibility = View.GONE
            v.findViewById<LinearLayout>(R.id.requeststatus_layout).visibility = View.GONE
            v.findViewById<TextView>(R.id.btn_see_approval_tracking).visibility = View.GONE

            // Today's date in the same pattern validateFields parses, so the default date passes
            // the not-before-today check.
            val currentDate =  SimpleDateFormat("d-MMM-yyyy", Locale.US)

            var date = ""
            try {
                date = currentDate.format(Date())
            } catch (e: Exception) {
                Log.d("error", e.toString())
            }
            v.findViewById<EditText>(R.id.etTanggalPengembalian).setText(date)
        }

        // Listener Klik Items
        v.findViewById<TextView>(R.id.txt_choose_jenispengembalian)
            .setOnClickListener {
                // Type "1" opens the two fixed pengembalian kinds, and type "0" the five
                // penerimaan kinds; any other type does nothing.
                when (bundleDataHeader.tipeTransaksi) {
                    "1" -> {
                        onChooseJenisPengembalianClick()
                    }

                    "0" -> {
                        onChooseJenisPenerimaanClick()
                    }
                }
            }
        // Enabled or disabled by checkState through the state subject.
        v.findViewById<TextView>(R.id.txt_choose_diterima_dari)
            .setOnClickListener {
                onChooseDitermaDariClick()
            }

        v.findViewById<TextView>(R.id.txt_choose_tipealat)
            .setOnClickListener {
                onChooseTipeAlatClick()


            }

        v.findViewById<TextView>(R.id.txt_choose_penerima)
            .setOnClickListener {
                onChoosePenerimaClick()
            }

        v.findViewById<TextView>(R.id.btnAddItem)
            .setOnClickListener {
                // A blank detail row with zero ids and empty texts, marked below with "isNew" "1".
                // The header id and type travel separately as arguments.
                val repoItem = PengembalianDetailEnt(
                    0,
                    "",
                    0,
                    0,
                    0,
                    "",
                    0,
                    "",
                    "",
                    "",
                    0,
                    true,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    0,
                    0f,
                    0,
                    0,
                    0,
                    0,
                    0,
                    false,
                    0,
                    false
                )
                //ke fragment add item
                val fragmentAddItem = FragmentAddItem()
                val addItemBundle = Bundle()
                addItemBundle.putSerializable(
                    EXTRA_REPO_OBJECT_DETAIL,
                    repoItem as Serializable
                )
                // onDetailCardClick sends the same keys with "isNew" "0". OwnerType and
                // JenisPengembalianID carry the ddlState selections as they are at the moment of
                // the click.
                addItemBundle.putString("isNew", "1")
                addItemBundle.putString("status_permintaan", bundleDataHeader.status_Approval)
                addItemBundle.putString("PemakaiUniqueID", pemakaiUniqueID)
                addItemBundle.putString("OwnerType", ddlState.selectedOwnerType)
                addItemBundle.putString("JenisPengembalianID", ddlState.selectedJenisPengembalianID)
                addItemBundle.putString("HeaderID", bundleDataHeader.penerimaanUniqueID.toString())
                addItemBundle.putString("TipeTransaksi", bundleDataHeader.tipeTransaksi)
                addItemBundle.putString("isCanApprove", isCanApprove.toString())
                fragmentAddItem.arguments = addItemBundle
                // Replaces whatever sits in R.id.fragment_add_item under the tag
                // "fragmentAddItem"; an existing one is popped first.
                performNoBackStackTransaction(
                    R.id.fragment_add_item,
                    fragmentManagerContainer,
                    "fragmentAddItem",
                    fragmentAddItem
                )
            }

        v.findViewById<Button>(R.id.btnDeleteHeader)
            .setOnClickListener {
                deleteHeader()
            }

        v.findViewById<Button>(R.id.btnPosting)
            .setOnClickListener {
                // The Posting button runs PostingClickListener through checkItemList with the root
                // view.
                checkItemList(v)
            }

        v.findViewById<TextView>(R.id.btn_see_approval_tracking)
            .setOnClickListener {

                val newApprovalTrackingFragment = FragmentApprovalTracking()
                val newApprovalTrackingBundle = Bundle()
                // The tracking screen gets the whole header under "REPO_ITEM".
                newApprovalTrackingBundle.putSerializable(
                    "REPO_ITEM",
                    bundleDataHeader as Serializable
                )
                newApprovalTrackingFragment.arguments = newApprovalTrackingBundle
                performNoBackStackTransaction(
                    R.id.fragment_approval_tracking,
                    fragmentManagerContainer,
                    "fragmentApprovalTracking",
                    newApprovalTrackingFragment
                )
            }


        // Approve and reject go to ApproveClickListener and RejectClickListener, each built anew
        // per click.
        v.findViewById<Button>(R.id.btnApprove)
            .setOnClickListener {
                approveTrans()
            }


        v.findViewById<Button>(R.id.btnReject)
            .setOnClickListener {
                rejectTrans()
            }

    }

    /**
     * Asks for the detail rows of the current header at currentPage for the logged-in NIK. The
     * rows arrive later through pengembalianDetailEntResult.
     */
    fun loadData() {
        fragmentPengembalianListViewModel.loadPengembalianDetail(bundleDataHeader.penerimaanUniqueID,
            currentPage, sessionManager.isNikUserLoggedIn())
    }

    /**
     * The result arrives through getPemakaiPenerimaanResult, which fills the open chooser.
     */
    fun loadPemakaiPenerimaan(jenisPenerimaan: String) {
        fragmentPengembalianListViewModel.getPemakaiPenerimaan(jenisPenerimaan)
    }

    /**
     * Uses the session's kodeProyek with the transaction number; the result arrives through
     * getApprovalSchemeResult.
     */
    fun getApprovalScheme(noTransaksi: String) {
        fragmentPengembalianListViewModel.getApprovalScheme(sessionManager.kodeProyek, noTransaksi)
    }

    /**
     * The result arrives through getUserEntResult, which fills the penerima chooser.
     */
    fun getPenerimaUserEnt(kodeProyek: String) {
        fragmentPengembalianListViewModel.getUserEnt(kodeProyek)
    }

    /**
     * Asks the server whether posting is allowed by sending an "is_can_posting" ApprovalEnt for
     * this header with a blocking execute(). On success the response message is itself JSON; it is
     * parsed into a list of ApprovalCoreResultEnt and passed to CheckCanPostApproveAsync on a
     * background thread. Every exception, a null body included, ends up only in the log.
     */
    fun executeCheckIsCanPostApprove(approvalSchemeName: String) {
        val gson:Gson
        gson = Gson()

        // The arguments are positional. The action text goes in the fifth slot, where
        // executeApprove and executeReject put null and place a "1" or "0" decision in the sixth.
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

            var approvalPHPResponse = apiInterface.doApprovalPosting(myreqbody).execute().body()!!

            if(approvalPHPResponse.isSucceed){
                // Gson needs the full generic Type to produce ApprovalCoreResultEnt elements; the
                // type comes from CheckCanPostApproveListType.
                val listResultInnerType = CheckCanPostApproveListType().type

                var listApprovalResultEnt = gson.fromJson(approvalPHPResponse.message, listResultInnerType) as List<ApprovalCoreResultEnt>

                doAsync {
                    var outputList = listApprovalResultEnt

                    // CheckCanPostApproveAsync is built with this fragment and the parsed list,
                    // then invoked with the Anko context.
                    CheckCanPostApproveAsync(this@FragmentNewPengembalian, outputList)(this)
                }
            }
        }catch (e:Exception){
            Log.d("exception", e.toString())
        }
    }

    /**
     * Each chooser click builds a new bottom sheet with its title and shows it under the tag
     * "GeneralList". For the fixed choosers, the list is handed over straight away.
     */
    fun onChooseJenisPengembalianClick() {
        var bundle = Bundle()
        bundle.putString("title", "Pilih Jenis Pengembalian")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")


        var listJenisPengembalian = ArrayList<CommonEnt>()
        // Two fixed kinds with ids "1" and "4", tagged "jenispengembalian". The remaining
        // CommonEnt arguments are zeros and empty strings.
        listJenisPengembalian.add(CommonEnt("Pengembalian Alat ke Workshop", "1", "jenispengembalian", 0, "", 0, "", "", 0, 0, "", "", 0))
        listJenisPengembalian.add(CommonEnt("Pengembalian Pinjaman Asset ke Workshop", "4", "jenispengembalian", 0, "", 0, "", "", 0, 0, "", "", 0))
        bottomSheetGeneral.onListLoaded(listJenisPengembalian)
    }

    fun onChooseDitermaDariClick() {
        // The request goes out before the new sheet below is assigned. The observer writes into
        // whatever bottomSheetGeneral refers to when the result comes in.
        loadPemakaiPenerimaan(ddlState.selectedJenisPengembalianID)

        var bundle = Bundle()
        bundle.putString("title", "Pilih Diterima Dari")

        bottomSheetGeneral = GeneralListBottomSheetDialogFragment()
        bottomSheetGeneral.setArguments(bundle)
        bottomSheetGeneral.isCancelable=true
        bottomSheetGeneral.show(fragmentManagerContainer, "GeneralList")
    }

    fun onChoosePenerimaClick() {
        // Loads the users of the session's project for the penerima choice.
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

        // Five fixed kinds, in the order of ids "2", "3", "4", "1", "5", tagged "jenispenerimaan".
        var listJenisPenerimaan = ArrayList<CommonDropDownListEnt>()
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


        // Ids "804", "808" and "809" are the same ones initView maps to owner types "2", "3" and
        // "1" when a saved department is read back.
        var listPengembalians = ArrayList<CommonEnt>()
        listPengembalians.add(CommonEnt("Peralatan", "804", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        listPengembalians.add(CommonEnt("Peralatan IT", "808", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        listPengembalians.add(CommonEnt("Peralatan HT", "809", "tipealat", 0, "", 0, "", "", 0, 0, "", "", 0))
        bottomSheetGeneral.onListLoaded(listPengembalians)
    }

    //region Fragment logic functions
    public fun performNoBackStackTransaction(containerViewId: Int, fragmentManager: FragmentManager,
                                              tag: String, fragment: Fragment) {
        // Every branch adds the transaction to the back stack under the tag. With no fragment
        // under the tag, it simply replaces the container, sliding sideways for
        // "fragmentApprovalTracking" and vertically otherwise. With one already there, for example
        // a second card tapped while "fragmentAddItem" is open, the top entry is popped first and
        // the new fragment replaces it.
        val existingFragment = fragmentManager.findFragmentByTag(tag)
        val backStackCount = fragmentManager.backStackEntryCount

        if (existingFragment == null) {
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
            // popBackStack is queued before the commit below, so the pop runs first.
            fragmentManager.popBackStack()
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_bottom)
                .replace(containerViewId, fragment, tag)
                .addToBackStack(tag)
                .commit()
        }
    }
    //endregion Fragment logic functions


    // Opens the add-item screen for the clicked detail card
    private fun onDetailCardClick(transdetail: PengembalianDetailEnt) {

        Log.d("clicking", "clicked card" + transdetail.alatInfoUniqueID + ", " + transdetail.alatUniqueID)

        // A field-by-field copy, so FragmentAddItem works on its own object and edits made there
        // do not reach the row held in listDetail.
        val toDetailDetail = PengembalianDetailEnt(
            transdetail.penerimaanDetilUniqueID,
            transdetail.slcNoSPG,
            transdetail.alatUniqueID,
            transdetail.alatInfoUniqueID,
            transdetail.sparepartAlatUniqueID,
            transdetail.namaInventaris,
            transdetail.penerimaanUniqueID,
            transdetail.namaAlat,
            transdetail.isInventaris,
            transdetail.catatan,
            transdetail.stok_pemakai,
            transdetail.status,
            transdetail.pembuat,
            transdetail.pengubah,
            transdetail.namaAlatText,
            transdetail.tanggal_Dismantling,
            transdetail.lampiran_Dismantling,
            transdetail.lampiran_Dismantling_Text,
            transdetail.jenisInventaris,
            transdetail.referensiAlatUniqueIDText,
            transdetail.referensiAlatUniqueID,
            transdetail.hargaPerolehanAsset,
            transdetail.sp,
            transdetail.bk,
            transdetail.rs,
            transdetail.afk,
            transdetail.revStatus,
            transdetail.flagGroupOwner,
            transdetail.jumlahKembali,
            transdetail.isSyncPending
        )

        val transAddItemFragment = FragmentAddItem()

        val bundle = Bundle()
        bundle.putSerializable(EXTRA_REPO_OBJECT_DETAIL, toDetailDetail)
        // For an existing row, "isNew" is "0"; the other keys match the ones the add-item button
        // sends.
        bundle.putString("isNew", "0")
        bundle.putString("status_permintaan", bundleDataHeader.status_Approval)
        bundle.putString("PemakaiUniqueID", PemakaiUniqueID)
        bundle.putString("OwnerType", ddlState.selectedOwnerType)
        bundle.putString("JenisPengembalianID", ddlState.selectedJenisPengembalianID)
        bundle.putString("HeaderID", "${bundleDataHeader.penerimaanUniqueID}")
        bundle.putString("TipeTransaksi", bundleDataHeader.tipeTransaksi)
        bundle.putString("isCanApprove", isCanApprove.toString() )
        transAddItemFragment.arguments = bundle

        performNoBackStackTransaction(R.id.fragment_add_item, fragmentManagerContainer, "fragmentAddItem", transAddItemFragment)
    }



    // Checks the form; re-enables the tick icon when a check fails
    fun validateFields(v: View): Boolean {

        // Checks run in order and stop at the first failure, each showing one toast: empty date,
        // jenis "0", tipe alat "0" (type "1" only), lama konfirmasi (type "1" only), then the date
        // against today.
        val tglKembali = v.findViewById<EditText>(R.id.etTanggalPengembalian)
        if (tglKembali.text.toString() == "") {
            val toast = Toast.makeText(activityParent, "Tanggal Pengembalian harus diisi", Toast.LENGTH_SHORT)
            toast.show()
            tickIcon.isEnabled = true
            return false
        }

        if (ddlState.selectedJenisPengembalianID == "0" ) {
            val toast = Toast.makeText(activityParent, "Jenis Pengembalian harus dipilih", Toast.LENGTH_SHORT)
            toast.show()
            tickIcon.isEnabled = true
            return false
        }

        // For type "0" tipe alat is not checked, since that mode sends kodeProyek instead.
        if (ddlState.selectedTipeAlatID == "0" ) {
            if (bundleDataHeader.tipeTransaksi.equals("1")) {
                val toast = Toast.makeText(activityParent, "Tipe Alat harus dipilih", Toast.LENGTH_SHORT)
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        }


        // Untuk tipe transaksi "1", lama konfirmasi harus diisi antara 1 sampai 30 hari
        if (bundleDataHeader.tipeTransaksi.equals("1")) {
            // Empty text fails before any parsing. Otherwise the number must lie in 1..30, so "0"
            // and "31" fail while "1" and "30" pass.
            val lamaKonfirmasi =
                (v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).text.toString() != "") && (v.findViewById<EditText>(
                    R.id.etLamaKonfirmasiTerima
                ).text.toString().toInt() in 1..30)
            if (!lamaKonfirmasi) {
                val toast = Toast.makeText(
                    activityParent,
                    "Lama Konfirmasi Terima harus diisi antara 1 sampai 30 hari",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        }


        // Validasi Tgl kembali tidak boleh kurang dari hari ini
        val sdf = SimpleDateFormat("d-MMM-yyyy", Locale.US)
        try {
            val tglpengembalian = sdf.parse(v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString())
            val tglhariini = sdf.parse(sdf.format(Date()))
            if (tglpengembalian.time < tglhariini.time) {
                val toast = Toast.makeText(
                    activityParent,
                    "Tanggal Pengembalian tidak boleh kurang dari tanggal hari ini",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        } catch (e2: Exception) {
            // Text that does not match "d-MMM-yyyy" lands here and counts as a failed check,
            // without a toast.
            Log.d("error", e2.toString())
            tickIcon.isEnabled = true
            return false

        }

        return true
    }


    // Builds the detail and header save objects from the form and the loaded data, posts them,
    // then refreshes the list and returns to the previous screen.
    fun executeSave() {
        // Each loaded row becomes four entries, one per KondisiBarang, carrying the sp, bk, rs and
        // afk counts in turn.
        val listDetailToSaveEnt: ArrayList<PengembalianDetailEntSave> = arrayListOf()

        listDetailToSave.forEach {
            // Example: sp 2, bk 1, rs 0 and afk 3 give Total 3, so the four entries carry 2, 1, 0
            // and 3, each with JumlahKembali 6. A null count makes !! throw.
            var Total = it.sp!!+it.bk!!+it.rs!!

            // Gives 1 only when approvalNo is neither "" nor "0" and status_Approval is
            // "APPROVED". For example, approvalNo "0" with "APPROVED" gives 0. executeSaveApprove
            // computes the same value as carIsNull.
            val apaVal = if (bundleDataHeader.approvalNo == "" || (bundleDataHeader.approvalNo == "0"||bundleDataHeader.approvalNo=="") || bundleDataHeader.status_Approval != "APPROVED") 0
            else 1

        // Here the first entry's KondisiBarang has a "#del" suffix, while executeSaveApprove sends
        // plain "ALT_STA-1".
        listDetailToSaveEnt.add(
            PengembalianDetailEntSave(
                it.slcNoSPG,
                it.alatUniqueID,
                it.alatInfoUniqueID,
                "ALT_STA-1#del",
                it.sp,
                Total+it.afk!!,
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
                    it.bk,
                    Total+it.afk!!,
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
                    it.rs,
                    Total+it.afk!!,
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
                    it.afk,
                    Total+it.afk!!,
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


        // Notes and vehicle number share one field: notes "abc" with vehicle "B1" become
        // "abc#noken#B1#noken#", and with no vehicle the notes go alone. executeSaveApprove and
        // executeDeleteHeader build it the same way.
        var catatanToSave = ""
        if (v.findViewById<EditText>(R.id.etNoKendaraan).text.toString() == "")
            catatanToSave = v.findViewById<EditText>(R.id.etNotesOptional).text.toString()
        else
            catatanToSave = "${v.findViewById<EditText>(R.id.etNotesOptional).text.toString()}#noken#${v.findViewById<EditText>(R.id.etNoKendaraan).text}#noken#"

        // Type "1" payload: diterima dari from PemakaiUniqueID, penerima "-", the tipe alat id as
        // both Department and KodeProyek, and the typed lama konfirmasi.
        var NewDetail = PengembalianHeaderEntSave(
            bundleDataHeader.penerimaanUniqueID,
            bundleDataHeader.noBuktiPenerimaan,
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


        // Type "0" payload: diterima dari and penerima from ddlState, the session's kodeProyek for
        // Department and KodeProyek, and lama konfirmasi "0".
        var NewForPenerimaan = PengembalianHeaderEntSave(
            bundleDataHeader.penerimaanUniqueID,
            bundleDataHeader.noBuktiPenerimaan,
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

            // Only "0" picks the receipt payload; every other type sends NewDetail.
            val json = if (bundleDataHeader.tipeTransaksi == "0") {
                gson.toJson(NewForPenerimaan)
            } else {
                gson.toJson(NewDetail)
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A null body fails the cast. That exception, like any other here, is only logged,
            // with no toast.
            val response = apiInterface.doSavePengembalianHeader(body!!).execute()?.body() as HeaderResponse
            if (response.isSucceed) {
                // On success the details reload on a background thread and ExecuteSaveAsync runs.
                // The list fragment is reset to page 1 and reloaded, then this fragment is removed
                // by its tag and the back stack popped.
                doAsync {
                    loadData()
                }
                doAsync { ExecuteSaveAsync(this@FragmentNewPengembalian).invoke(this) }

                val fragmentPengembalianList =
                    fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList

                fragmentPengembalianList.currentPage = 1
                doAsync { fragmentPengembalianList.currentPage = 1 }
                doAsync { SaveRefreshingAsync(fragmentPengembalianList).invoke(this) }
                fragmentPengembalianList.pengembalianHeaderNoTransFromNotif = ""
                fragmentPengembalianList.loadData(
                    fragmentPengembalianList.isViewAll,
                    fragmentPengembalianList.isProject(),
                    fragmentPengembalianList.pemakaiUniqueID
                )
                // The tag follows tipeTransaksi, as in the cancel listener. A missing fragment
                // makes the cast throw, and the catch below logs it.
                val fragmentContainer = if (bundleDataHeader.tipeTransaksi == "0") {
                    fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                } else {
                    fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                }

                val fragmentTransaction = fragmentManagerContainer.beginTransaction()
                fragmentTransaction.remove(fragmentContainer).commit()
                fragmentManagerContainer.popBackStack()
            }
            else
            {
                // The server's message is shown when isSucceed is false, and the form stays open.
                val toast = Toast.makeText(activityParent,response.message,Toast.LENGTH_SHORT)
                toast.show()
                toast.show()
            }
        } catch (e: Exception) {
            Log.d("exception",e.toString())
        }
    }

    /**
     * Posts the header for approval by sending a "posting" ApprovalEnt with approvalSchemeName
     * through execute(). On success it ends the loading state of the fragment tagged
     * "fragmentNewPenerimaan", reloads a "fragmentDetailPenerimaan" fragment if one is found,
     * refreshes the list at page 1 and closes this fragment. A false isSucceed does nothing
     * visible.
     */
    fun executePost() {
            val requestPostApproval = ApprovalEnt(
                sessionManager.isNikUserLoggedIn(),
                sessionManager.kodeProyek,
                "EQ.03.04",
                bundleDataHeader.noBuktiPenerimaan,
                "posting",
                null,
                bundleDataHeader.approvalNo,
                sessionManager.userToken,
                approvalSchemeName,
                null
            )
        try{
            val gson = Gson()
            val json= gson.toJson(requestPostApproval)
            lateinit var postRequestBody: RequestBody
            try {
                postRequestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val request = apiInterface.doApprovalPosting(postRequestBody)

            // A null body throws here and is only logged by the outer catch.
            val postResponse = request.execute().body()!!
            if(postResponse.isSucceed){
                doAsync {
                    val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                    fragmentNewPenerimaan.endLoadingAnimation()
                    try{
                        val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentNewPengembalian
                        fragmentDetailPenerimaan.loadData()
                    }catch (npe: NullPointerException){

                    }
                }
                val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                fragmentPenerimaanList.currentPage = 1
                // ExecutePostAsync runs as the doAsync task itself, while the refresh helper is
                // wrapped in a lambda; both receive the Anko context.
                doAsync(task = ExecutePostAsync(this@FragmentNewPengembalian))
                doAsync { PostRefreshingAsync(fragmentPenerimaanList).invoke(this) }
                // Keeps calling hideLoading on a background thread until the list's loadingFooter
                // becomes null.
                doAsync {
                    while (true) {
                        if (fragmentPenerimaanList.loadingFooter == null)
                            break
                        fragmentPenerimaanList.hideLoading()
                    }
                }
                fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject(),fragmentPenerimaanList.pemakaiUniqueID)
                // Closed by the tag that matches tipeTransaksi, as in executeSave.
                val fragmentPenerimaan = if(bundleDataHeader.tipeTransaksi == "0") fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian else fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                fragmentManagerContainer.beginTransaction().remove(fragmentPenerimaan).commit()
                fragmentManagerContainer.popBackStack()
            }
        }catch (e: Exception){
            Log.d("exception", e.toString())
        }
    }

    /**
     * Sends approval decision "1" with the reason. If the first result's message is "Your role is
     * not in approval scheme", the result list is stored on the "fragmentNewPenerimaan" fragment
     * and the form stays open. Any other message takes the same refresh-and-close path as
     * executePost. An empty result list makes [0] throw, which is only logged.
     */
    fun executeApprove(reason: String) {
        val requestPostApproval = ApprovalEnt(
            sessionManager.isNikUserLoggedIn(),
            sessionManager.kodeProyek,
            "EQ.03.04",
            bundleDataHeader.noBuktiPenerimaan,
            null,
            "1",
            bundleDataHeader.approvalNo,
            sessionManager.userToken,
            approvalSchemeName,
            reason
        )
        try{
            val gson = Gson()
            val json= gson.toJson(requestPostApproval)
            lateinit var postRequestBody: RequestBody
            try {
                postRequestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val request = apiInterface.doApprovalPosting(postRequestBody)
            val postResponse = request.execute().body()!!
            if(postResponse.isSucceed){
                // The response message is JSON text; ExecuteApproveListType supplies the generic
                // list type Gson needs.
                val thisType = ExecuteApproveListType().type
                val arrayListResult: List<ApprovalCoreResultEnt> = gson.fromJson(postResponse.message,thisType)
                if(arrayListResult[0].message == "Your role is not in approval scheme"){
                    doAsync(task = ExecuteApproveAsync(this@FragmentNewPengembalian, arrayListResult))
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        // Kept in approvalSchemeResult, assigned from a background thread.
                        fragmentNewPenerimaan.approvalSchemeResult = arrayListResult
                        fragmentNewPenerimaan.endLoadingAnimation()
                    }
                }else{
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        fragmentNewPenerimaan.endLoadingAnimation()
                        try{
                            val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentNewPengembalian
                            fragmentDetailPenerimaan.loadData()
                        }catch (npe: NullPointerException){

                        }
                    }
                    // From here on the flow matches executePost, with ApprovalSuccessAsync and
                    // RefreshingAsync as the helpers.
                    val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                    fragmentPenerimaanList.currentPage = 1
                    doAsync(task = ApprovalSuccessAsync(this@FragmentNewPengembalian))
                    doAsync(task = RefreshingAsync(fragmentPenerimaanList))
                    doAsync {
                        while (true) {
                            if (fragmentPenerimaanList.loadingFooter == null)
                                break
                            fragmentPenerimaanList.hideLoading()
                        }
                    }
                    fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                    fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject(),fragmentPenerimaanList.pemakaiUniqueID)
                    val fragmentPenerimaan = if(bundleDataHeader.tipeTransaksi == "0") fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian else fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                    fragmentManagerContainer.beginTransaction().remove(fragmentPenerimaan).commit()
                    fragmentManagerContainer.popBackStack()
                }
            }
        }catch (e: Exception){
            Log.d("exception", e.toString())
        }
    }



    /**
     * Mirror of executeApprove with decision "0" and the reject reason. The same role message
     * keeps the form open, and any other message refreshes the list and closes the form.
     */
    fun executeReject(rejectReason :String) {
        val requestPostApproval = ApprovalEnt(
            sessionManager.isNikUserLoggedIn(),
            sessionManager.kodeProyek,
            "EQ.03.04",
            bundleDataHeader.noBuktiPenerimaan,
            null,
            "0",
            bundleDataHeader.approvalNo,
            sessionManager.userToken,
            approvalSchemeName,
            rejectReason
        )
        try{
            val gson = Gson()
            val json= gson.toJson(requestPostApproval)
            lateinit var postRequestBody: RequestBody
            try {
                postRequestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val request = apiInterface.doApprovalPosting(postRequestBody)
            val postResponse = request.execute().body()!!
            if(postResponse.isSucceed){
                val thisType = ExecuteRejectListType().type
                val arrayListResult: List<ApprovalCoreResultEnt> = gson.fromJson(postResponse.message,thisType)
                // Same check on the first result as in executeApprove; an empty list throws and is
                // only logged.
                if(arrayListResult[0].message == "Your role is not in approval scheme"){
                    doAsync { ExecuteRejectAsync(this@FragmentNewPengembalian, arrayListResult).invoke(this) }
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        fragmentNewPenerimaan.approvalSchemeResult = arrayListResult
                        fragmentNewPenerimaan.endLoadingAnimation()
                    }
                }else{
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        fragmentNewPenerimaan.endLoadingAnimation()
                        try{
                            val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentNewPengembalian
                            fragmentDetailPenerimaan.loadData()
                        }catch (npe: NullPointerException){

                        }
                    }
                    val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                    fragmentPenerimaanList.currentPage = 1
                    doAsync { RejectSuccessAsync(this@FragmentNewPengembalian).invoke(this) }
                    doAsync { RejectRefreshingAsync(fragmentPenerimaanList).invoke(this) }
                    doAsync {
                        while (true) {
                            if (fragmentPenerimaanList.loadingFooter == null)
                                break
                            fragmentPenerimaanList.hideLoading()
                        }
                    }
                    fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                    fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject(),fragmentPenerimaanList.pemakaiUniqueID)
                    val fragmentPenerimaan = if(bundleDataHeader.tipeTransaksi == "0") fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian else fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                    fragmentManagerContainer.beginTransaction().remove(fragmentPenerimaan).commit()
                    fragmentManagerContainer.popBackStack()
                }
            }
        }catch (e: Exception){
            Log.d("exception", e.toString())
        }
    }

    /**
     * Saves the form first and requests approval only after that save succeeds. Rows expand as in
     * executeSave, but KondisiBarang has no suffix and JumlahKembali is the sum of all four
     * counts. On success an EventBus event carries the saved header and ExecuteSaveApproveAsync
     * runs in the background; executeApprove(reason) then runs on the calling thread.
     */
    fun executeSaveApprove(reason: String){
        var detailList = ArrayList<PengembalianDetailEntSave>()
        for (detail in listDetailToSave) {
            //untuk menjumlahkan keadaan detail
            val SP = detail.sp!!
            val BK = detail.bk!!
            val RS = detail.rs!!
            val AFK = detail.afk!!
            // Example: sp 1, bk 2, rs 0 and afk 1 give 4, sent as JumlahKembali on all four
            // entries.
            val qtyDetail = SP + BK + RS + AFK

            // 1 only when the header already has an approval number and is approved
            var carIsNull = 0
            // Same rule as apaVal in executeSave: 1 only for a non-empty, non-"0" approvalNo with
            // status "APPROVED".
            if(bundleDataHeader.approvalNo != "") {
                if (bundleDataHeader.approvalNo != "0") {
                    if (bundleDataHeader.status_Approval =="APPROVED")
                        carIsNull = 1
                }
            }

            detailList.add(
                PengembalianDetailEntSave(
                    NoSPG = detail.slcNoSPG,
                    AlatUniqueID = detail.alatUniqueID,
                    AlatInfoUniqueID = detail.alatInfoUniqueID,
                    KondisiBarang = "ALT_STA-1",

                    JumlahBarang = detail.sp,
                    JumlahKembali = qtyDetail,
                    ReferensiAlatUniqueID = detail.referensiAlatUniqueID,

                    HargaPerolehanAsset = detail.hargaPerolehanAsset,

                    Catatan = detail.catatan,

                    Tanggal_DismantlingStr = detail.tanggal_Dismantling,

                    Choice = carIsNull,
                    PenerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    PenerimaanUniqueID = detail.penerimaanUniqueID,
                    Lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    NoSPG = detail.slcNoSPG,
                    AlatUniqueID = detail.alatUniqueID,
                    AlatInfoUniqueID = detail.alatInfoUniqueID,
                    KondisiBarang = "ALT_STA-2",

                    JumlahBarang = detail.bk,
                    JumlahKembali = qtyDetail,
                    ReferensiAlatUniqueID = detail.referensiAlatUniqueID,

                    HargaPerolehanAsset = detail.hargaPerolehanAsset,

                    Catatan = detail.catatan,

                    Tanggal_DismantlingStr = detail.tanggal_Dismantling,
                    Choice = carIsNull,
                    PenerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    PenerimaanUniqueID = detail.penerimaanUniqueID,
                    Lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    NoSPG = detail.slcNoSPG,
                    AlatUniqueID = detail.alatUniqueID,
                    AlatInfoUniqueID = detail.alatInfoUniqueID,
                    KondisiBarang = "ALT_STA-3",

                    JumlahBarang = detail.rs,
                    JumlahKembali = qtyDetail,
                    ReferensiAlatUniqueID = detail.referensiAlatUniqueID,

                    HargaPerolehanAsset = detail.hargaPerolehanAsset,

                    Catatan = detail.catatan,

                    Tanggal_DismantlingStr = detail.tanggal_Dismantling,
                    Choice = carIsNull,
                    PenerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    PenerimaanUniqueID = detail.penerimaanUniqueID,
                    Lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
            detailList.add(
                PengembalianDetailEntSave(
                    NoSPG = detail.slcNoSPG,
                    AlatUniqueID = detail.alatUniqueID,
                    AlatInfoUniqueID = detail.alatInfoUniqueID,
                    KondisiBarang = "ALT_STA-4",

                    JumlahBarang = detail.afk,
                    JumlahKembali = qtyDetail,
                    ReferensiAlatUniqueID = detail.referensiAlatUniqueID,

                    HargaPerolehanAsset = detail.hargaPerolehanAsset,

                    Catatan = detail.catatan,

                    Tanggal_DismantlingStr = detail.tanggal_Dismantling,
                    Choice = carIsNull,
                    PenerimaanDetilUniqueID = detail.penerimaanDetilUniqueID,
                    PenerimaanUniqueID = detail.penerimaanUniqueID,
                    Lampiran_Dismantling = detail.lampiran_Dismantling
                )
            )
        }

        val notesMementNoPol = if(v.findViewById<EditText>(R.id.etNoKendaraan).text.toString() == "") {
            v.findViewById<EditText>(R.id.etNotesOptional).text.toString()
        } else {
            "${v.findViewById<EditText>(R.id.etNotesOptional).text}#noken#${v.findViewById<EditText>(R.id.etNoKendaraan).text}#noken#"
        }

        // Type "1" payload, with the same field choices as NewDetail in executeSave.
        val saveHeaderOUTPengembalianEntSave = PengembalianHeaderEntSave(
            PenerimaanUniqueID = bundleDataHeader.penerimaanUniqueID,
            NoBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tglPenerimaan = v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            JenisPenerimaan = ddlState.selectedJenisPengembalianID,
            DiterimaDariID = PemakaiUniqueID,
            Penerima = "-",
            Status = 1,
            Catatan = notesMementNoPol,
            Department = ddlState.selectedTipeAlatID,
            KodeProyek = ddlState.selectedTipeAlatID,
            LamaKonfirmasiPengembalian = v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).text.toString(),
            PenerimaanBarangDetail = detailList,
            Pengubah = sessionManager.isNikUserLoggedIn(),
            formID = "EQ.03.04",
            kodezona = "001",
            TokenID = sessionManager.userToken,
            ModeReq = null
        )

        // Type "0" payload, with the same field choices as NewForPenerimaan in executeSave.
        val savePengembalianHeaderEntSave = PengembalianHeaderEntSave(
            PenerimaanUniqueID = bundleDataHeader.penerimaanUniqueID,
            NoBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tglPenerimaan = v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString(),
            JenisPenerimaan = ddlState.selectedJenisPengembalianID,
            DiterimaDariID = ddlState.selectedDiterimaDariUniqueID,
            Penerima = ddlState.selectedPenerimaNIK,
            Status = 1,
            Catatan = notesMementNoPol,
            Department = sessionManager.kodeProyek,
            KodeProyek = sessionManager.kodeProyek,
            LamaKonfirmasiPengembalian = "0",
            PenerimaanBarangDetail = detailList,
            Pengubah = sessionManager.isNikUserLoggedIn(),
            formID = "EQ.03.04",
            kodezona = "001",
            TokenID = sessionManager.userToken,
            ModeReq = null
        )

        val gson = Gson()
        try {
            var json = ""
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

            // Blocking call. A null body throws at the next line and is only logged.
            val call = apiInterface.doSavePengembalianHeader(objek!!).execute()

            val header = call.body()!!

            if (header.isSucceed) //jika berhasil maka
            {
                //Disimpan dulu
                doAsync{
                    // Posted from a background thread; subscribers get the response object in
                    // event.header.
                    val event = Events.WhenSavedPengembalian()
                    event.header = header
                    bus.post(event)
                }

                // executeApprove runs right after these background tasks are started, on the same
                // thread as this save.
                doAsync { ExecuteSaveApproveAsync(this@FragmentNewPengembalian).invoke(this) }
                //Lalu diapprove
                executeApprove(reason)
            }
            else {
                //kalau APInya menyatakan isSucceed false, kasi toast saja.
                val toast = Toast.makeText(activityParent, header.message, Toast.LENGTH_SHORT)
                // On failure no approval request is sent; only the server's message is shown.
                toast.show()
                toast.show()
            }

        } catch (e: Exception) {
            Log.d("exception", e.toString())
        }
    }
    fun getSPT_Validasi_ConfirmedbySPVGA(noTransaksi : String, ownerType:String){
        // Sends the transaction number with the session's kodeProyek; the SPV confirmation
        // observer in onCreateView handles the result.
        fragmentPengembalianListViewModel.getSPT_Validasi_ConfirmedbySPVGA(noTransaksi,sessionManager.kodeProyek)
    }

    /**
     * The form's selections as text ids, with "0" meaning nothing chosen in every field. initView
     * changes the instance in place, and the save, delete and add-item code read it at the moment
     * they run.
     */
    data class DDLState(
        var selectedJenisPengembalianID: String="0",
        var selectedTipeAlatID: String="0",
        var selectedOwnerType: String="0",
        var selectedDiterimaDariUniqueID: String="0",
        var selectedPenerimaNIK: String="0"
    ) : Serializable

    /**
     * A member extension, so it is usable only inside this class: true gives 1 and false gives 0.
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
     * Deletes the header with the same payload as a save, but with an empty detail list and
     * ModeReq "DeleteData", sent to doSavePengembalianDetailDelete. On success a background task
     * shows the result, the list is reset to page 1 and reloaded, and this fragment is removed and
     * the back stack popped. On failure the server's message is shown.
     */
    fun executeDeleteHeader(){
        val listDetail = ArrayList<PengembalianDetailEntSave>()
        // The vehicle number, when given, is appended to the notes between "#noken#" markers
        val notes = if(v.etNoKendaraan.text.toString() == "") {
            v.etNotesOptional.text.toString()
        }
        else{
            v.etNotesOptional.text.toString() + "#noken#" + v.etNoKendaraan.text.toString() + "#noken#"
        }
        // Type "1" payload, built like the save payloads but through the view's synthetic
        // accessors for the same ids.
        val penerimaanHeader = PengembalianHeaderEntSave(
            PenerimaanUniqueID =  bundleDataHeader.penerimaanUniqueID,
            NoBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tglPenerimaan =  v.etTanggalPengembalian.text.toString(),
            JenisPenerimaan = ddlState.selectedJenisPengembalianID,
            DiterimaDariID = PemakaiUniqueID,
            Penerima =  "-",
            Status =  1,
            Catatan = notes,
            Department = ddlState.selectedTipeAlatID,
            KodeProyek = ddlState.selectedTipeAlatID,
            LamaKonfirmasiPengembalian = v.etLamaKonfirmasiTerima.text.toString(),
            PenerimaanBarangDetail = listDetail,
            Pengubah = sessionManager.isNikUserLoggedIn(),
            formID = "EQ.03.04",
            kodezona = "001",
            TokenID = sessionManager.userToken,
            ModeReq = "DeleteData"
        )

        // Type "0" payload, with diterima dari and penerima from ddlState.
        val penerimaanHeaderEnt = PengembalianHeaderEntSave(
            PenerimaanUniqueID =  bundleDataHeader.penerimaanUniqueID,
            NoBuktiPenerimaan = bundleDataHeader.noBuktiPenerimaan,
            tglPenerimaan =  v.etTanggalPengembalian.text.toString(),
            JenisPenerimaan = ddlState.selectedJenisPengembalianID,
            DiterimaDariID = ddlState.selectedDiterimaDariUniqueID,
            Penerima =  ddlState.selectedPenerimaNIK,
            Status =  1,
            Catatan = notes,
            Department = sessionManager.kodeProyek,
            KodeProyek = sessionManager.kodeProyek,
            LamaKonfirmasiPengembalian = "0",
            PenerimaanBarangDetail = listDetail,
            Pengubah = sessionManager.isNikUserLoggedIn(),
            formID = "EQ.03.04",
            kodezona = "001",
            TokenID = sessionManager.userToken,
            ModeReq = "DeleteData"
        )

        val gson = Gson()
        try {
            val json : String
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

            // A null body throws and is only logged by the catch below.
            val response : HeaderResponse = apiInterface.doSavePengembalianDetailDelete(myreqbody).execute().body()!!
            if(response.isSucceed)
            {
                // showHeaderDeleted needs an Anko context typed to this fragment, which this
                // doAsync provides; the empty lambda is its onDone.
                doAsync { showHeaderDeleted(){  } }

                val fm = fragmentManagerContainer
                (fm.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList)
                    .apply {
                        // Inside apply, this is the list fragment, so currentPage,
                        // pengembalianHeaderNoTransFromNotif and loadData all belong to it.
                        currentPage = 1
                        // The labelled doAsync types the context to this fragment, as
                        // refreshListAfterDelete requires, and the lambda hands over the list
                        // fragment.
                        this@FragmentNewPengembalian.doAsync { refreshListAfterDelete(){ this@apply } }
                        pengembalianHeaderNoTransFromNotif = ""

                        this.loadData(
                            isViewAll = this.isViewAll,
                            isProject = this.isProject(),
                            pemakaiUniqueID = this.pemakaiUniqueID
                        )

                        // Closing follows tipeTransaksi, as in the other success paths.
                        val fragment = if(bundleDataHeader.tipeTransaksi.equals("0"))
                        { fm.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian }
                        else{ fm.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian }
                        fm.beginTransaction().remove(fragment).commit()
                        fm.popBackStack()
                    }
            }
            else{
                Toast.makeText(activityParent,response.message, Toast.LENGTH_SHORT )
                    .show()
            }
        }
        catch (e: Exception) {
            Log.d("exception",e.toString())
        }
    }



    // Click handlers of initView; each one is its own listener class.
    fun handleTickClick(v: View) = TickClickListener(this, v).onClick(v)

    /**
     * Each of these builds a new listener object per call and runs its onClick at once.
     * handleTickClick gets the view from initView, and the others use the field v.
     */
    fun deleteHeader() = DeleteHeaderClickListener(this).onClick(v)

    fun checkItemList(v: View) = PostingClickListener(this, v).onClick(v)

    fun approveTrans() = ApproveClickListener(this).onClick(v)

    fun rejectTrans() = RejectClickListener(this).onClick(v)

    /**
     * The member extension Boolean.toInt compiles to a JVM method toInt(boolean) on this class,
     * the same signature this function would get, so the JvmName keeps the two apart.
     */
    @JvmName("toIntOf")
    fun toInt(value: Boolean): Int = value.toInt()

    /**
     * Ends the wait after an approval request: the tick and posting buttons take taps again.
     */
    fun endLoadingAnimation() {
        // Called from doAsync blocks in executePost, executeApprove and executeReject, so the view
        // changes go through runOnUiThread.
        activityParent.runOnUiThread {
            tickIcon.isEnabled = true
            v.findViewById<Button>(R.id.btnPosting).isEnabled = true
        }
    }

    // The delete result: the toast here, the list's refresh spinner there.
    fun AnkoAsyncContext<FragmentNewPengembalian>.showHeaderDeleted(onDone: () -> Unit) {
        // Runs ExecuteDeleteHeaderAsync with the same Anko context, then onDone;
        // executeDeleteHeader passes an empty onDone.
        ExecuteDeleteHeaderAsync(this@FragmentNewPengembalian)(this)
        onDone()
    }

    fun AnkoAsyncContext<FragmentNewPengembalian>.refreshListAfterDelete(list: () -> FragmentPengembalianList) {
        // The supplier is called once to get the list fragment for DeleteHeaderRefreshingAsync.
        DeleteHeaderRefreshingAsync(list())(this)
    }
}
