package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FragmentNewPengembalianExecuteReject3(private val f1: FragmentPengembalianList) : kotlin.jvm.functions.Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        // Anko drops this block if the fragment is gone, so the spinner is not touched then.
        p1.uiThread {
            // If f1.v has no listSwipeRefresh view, the safe call makes this a no-op.
            f1.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }
}
