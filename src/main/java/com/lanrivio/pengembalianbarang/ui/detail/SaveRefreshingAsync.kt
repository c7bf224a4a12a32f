package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class SaveRefreshingAsync(private val listFragment: FragmentPengembalianList) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        // The spinner is switched on from the main thread, and only when listSwipeRefresh exists
        // under listFragment.v.
        receiver.uiThread {
            listFragment.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }
}
