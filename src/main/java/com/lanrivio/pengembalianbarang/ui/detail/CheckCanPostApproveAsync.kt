/*
 * Applies an approval response to the detail fragment's controls on the UI thread. The first
 * element of newListResponse is cast to ApprovalCoreResultEnt. Its posting flag decides whether
 * layoutPosting is shown. Its approve flag is stored on the fragment and either shows the approve
 * and reject buttons or starts a background validation call.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import android.view.View
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CheckCanPostApproveAsync(private val fragment: FragmentNewPengembalian, private val newListResponse: List<Any>)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            try {
                // Posting is only offered to the creator of the document
                if (fragment.toInt((newListResponse[0] as ApprovalCoreResultEnt).isCanPosting!!) == 1) {
                    if (fragment.bundleDataHeader.pembuatNIK.equals(fragment.sessionManager.isNikUserLoggedIn())) {
                        fragment.layoutPosting.visibility = View.VISIBLE
                    } else {
                        fragment.layoutPosting.visibility = View.GONE
                    }
                } else {
                    fragment.layoutPosting.visibility = View.GONE
                }

                fragment.isCanApprove = fragment.toInt((newListResponse[0] as ApprovalCoreResultEnt).isCanApprove!!)
                // Any value other than 1 hides both approve and reject.
                if (fragment.isCanApprove == 1) {
                    // When isWSCanEdit is 1 or kodeProyek is "808", the buttons are left alone
                    // here and getSPT_Validasi_ConfirmedbySPVGA runs off the UI thread instead.
                    if (fragment.bundleDataHeader.isWSCanEdit == 1 || fragment.sessionManager.kodeProyek.equals("808")) {
                        receiver.doAsync {
                            fragment.getSPT_Validasi_ConfirmedbySPVGA(
                                fragment.bundleDataHeader.noBuktiPenerimaan, fragment.ddlState.selectedOwnerType)
                        }
                    } else {
                        fragment.btnApprove.visibility = View.VISIBLE
                        fragment.btnReject.visibility = View.VISIBLE
                    }
                } else {
                    fragment.btnApprove.visibility = View.GONE
                    fragment.btnReject.visibility = View.GONE
                }
            } catch (e: Exception) {
                // An empty list, a null flag hitting !!, or a wrong element type only gets logged.
                // Any visibility changes made before the failure stay in place.
                Log.d("exception", e.toString())
            }
        }
    }
}
