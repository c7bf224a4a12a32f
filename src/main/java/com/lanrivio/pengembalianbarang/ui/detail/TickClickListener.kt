/*
 * When tapped, this listener runs validateFields on the given view. Only if that passes does it
 * disable tickIcon and run executeSave off the main thread.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.View
import org.jetbrains.anko.doAsync

class TickClickListener(private val pengembalian: FragmentNewPengembalian, private val v: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (pengembalian.validateFields(v)) {
            pengembalian.tickIcon.isEnabled = false
            pengembalian.doAsync { pengembalian.executeSave() }
        }

    }
}
