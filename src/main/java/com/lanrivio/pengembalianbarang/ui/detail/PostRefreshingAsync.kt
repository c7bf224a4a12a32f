package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class FragmentNewPengembalianExecutePost2(private val f1: FragmentPengembalianList) : kotlin.jvm.functions.Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<FragmentNewPengembalian>) {
        // uiThread runs the block on the main thread, and Anko skips it if the fragment has
        // already been released.
        p1.uiThread {
            // The safe call leaves the spinner untouched when listSwipeRefresh is not found under
            // f1.v.
            f1.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }
}
