/*
 * On the UI thread, shows the message of the first ApprovalCoreResultEnt in newListResponse as a
 * short toast.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import com.lanrivio.pengembalianbarang.data.ApprovalCoreResultEnt
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecuteApproveAsync(private val fragment : FragmentNewPengembalian, private val newListResponse: List<Any>)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // An empty list or a first element of another type throws inside this block. If
            // message is null, the toast shows the text "null".
            Toast.makeText(fragment.activityParent, (newListResponse[0] as ApprovalCoreResultEnt).message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

}
