package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FragmentNewPengembalianExecuteReject2(private val pengembalian: FragmentNewPengembalian) : kotlin.jvm.functions.Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        // Toasts must be created on the main thread, so this waits for uiThread instead of running
        // on the worker.
        p1.uiThread {
            val message = Toast.makeText(pengembalian.activityParent, "Rejected!", Toast.LENGTH_SHORT)
            message.show()
        }
    }
}
