/*
 * Shows the approval timeline for one returned-goods header. The header arrives as a serialized
 * argument, and its status and number go into the view. The number is then sent to the shared list
 * ViewModel to fetch the approval history. Each non-empty result replaces the data in the timeline
 * adapter. A back control removes this fragment by its tag and pops the back stack.
 */
package com.lanrivio.spamobile.ui.approvalTracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.ApprovalTrackingEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.di.modules.AppModule
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModel
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianListViewModelFactory
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import com.lanrivio.pengembalianbarang.ui.timelineview.Orientation
import com.lanrivio.pengembalianbarang.utility.Utils

import javax.inject.Inject

class FragmentApprovalTracking : Fragment() {

    lateinit var v: View
    lateinit var activityParent: PengembalianListActivity
    lateinit var fragmentHeaderViewModel: FragmentPengembalianListViewModel
    lateinit var mTimeLineAdapter: TimelineAdapter
    lateinit var mRecyclerViewTimeline: RecyclerView
    lateinit var fragmentManagerContainer : FragmentManager
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    lateinit var bundle: Bundle
    /**
     * The arguments bundle must hold a PengembalianHeaderEnt under this key, or the cast in
     * onCreate throws.
     */
    private val EXTRA_REPO_OBJECT = "REPO_ITEM"
    @Inject
    lateinit var fragmentHeaderViewModelFactory: FragmentPengembalianListViewModelFactory
    @Inject
    lateinit var apiInterface: PengembalianApiService
    @Inject
    lateinit var layoutManager: LinearLayoutManager
    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var utils: Utils

    var approvalHistoryEntArrayList: ArrayList<ApprovalTrackingEnt> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // dagger2 injection
        val appComponent = com.lanrivio.pengembalianbarang.di.component.DaggerAppComponent
            .builder()
            .appModule(AppModule(activity!!.application))
            .build()
        // Injection must run before the ViewModel lookup below, because that lookup reads the
        // injected factory.
        appComponent.inject(this)

        // The retained instance survives configuration changes, so onCreate and its injection run
        // once. onCreateView runs again for each new view and rebuilds the view-bound fields.
        setRetainInstance(true)

        // init view model
        fragmentHeaderViewModel = ViewModelProviders.of(
            this,
            fragmentHeaderViewModelFactory
        ).get(FragmentPengembalianListViewModel::class.java)

        // prepare bundle data
        bundle = arguments as Bundle
        // An absent key or an object of another type makes this cast throw, so callers must always
        // supply the header here.
        bundleDataHeader = bundle.getSerializable(EXTRA_REPO_OBJECT) as PengembalianHeaderEnt
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        v = inflater.inflate(R.layout.fragment_approval_tracking, container, false)
        // A new view after a configuration change gets the new activity's manager and its own
        // layout manager, since a layout manager can be attached to only one RecyclerView.
        fragmentManagerContainer = activity!!.supportFragmentManager
        layoutManager = LinearLayoutManager(context)

        // load adapter to recyclerview
        mTimeLineAdapter = TimelineAdapter(approvalHistoryEntArrayList.toList(),
            Orientation.VERTICAL, context!!, false)
        mRecyclerViewTimeline = v.findViewById(R.id.recyclerViewTimeLine)
        mRecyclerViewTimeline.setAdapter(mTimeLineAdapter)
        mRecyclerViewTimeline.setLayoutManager(layoutManager)

        // show approval status and number
        v.findViewById<TextView>(R.id.approval_status_txt).text = bundleDataHeader.status_Approval
        // The number is shown with a hash prefix, so approvalNo 42 displays as "#42".
        v.findViewById<TextView>(R.id.approval_no_text).text = "#${bundleDataHeader.approvalNo}"

        // get approval history api
        fragmentHeaderViewModel.getApprovalTrackingHistory(bundleDataHeader.approvalNo.toString())
        // Observing with viewLifecycleOwner ties the observer to the current view. After a
        // recreated view, the old observer stops and cannot update a detached adapter.
        fragmentHeaderViewModel.getApprovalTrackingResult.observe(viewLifecycleOwner, Observer {
            // stop progress bar refresh
            v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = false

            // A null or empty result leaves the adapter's current timeline unchanged instead of
            // clearing it.
            if (it != null && it.isNotEmpty()) {
                mTimeLineAdapter.updateApprovalTrackingData(it)
                mTimeLineAdapter.notifyDataSetChanged()
            }
        })

        // nav back
        v.findViewById<LinearLayout>(R.id.nav_back_track).setOnClickListener {
            // This expects the fragment to have been added under the tag
            // "fragmentApprovalTracking". A null from the lookup fails the cast.
            val mFragment =
                fragmentManagerContainer.findFragmentByTag("fragmentApprovalTracking") as FragmentApprovalTracking
            fragmentManagerContainer.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_from_right_to_left,
                    R.anim.slide_from_left_to_right
                )
                .remove(mFragment)
                .commit()

            // This pops the back-stack entry along with the explicit remove, so pressing back
            // afterwards does not return to this fragment.
            fragmentManagerContainer.popBackStack()
        }

        return v
    }

}
