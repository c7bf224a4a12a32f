/*
 * A doAsync callback that turns on the SwipeRefreshLayout spinner in a FragmentPengembalianList's
 * view. The receiver context is FragmentNewPengembalian's and only provides the hop to the main
 * thread. The view is looked up through listFragment.v.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.ui.headerlist.FragmentPengembalianList
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class PostRefreshingAsync(private val listFragment: FragmentPengembalianList) : Function1<AnkoAsyncContext<FragmentNewPengembalian>, Unit> {
    override fun invoke(receiver: AnkoAsyncContext<FragmentNewPengembalian>) {
        receiver.uiThread {
            // The safe call leaves the spinner untouched when listSwipeRefresh is not found under
            // listFragment.v.
            listFragment.v.findViewById<SwipeRefreshLayout>(R.id.listSwipeRefresh)?.isRefreshing = true
        }
    }
}
