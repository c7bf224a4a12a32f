package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FragmentNewPengembalianExecuteSave1(private val pengembalian: FragmentNewPengembalian) : kotlin.jvm.functions.Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        p1.uiThread {
            // Re-enables the tick that the click handler disabled before starting the save, so
            // another save can be submitted.
            pengembalian.tickIcon.isEnabled = true
            val message = Toast.makeText(pengembalian.activityParent, "Data berhasil disimpan", Toast.LENGTH_SHORT)
            message.show()
            message.show()
        }
    }
}
