/*
 * A doAsync callback that moves to the main thread and toasts the message of the first
 * ApprovalCoreResultEnt it was given.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecuteRejectAsync(private val pengembalian: FragmentNewPengembalian, private val newListResponse: List<ApprovalCoreResultEnt>) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // Only element 0 is read. An empty newListResponse makes this lookup throw inside the
            // uiThread block.
            Toast.makeText(pengembalian.activityParent, newListResponse[0].message.toString(), Toast.LENGTH_SHORT).show()
        }
    }
}
