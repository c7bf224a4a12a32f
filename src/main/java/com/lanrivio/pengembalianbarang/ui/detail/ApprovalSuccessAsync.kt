package com.lanrivio.pengembalianbarang.ui.detail

import android.widget.Toast
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class ApprovalSuccessAsync(private val fragment: FragmentNewPengembalian)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {

    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        // The toast is shown from the UI thread, since this callback may run off it.
        p1.uiThread {
            Toast.makeText(fragment.activityParent, "Approval successful!", Toast.LENGTH_SHORT).show()
        }
    }
}
