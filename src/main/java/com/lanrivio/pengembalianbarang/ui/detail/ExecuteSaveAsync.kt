/*
 * On the main thread, this callback re-enables tickIcon and then toasts that the data was saved.
 * TickClickListener disables tickIcon before it starts executeSave.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ExecuteSaveAsync(private val pengembalian: FragmentNewPengembalian) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // Until this line runs, tickIcon stays disabled, so a second save cannot be clicked
            // while one is pending.
            pengembalian.tickIcon.isEnabled = true
            Toast.makeText(pengembalian.activityParent, "Data berhasil disimpan", Toast.LENGTH_SHORT).show()
        }
    }
}
