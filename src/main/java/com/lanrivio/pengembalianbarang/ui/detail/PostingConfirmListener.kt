/*
 * A dialog button handler that runs the fragment's executePost on a background thread through Anko
 * doAsync. The which argument is ignored.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.content.DialogInterface
import org.jetbrains.anko.doAsync

class PostingConfirmListener(private val outerListener: PostingClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        outerListener.fragment.doAsync { outerListener.fragment.executePost() }
    }
}
