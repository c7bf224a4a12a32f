/*
 * Shows a paged, pull-to-refresh list of PengembalianHeaderEnt rows and opens
 * FragmentNewPengembalian for a tapped row or a new blank entry. onCreateView wires the adapter
 * and FragmentPengembalianListViewModel and starts the first request. When isProject() is true,
 * each request first asks for the pemakai list, and that result's observer calls loadData.
 * Otherwise loadData is called directly. Pages arrive in the pengembalianHeaderEntResult observer:
 * page 1 replaces the rows and later pages are appended. currentPage, isLoading and
 * totalItemCountResult are shared by the observers, the swipe-refresh handler and the scroll
 * listener, and together they keep paging to one request at a time.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.source.local.PengembalianDao
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.detail.FragmentNewPengembalian
import com.lanrivio.pengembalianbarang.utility.Utils
import kotlinx.android.synthetic.main.fragment_pengembalian_list.view.*
import javax.inject.Inject

class FragmentPengembalianList : Fragment() {
    /**
     * Request code for FilterActivity; the activity is started through activityParent, so its
     * result goes to the host activity and not to this fragment.
     */
    private val FILTER_CODE = 99
    /**
     * Non-empty makes the first row of a non-empty page 1 open automatically, and it is also sent
     * with every load; onCreateView overwrites it from the activity, and swipe-refresh clears it.
     */
    private var PengembalianHeaderNoTransFromNotif = ""
    var pengembalianHeaderNoTransFromNotif: String
        get() = PengembalianHeaderNoTransFromNotif
        set(value) { PengembalianHeaderNoTransFromNotif = value }
    /**
     * Stays 0 until the pemakai result arrives; it is sent with each load and passed as a string
     * argument to FragmentNewPengembalian.
     */
    private var PemakaiUniqueID: Int = 0
    var pemakaiUniqueID: Int
        get() = PemakaiUniqueID
        set(value) { PemakaiUniqueID = value }
    @Inject
    lateinit var fragmentHeaderViewModelFactory : FragmentPengembalianListViewModelFactory
    @Inject
    lateinit var apiInterface : PengembalianApiService
    @Inject
    lateinit var layoutManager : LinearLayoutManager
    @Inject
    lateinit var layoutManagerLainnya : LinearLayoutManager
    @Inject
    lateinit var pengembalianDao: PengembalianDao
    @Inject
    lateinit var sessionManager : SessionManager
    @Inject
    lateinit var utils : Utils

    /**
     * 1-based page number, reset to 1 on view creation and on refresh, and raised by the scroll
     * listener before each further request.
     */
    var currentPage: Int = 0
    /**
     * Size of the last page received; when a page comes back empty this becomes 0 and the scroll
     * listener stops asking for more until a refresh.
     */
    var totalItemCountResult = 0
    /**
     * Passed unchanged to every load; nothing shown here changes it from 0.
     */
    var isViewAll = 0
    /**
     * Guards the scroll listener so repeated scroll events at the end of the list start only one
     * request; cleared when a result arrives or when the device is offline.
     */
    var isLoading = false

    lateinit var fragmentHeaderViewModel : FragmentPengembalianListViewModel
    lateinit var fragmentHeaderAdapter : FragmentHeaderAdapter

    lateinit var activityParent : PengembalianListActivity
    lateinit var fragmentManagerContainer : FragmentManager
    lateinit var v : View
    lateinit var btnAddNew : CardView

    /**
     * Rows gathered across pages: page 1 swaps in a fresh list, and later pages append to it and
     * hand the whole list to the adapter.
     */
    var listHeader = ArrayList<PengembalianHeaderEnt>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        layoutManager = LinearLayoutManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must finish before onCreateView reads the injected fields; activity!! throws
        // if the fragment is not attached.
        com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent.builder()
            .appModule(AppModule(activity!!.application))
            .build().inject(this)
        // Keeps this instance, and so currentPage, listHeader and PemakaiUniqueID, across
        // configuration changes, while the view is rebuilt in onCreateView.
        retainInstance = true
        isProject()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        v = inflater.inflate(R.layout.fragment_pengembalian_list, container, false)
        fragmentManagerContainer = activity!!.supportFragmentManager
        // The host must be PengembalianListActivity, or this cast throws ClassCastException.
        activityParent = activity as PengembalianListActivity
        PengembalianHeaderNoTransFromNotif = activityParent.pengembalianHeaderNoTransFromNotif
        fragmentHeaderAdapter = FragmentHeaderAdapter(listHeader, activityParent.applicationContext, sessionManager)
        fragmentHeaderViewModel = ViewModelProviders.of(this, fragmentHeaderViewModelFactory)
            .get(FragmentPengembalianListViewModel::class.java)

        fragmentHeaderAdapter.setClickListener{pengembalianHeaderEnt: PengembalianHeaderEnt ->
            onHeaderCardClick(pengembalianHeaderEnt)
        }

        v.listRecyclerView.adapter = fragmentHeaderAdapter
        v.listRecyclerView.layoutManager = layoutManager

        initView(v)

        // First load always starts at page 1 with the spinner on; project codes fetch the pemakai
        // first, and that result then triggers the header load.
        currentPage = 1
        v.listSwipeRefresh?.isRefreshing =true
        if(utils.isConnectedToInternet()) {
            if (isProject()){
                getPemakaiByProyek()
            }else {
                this.loadData(isViewAll, isProject(),PemakaiUniqueID)
            }
        }else{
            Toast.makeText(activityParent, "Tidak terkoneksi dengan jaringan.", Toast.LENGTH_SHORT).show()
        }

        // Example: page 1 with 10 rows replaces the list, page 2 with 10 rows grows listHeader to
        // 20 and gives all 20 to the adapter, and an empty page 3 shows the toast and sets
        // totalItemCountResult to 0.
        fragmentHeaderViewModel.pengembalianHeaderEntResult.observe(viewLifecycleOwner, Observer { it ->
            v.listSwipeRefresh?.isRefreshing =false
            hideLoading()
            it?.let {
                totalItemCountResult = it.size
                // The adapter list is cleared on page 1 even when the result is empty, so old rows
                // do not stay after a refresh.
                if(currentPage == 1) fragmentHeaderAdapter.pengembalianHeaderList.clear()
                if (it.isNotEmpty()){
                    v.layout_content_nodata.visibility = View.GONE
                    if(currentPage!=1){
                        listHeader.addAll(it as ArrayList<PengembalianHeaderEnt>)
                        fragmentHeaderAdapter.updatePengembalianHeader(listHeader, currentPage)
                    }else{
                        listHeader = arrayListOf()
                        listHeader.addAll(it)
                        fragmentHeaderAdapter.updatePengembalianHeader(it.toMutableList(), currentPage)
                    }
                }else {
                    // The no-data layout is shown only for an empty first page; an empty later
                    // page keeps the rows already shown.
                    if(currentPage==1) v.layout_content_nodata.visibility = View.VISIBLE
                    Toast.makeText(activityParent, "No more result found.", Toast.LENGTH_SHORT).show()
                }
                isLoading = false
                fragmentHeaderAdapter.notifyDataSetChanged()
                // Opens the first row only on a non-empty page 1 while a notification number is
                // set; refresh clears that number, so this does not repeat.
                if(!PengembalianHeaderNoTransFromNotif.equals("") && currentPage==1 && it.isNotEmpty()) onHeaderCardClick(it.get(0)) //buka hasil pertama kalau dibuka dari notifikasi
            }
        })
        // The loop leaves PemakaiUniqueID at the last element's value, and !! throws if that value
        // is null; an empty list keeps the old ID. Because paging also goes through
        // getPemakaiByProyek, this runs again before every page for project codes.
        fragmentHeaderViewModel.getPemakaiByProyekResult.observe(viewLifecycleOwner, Observer { it ->
            it?.let {
                it.iterator().forEach{ pemakaiByProyekEnt ->
                    PemakaiUniqueID = pemakaiByProyekEnt.pemakaiUniqueID!!
                }
                loadData(isViewAll, isProject(),PemakaiUniqueID)
            }
        })
        return v
    }

    fun initView(v: View) {
        // For the same five codes that make isProject() false, the add button and the title get
        // other labels.
        if(!isProject()){
            v.findViewById<TextView>(R.id.btn_add_new_transaction).setText("ADD NEW PENERIMAAN")
            v.findViewById<TextView>(R.id.header_title_txt).setText("PENERIMAAN ALAT")
        }

        v.findViewById<ImageView>(R.id.iconFilter).setOnClickListener{
            // Make an Intent for navigating from current to next page
            val intent = Intent(activityParent, FilterActivity::class.java)
            activityParent.startActivityForResult(intent, FILTER_CODE)
        }
        v.findViewById<CardView>(R.id.menu_card_view_add).setOnClickListener{
            // Same code set as isProject(). These five codes get "0" as the entity's last
            // argument, PemakaiUniqueID "0" and tag "fragmentNewPenerimaan"; other codes get "1",
            // the current PemakaiUniqueID and tag "fragmentNewPengembalian".
            if (sessionManager.kodeProyek.equals("808") ||
                sessionManager.kodeProyek.equals("804") ||
                sessionManager.kodeProyek.equals("809") ||
                sessionManager.kodeProyek.equals("114") ||
                sessionManager.kodeProyek.equals("888")){
                // Blank entity for a new entry: zero IDs, empty strings and 1 as the fifteenth
                // argument; only the last argument differs from the other branch.
                val item = PengembalianHeaderEnt(0,"","",0,"","","","","","","","","","",1,0,"","","","","","",0,0,"",0,0,"",false,"0")
                val fragmentD = FragmentNewPengembalian()
                val args = Bundle().apply {
                    putSerializable("REPO_ITEM", item)
                    putString("PemakaiUniqueID", "0")
                }
                fragmentD.arguments= args
                performNoBackStackTransaction(R.id.fragment_new_pengembalian, fragmentManagerContainer, "fragmentNewPenerimaan", fragmentD)
            }else {
                val item = PengembalianHeaderEnt(0,"","",0,"","","","","","","","","","",1,0,"","","","","","",0,0,"",0,0,"",false,"1")
                val fragmentD = FragmentNewPengembalian()
                val args = Bundle().apply {
                    putSerializable("REPO_ITEM", item)
                    putString("PemakaiUniqueID", PemakaiUniqueID.toString())
                }
                fragmentD.arguments= args
                performNoBackStackTransaction(R.id.fragment_new_pengembalian, fragmentManagerContainer, "fragmentNewPengembalian", fragmentD)
            }
        }


        // A refresh resets to page 1, clears the notification number so no row opens again, and
        // empties the view model's additionalWhereCond and approvalcond before reloading.
        v.listSwipeRefresh.setOnRefreshListener {
            PengembalianHeaderNoTransFromNotif = ""
            currentPage = 1
            fragmentHeaderViewModel.additionalWhereCond = ""
            fragmentHeaderViewModel.approvalcond = ""

            if(utils.isConnectedToInternet()) {
                if (isProject()) {
                    getPemakaiByProyek()
                } else {
                    loadData(isViewAll, isProject(), PemakaiUniqueID)
                }
            }else{
                Toast.makeText(activityParent, "Tidak terkoneksi dengan jaringan.", Toast.LENGTH_SHORT).show()
            }
        }
        // Example: childCount 5, first visible position 15 and itemCount 20 give 5 + 15 >= 20, so
        // the next page is requested.
        v.listRecyclerView.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val total = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                if (visibleItemCount + firstVisibleItem >= total) {
                    if (!isLoading && totalItemCountResult > 0) {
                        isLoading = true
                        v.listSwipeRefresh?.isRefreshing = true
                        Log.d("currentPage", "adding to " + currentPage)
                        if (utils.isConnectedToInternet()) {
                            // The page number goes up only when online, so an offline attempt does
                            // not skip a page.
                            currentPage++
                            if (isProject()){
                                getPemakaiByProyek()
                            }else {
                                loadData(isViewAll, isProject(), PemakaiUniqueID)
                            }
                        }else{
                            isLoading = false
                            v.listSwipeRefresh?.isRefreshing = false
                            Toast.makeText(activityParent, "Tidak terkoneksi dengan jaringan.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    fun loadData(isViewAll: Int, isProject: Boolean, pemakaiUniqueID: Int) {
        // Records the swipe layout as the in-flight indicator; hideLoading sets it back to null
        // when a result arrives.
        loadingFooter = v.listSwipeRefresh
        // Sends the project code, current page, view-all flag, project flag, pemakai ID and
        // notification number; the result comes back through pengembalianHeaderEntResult.
        fragmentHeaderViewModel.loadPengembalianHeader(sessionManager.kodeProyek, currentPage, isViewAll, isProject, pemakaiUniqueID,PengembalianHeaderNoTransFromNotif)
    }

    /**
     * The list's loading state: the view that shows a page request in flight, null when none is.
     */
    var loadingFooter: View? = null

    /**
     * Clears only the loadingFooter reference; the spinner itself is switched off in the result
     * observer.
     */
    fun hideLoading() {
        loadingFooter = null
    }
    fun getPemakaiByProyek() {
        // The result arrives in getPemakaiByProyekResult, whose observer then calls loadData.
        fragmentHeaderViewModel.getPemakaiByProyek(sessionManager.kodeProyek)
    }

    /**
     * Returns false for exactly the codes 808, 804, 809, 114 and 888 and true for every other
     * kodeProyek; this decides both the load path and the labels.
     */
    fun isProject() : Boolean{
        var isProject = true

        if (sessionManager.kodeProyek.equals("808") ||
            sessionManager.kodeProyek.equals("804") ||
            sessionManager.kodeProyek.equals("809") ||
            sessionManager.kodeProyek.equals("114") ||
            sessionManager.kodeProyek.equals("888")){
            isProject = false
        }

        return isProject //true --> project, false --> cabang
    }

    /**
     * Copies every field of the tapped row into a new entity and sets only the last argument to
     * "0" or "1", using the same code split as the add button; both branches pass the current
     * PemakaiUniqueID.
     */
    private fun onHeaderCardClick(pengembalianheader: PengembalianHeaderEnt) {
        Log.d("clicking", "clicked card"+pengembalianheader.penerimaanUniqueID)

        if (sessionManager.kodeProyek.equals("808") ||
            sessionManager.kodeProyek.equals("804") ||
            sessionManager.kodeProyek.equals("809") ||
            sessionManager.kodeProyek.equals("114") ||
            sessionManager.kodeProyek.equals("888")){
            val item = PengembalianHeaderEnt(pengembalianheader.penerimaanUniqueID, pengembalianheader.noBuktiPenerimaan, pengembalianheader.tglPenerimaan,
                pengembalianheader.jenisPenerimaan, pengembalianheader.department, pengembalianheader.jenisPenerimaanText,
                pengembalianheader.diterimaDariID, pengembalianheader.diterimaDariText, pengembalianheader.penerima,
                pengembalianheader.penerimaText, pengembalianheader.catatan, pengembalianheader.approvalNo,
                pengembalianheader.status_Approval, pengembalianheader.status_Approval_Str, pengembalianheader.status,
                pengembalianheader.isCanPost, pengembalianheader.pembuat, pengembalianheader.waktuBuat,
                pengembalianheader.pembuatNIK, pengembalianheader.pengubah, pengembalianheader.waktuUbah,
                pengembalianheader.noSPG, pengembalianheader.isWSCanEdit, pengembalianheader.flagGASPV,
                pengembalianheader.noKendaraan, pengembalianheader.lamaKonfirmasiPengembalian, pengembalianheader.sudahApv,
                pengembalianheader.tipeAlatText, pengembalianheader.isSyncPending, "0")
            val fragmentD = FragmentNewPengembalian()
            val args = Bundle().apply {
                putSerializable("REPO_ITEM", item)
                putString("PemakaiUniqueID", PemakaiUniqueID.toString())
            }
            fragmentD.arguments= args
            performNoBackStackTransaction(R.id.fragment_new_pengembalian, fragmentManagerContainer, "fragmentNewPenerimaan", fragmentD)
        }else {
            val item = PengembalianHeaderEnt(pengembalianheader.penerimaanUniqueID, pengembalianheader.noBuktiPenerimaan, pengembalianheader.tglPenerimaan,
                pengembalianheader.jenisPenerimaan, pengembalianheader.department, pengembalianheader.jenisPenerimaanText,
                pengembalianheader.diterimaDariID, pengembalianheader.diterimaDariText, pengembalianheader.penerima,
                pengembalianheader.penerimaText, pengembalianheader.catatan, pengembalianheader.approvalNo,
                pengembalianheader.status_Approval, pengembalianheader.status_Approval_Str, pengembalianheader.status,
                pengembalianheader.isCanPost, pengembalianheader.pembuat, pengembalianheader.waktuBuat,
                pengembalianheader.pembuatNIK, pengembalianheader.pengubah, pengembalianheader.waktuUbah,
                pengembalianheader.noSPG, pengembalianheader.isWSCanEdit, pengembalianheader.flagGASPV,
                pengembalianheader.noKendaraan, pengembalianheader.lamaKonfirmasiPengembalian, pengembalianheader.sudahApv,
                pengembalianheader.tipeAlatText, pengembalianheader.isSyncPending, "1")
            val fragmentD = FragmentNewPengembalian()
            val args = Bundle().apply {
                putSerializable("REPO_ITEM", item)
                putString("PemakaiUniqueID", PemakaiUniqueID.toString())
            }
            fragmentD.arguments= args
            performNoBackStackTransaction(R.id.fragment_new_pengembalian, fragmentManagerContainer, "fragmentNewPengembalian", fragmentD)
        }
    }

    /**
     * Every path adds the transaction to the back stack under the tag. Only
     * "fragmentApprovalTracking" uses the right-to-left slide; every tag used here takes the
     * slide-up animation. If a fragment with the tag already exists, the top back-stack entry is
     * popped first and the fragment is replaced.
     */
    fun performNoBackStackTransaction(containerViewId:Int, fragmentManager:FragmentManager, tag:String, fragment:Fragment) {
        fragmentManager.backStackEntryCount
            if (fragmentManager.findFragmentByTag(tag) == null) {
                when(tag){
                    "fragmentApprovalTracking" ->
                        fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.slide_from_right_to_left,R.anim.slide_from_left_to_right)
                            .replace(containerViewId, fragment, tag).addToBackStack(tag).commit()

                    else   ->  fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_bottom)
                        .replace(containerViewId, fragment, tag).addToBackStack(tag).commit()
                }
            }else{
                //replace
                fragmentManager.popBackStack()
                // popBackStack is queued, not run at once; it runs before this commit because
                // pending fragment operations run in the order they were queued.
                fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_up,R.anim.slide_out_bottom)
                    .replace(containerViewId, fragment, tag).addToBackStack(tag).commit()
            }

    }

}
