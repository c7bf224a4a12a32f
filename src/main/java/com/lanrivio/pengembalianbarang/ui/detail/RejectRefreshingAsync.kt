/*
 * Turns on the list fragment's refresh spinner from the main thread. The async context belongs to
 * FragmentNewPengembalian, but the view comes from listFragment.v.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class RejectRefreshingAsync(private val listFragment: FragmentPengembalianList) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        // Here isRefreshing is only set to true. Nothing in this callback switches the spinner off
        // again.
        receiver.uiThread {
            // If listFragment.v has no listSwipeRefresh view, the safe call makes this a no-op.
            listFragment.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }
}
