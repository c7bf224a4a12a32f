package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FragmentNewPengembalianExecuteSaveApprove1(private val pengembalian: FragmentNewPengembalian) : kotlin.jvm.functions.Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        // Unlike the plain save callback, this does not re-enable tickIcon, and the toast runs on
        // the main thread.
        p1.uiThread {
            val message = Toast.makeText(pengembalian.activityParent, "Data berhasil disimpan", Toast.LENGTH_SHORT)
            message.show()
            message.show()
        }
    }
}
