/*
 * Async completion callback for the detail fragment: on the UI thread it re-enables tickIcon and
 * then shows a short toast with a fixed deletion message.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecuteDeleteHeaderAsync(private val fragment: FragmentNewPengembalian)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {

    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            fragment.tickIcon.isEnabled = true
            Toast.makeText(fragment.activityParent, "Data berhasil dihapus", Toast.LENGTH_SHORT).show()
        }
    }
}
