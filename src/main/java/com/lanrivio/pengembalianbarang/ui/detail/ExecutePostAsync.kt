/*
 * Async completion callback that, on the UI thread, re-enables btnPosting in the fragment's view v
 * and shows a posting-success toast.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Button
import android.widget.Toast
import com.lanrivio.pengembalianbarang.R
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecutePostAsync(private val fragment: FragmentNewPengembalian)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // !! throws if btnPosting is not in v, and the toast is then never shown.
            fragment.v.findViewById<Button>(R.id.btnPosting)!!.isEnabled = true
            Toast.makeText(fragment.activityParent, "Posting successful!", Toast.LENGTH_SHORT).show()
        }
    }
}
