/*
 * Shows a short deletion-success toast on the UI thread, using the fragment given at construction
 * rather than the receiver's.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DeleteToastTask(private val item: FragmentAddItem): (AnkoAsyncContext<FragmentAddItem>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<FragmentAddItem>) {
        receiver.uiThread {
            Toast.makeText(item.activityParent, "Data berhasil dihapus", Toast.LENGTH_SHORT).show()
        }
    }
}
