/*
 * When the notes field in the touched view has focus, blocks parent interception for ordinary
 * touches but lifts the block and consumes scroll actions.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.lanrivio.pengembalianbarang.R

class NotesTouchListener : View.OnTouchListener {
    // Keeps the parent from stealing touches while the notes field is focused
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.findViewById<EditText>(R.id.etNotesOptional).hasFocus()) {
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_SCROLL) {
                v.parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false
    }
}
