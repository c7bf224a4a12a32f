package com.lanrivio.pengembalianbarang.ui.detail

import android.content.DialogInterface
import org.jetbrains.anko.doAsync

class FragmentNewPengembalianInitView11Listener(private val outerListener: FragmentNewPengembalianInitView11) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        // executePost runs on a background thread, so the dialog's click callback returns without
        // waiting for it.
        outerListener.fragment.doAsync { outerListener.fragment.executePost() }
    }
}
