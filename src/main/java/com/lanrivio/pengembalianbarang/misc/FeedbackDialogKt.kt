@file:JvmName("FeedbackDialogKt")

package com.lanrivio.pengembalianbarang.misc

import android.view.ViewManager

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.jetbrains.anko.custom.ankoView

/**
 * Anko builder: creates the view, applies init, and adds it to this ViewManager.
 */
public inline fun ViewManager.textInputEditText(theme: Int = 0, init: TextInputEditText.() -> Unit): TextInputEditText {
    return ankoView({ TextInputEditText(it) }, theme, init)
}

public inline fun ViewManager.textInputLayout(theme: Int = 0, init: TextInputLayout.() -> Unit): TextInputLayout {
    return ankoView({ TextInputLayout(it) }, theme, init)
}

/**
 * Delegates to the builder above with the default theme and an empty init.
 */
public inline fun ViewManager.textInputEditText(): TextInputEditText {
    return textInputEditText() {}
}

public inline fun ViewManager.textInputLayout(): TextInputLayout {
    return textInputLayout() {}
}
