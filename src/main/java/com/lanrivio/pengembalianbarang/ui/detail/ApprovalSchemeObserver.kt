/*
 * Copies each emitted approval scheme's name onto the fragment and starts a background check for
 * it.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.util.Log
import androidx.lifecycle.Observer
import com.lanrivio.pengembalianbarang.data.ApprovalSchemeEnt
import org.jetbrains.anko.doAsync

class ApprovalSchemeObserver(private val fragment: FragmentNewPengembalian) : Observer<List<ApprovalSchemeEnt>> {
    override fun onChanged(listdata: List<ApprovalSchemeEnt>?) {
        // A null list does nothing; with several entries the fragment keeps the last name.
        listdata?.forEach {
            fragment.approvalSchemeName = it.approvalName.toString()
            fragment.doAsync {
                fragment.executeCheckIsCanPostApprove(it.approvalName.toString())
            }
            Log.d("approvalSchemeName", fragment.approvalSchemeName)
        }
    }
}
