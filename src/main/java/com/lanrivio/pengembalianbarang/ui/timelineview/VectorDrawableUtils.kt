package com.lanrivio.pengembalianbarang.ui.timelineview

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object VectorDrawableUtils {

    /**
     * The drawable tinted with the given colour resource; a mutated copy, so other users keep theirs.
     */
    fun getDrawable(context: Context, drawableResId: Int, colorResId: Int): Drawable {
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorResId))
        return drawable
    }
}
