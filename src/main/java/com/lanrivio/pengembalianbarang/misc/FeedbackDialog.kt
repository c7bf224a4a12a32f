/*
 * Shows an Anko alert whose custom view is a padded vertical layout holding an image that Glide
 * loads from a URL. Also adds Anko DSL builders for the Material TextInputEditText and
 * TextInputLayout.
 */
package com.lanrivio.pengembalianbarang.misc

import android.content.DialogInterface
import android.view.ViewManager
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.verticalLayout

class FeedbackDialog(ui: AnkoContext<*>, imageurl: String) {
    lateinit var feedbackText: TextInputEditText
    lateinit var cancelButton: TextView
    lateinit var okButton: TextView

    lateinit var dialog: DialogInterface

    init {
        // show() runs inside init, so constructing a FeedbackDialog displays it at once.
        dialog = ui.ctx.alert {
            customView {
                verticalLayout {
                    this.imageView {
                        // Glide loads asynchronously, so the image may appear after the dialog is
                        // already on screen.
                        Glide.with(context).load(imageurl).into(this)
                    }

                    padding = dip(16)
                }
            }
        }.show()
    }
}

/**
 * ankoView builds the view from the parent's context, applies init and adds it to the parent;
 * theme 0 keeps the default theme.
 */
public inline fun ViewManager.textInputEditText(theme: Int = 0, init: TextInputEditText.() -> Unit): TextInputEditText {
    return ankoView({ TextInputEditText(it) }, theme, init)
}

public inline fun ViewManager.textInputLayout(theme: Int = 0, init: TextInputLayout.() -> Unit): TextInputLayout {
    return ankoView({ TextInputLayout(it) }, theme, init)
}

/**
 * The empty trailing lambda selects the init overload, so these add a view with no setup.
 */
public inline fun ViewManager.textInputEditText(): TextInputEditText {
    return textInputEditText() {}
}

public inline fun ViewManager.textInputLayout(): TextInputLayout {
    return textInputLayout() {}
}
