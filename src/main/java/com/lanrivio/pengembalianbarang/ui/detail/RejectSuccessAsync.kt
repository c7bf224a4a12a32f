/*
 * A doAsync callback that, once back on the main thread, shows a short "Rejected!" toast on the
 * fragment's parent activity.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class RejectSuccessAsync(private val pengembalian: FragmentNewPengembalian) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            Toast.makeText(pengembalian.activityParent, "Rejected!", Toast.LENGTH_SHORT).show()
        }
    }
}
