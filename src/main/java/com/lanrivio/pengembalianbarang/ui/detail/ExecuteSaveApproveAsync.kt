/*
 * A doAsync callback that shows a short "Data berhasil disimpan" toast on the fragment's parent
 * activity after switching to the main thread.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecuteSaveApproveAsync(private val pengembalian: FragmentNewPengembalian) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            Toast.makeText(pengembalian.activityParent, "Data berhasil disimpan", Toast.LENGTH_SHORT).show()
        }
    }
}
