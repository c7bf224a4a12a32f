/*
 * Anko async callback: run from a doAsync block, it shows a short approval-success toast on the
 * fragment's parent activity.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ApprovalSuccessAsync(private val fragment: FragmentNewPengembalian)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {

    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        // A Toast must be shown on the main thread, so the block is posted there.
        receiver.uiThread {
            Toast.makeText(fragment.activityParent, "Approval successful!", Toast.LENGTH_SHORT).show()
        }
    }
}
