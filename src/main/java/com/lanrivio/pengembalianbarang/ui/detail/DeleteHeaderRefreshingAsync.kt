/*
 * On the UI thread, turns on the refresh spinner of the list fragment's listSwipeRefresh. It is
 * typed for the detail fragment's async context but acts on the list fragment.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class DeleteHeaderRefreshingAsync(private val listFragment: FragmentPengembalianList)
    : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // ?. skips the assignment when listSwipeRefresh is not found in v.
            listFragment.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }

}
