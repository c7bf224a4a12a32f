package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt
import com.lanrivio.pengembalianbarang.data.ApprovalEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.data.source.remote.PengembalianApiService
import com.lanrivio.pengembalianbarang.misc.SessionManager
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.jetbrains.anko.doAsync
import org.json.JSONException

// Sends posting, approve and reject requests to the server and, on success,
// refreshes the list fragment and closes this detail fragment.
class FragmentNewPengembalian : Fragment() {



    @Inject
    lateinit var sessionManager: SessionManager
    @Inject
    lateinit var apiInterface: PengembalianApiService
    lateinit var fragmentManagerContainer: FragmentManager
    lateinit var bundleDataHeader: PengembalianHeaderEnt
    /**
     * Starts empty and is sent unchanged with posting, approve and reject requests.
     */
    private var approvalSchemeName: String = ""

    /**
     * Sends a "posting" request for the current header. It uses execute() rather than a callback,
     * so this method waits for the reply on the thread that calls it. The approve flag and reason
     * are null here.
     */
    fun executePost() {
            // Arguments are positional and follow the same order in all three requests. Only the
            // action, the approve flag ("1" approve, "0" reject) and the reason differ between
            // them.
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

            // A null body throws at the `!!`. The outer catch then only logs it, so no fragment is
            // refreshed or closed and the loading animation is not ended.
            val postResponse = request.execute().body()!!
            if(postResponse.isSucceed){
                doAsync {
                    val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                    fragmentNewPenerimaan.endLoadingAnimation()
                    try{
                        // Refreshing the detail screen is optional. A NullPointerException here is
                        // swallowed so that it does not propagate out of the async block.
                        val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentDetailPenerimaan
                        fragmentDetailPenerimaan.initData()
                    }catch (npe: NullPointerException){

                    }
                }
                val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                // The page is reset to 1 before loadData, so the reload starts from the first page
                // rather than the last page fetched.
                fragmentPenerimaanList.setCurrentPage(1)
                doAsync {
                    while (true) {
                        if (fragmentPenerimaanList.loadingFooter == null)
                            break
                        fragmentPenerimaanList.hideLoading()
                    }
                }
                // Cleared before loadData so the reload does not run with a transaction number
                // that came from a notification.
                fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                // Reloads with the list's own current filters, so the user's view mode and project
                // selection are kept.
                fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject,fragmentPenerimaanList.pemakaiUniqueID)
                // tipeTransaksi "0" means this screen was added under the tag
                // "fragmentNewPenerimaan". Any other value means "fragmentNewPengembalian". Both
                // tags must resolve to this class or the cast throws.
                val fragmentPenerimaan = if(bundleDataHeader.tipeTransaksi == "0") fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian else fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                // This screen is removed from the manager first, and then the back stack is popped
                // to return to the list.
                fragmentManagerContainer.beginTransaction().remove(fragmentPenerimaan).commit()
                fragmentManagerContainer.popBackStack()
            }
        }catch (e: Exception){
            // Every failure lands here and is only logged, including a missing or mistyped
            // fragment tag and an empty result list. The user gets no message.
            Log.d("exception", e.toString())
        }
    }

    /**
     * Approves with flag "1" and the given reason. The list refresh and close steps mirror
     * executePost.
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
                // The TypeToken keeps the element type for Gson, because a plain ArrayList class
                // would lose it to erasure. The message field carries a JSON array as a string.
                val thisType = object : TypeToken<java.util.ArrayList<ApprovalCoreResultEnt>>() {

                }.type
                val arrayListResult: List<ApprovalCoreResultEnt> = gson.fromJson(postResponse.message,thisType)
                // Only the first result is checked. An empty array throws here and is handled by
                // the outer catch.
                if(arrayListResult[0].message == "Your role is not in approval scheme"){
                    // When the user's role is not in the scheme, the result is handed back to the
                    // screen and nothing is closed or reloaded, so the screen stays open.
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        // The result is set before the loading animation ends, so the screen
                        // already holds it when loading finishes.
                        fragmentNewPenerimaan.approvalSchemeResult = arrayListResult
                        fragmentNewPenerimaan.endLoadingAnimation()
                    }
                }else{
                    doAsync {
                        val fragmentNewPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian
                        fragmentNewPenerimaan.endLoadingAnimation()
                        try{
                            val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentDetailPenerimaan
                            fragmentDetailPenerimaan.initData()
                        }catch (npe: NullPointerException){

                        }
                    }
                    val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                    fragmentPenerimaanList.setCurrentPage(1)
                    doAsync {
                        while (true) {
                            if (fragmentPenerimaanList.loadingFooter == null)
                                break
                            fragmentPenerimaanList.hideLoading()
                        }
                    }
                    fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                    fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject,fragmentPenerimaanList.pemakaiUniqueID)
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
     * Rejects with flag "0" and the given reason. Otherwise it follows the same steps as
     * executeApprove.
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
                val thisType = object : TypeToken<java.util.ArrayList<ApprovalCoreResultEnt>>() {

                }.type
                val arrayListResult: List<ApprovalCoreResultEnt> = gson.fromJson(postResponse.message,thisType)
                if(arrayListResult[0].message == "Your role is not in approval scheme"){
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
                            val fragmentDetailPenerimaan = fragmentManagerContainer.findFragmentByTag("fragmentDetailPenerimaan") as FragmentDetailPenerimaan
                            fragmentDetailPenerimaan.initData()
                        }catch (npe: NullPointerException){

                        }
                    }
                    val fragmentPenerimaanList = fragmentManagerContainer.findFragmentByTag("fragmentPengembalianList") as FragmentPengembalianList
                    fragmentPenerimaanList.setCurrentPage(1)
                    doAsync {
                        while (true) {
                            if (fragmentPenerimaanList.loadingFooter == null)
                                break
                            fragmentPenerimaanList.hideLoading()
                        }
                    }
                    fragmentPenerimaanList.pengembalianHeaderNoTransFromNotif = ""
                    fragmentPenerimaanList.loadData(fragmentPenerimaanList.isViewAll,fragmentPenerimaanList.isProject,fragmentPenerimaanList.pemakaiUniqueID)
                    val fragmentPenerimaan = if(bundleDataHeader.tipeTransaksi == "0") fragmentManagerContainer.findFragmentByTag("fragmentNewPenerimaan") as FragmentNewPengembalian else fragmentManagerContainer.findFragmentByTag("fragmentNewPengembalian") as FragmentNewPengembalian
                    fragmentManagerContainer.beginTransaction().remove(fragmentPenerimaan).commit()
                    fragmentManagerContainer.popBackStack()
                }
            }
        }catch (e: Exception){
            Log.d("exception", e.toString())
        }
    }
}
