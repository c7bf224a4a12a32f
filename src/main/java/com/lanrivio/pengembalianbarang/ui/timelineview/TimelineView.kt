/*
 * Callers get a line type from the row's position with getTimeLineViewType, pass it to initLine,
 * and set a marker, tinted or not. Each setter invalidates the view so onDraw repaints. onDraw
 * centres a square marker of at most 24dp and draws the 2dp grey connectors from the view's edges
 * to the marker's edges.
 */
package com.lanrivio.pengembalianbarang.ui.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat

/**
 * One row of a vertical timeline: a marker in the middle, a line above it unless the row is the
 * first, and a line below it unless the row is the last.
 */
class TimelineView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var marker: Drawable? = null
    private var lineType = LineType.NORMAL
    private val linePaint = Paint().apply {
        color = Color.GRAY
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /**
     * Expects one of the LineType constants; ONLYONE, or any value other than NORMAL, BEGIN or
     * END, draws the marker with no lines.
     */
    fun initLine(viewType: Int) {
        lineType = viewType
        invalidate()
    }

    fun setMarker(drawable: Drawable?) {
        marker = drawable
        invalidate()
    }

    fun setMarker(drawable: Drawable?, color: Int) {
        // Mutating first gives this view its own drawable state, so the tint does not reach other
        // users of the same resource; a null drawable clears the marker.
        marker = drawable?.let { DrawableCompat.wrap(it.mutate()).apply { DrawableCompat.setTint(this, color) } }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 100x60 view at density 2 gives size = min(100, 60, 48) = 48, left = 26 and
        // top = 6, so the upper line runs from y 0 to 6 and the lower one from 54 to 60.
        val size = minOf(width, height, (24 * resources.displayMetrics.density).toInt())
        val left = (width - size) / 2
        val top = (height - size) / 2
        val centerX = width / 2f
        if (lineType == LineType.NORMAL || lineType == LineType.END) {
            canvas.drawLine(centerX, 0f, centerX, top.toFloat(), linePaint)
        }
        if (lineType == LineType.NORMAL || lineType == LineType.BEGIN) {
            canvas.drawLine(centerX, (top + size).toFloat(), centerX, height.toFloat(), linePaint)
        }
        marker?.let {
            it.setBounds(left, top, left + size, top + size)
            it.draw(canvas)
        }
    }

    object LineType {
        const val NORMAL = 0
        const val BEGIN = 1
        const val END = 2
        const val ONLYONE = 3
    }

    companion object {
        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> LineType.ONLYONE
            position == 0 -> LineType.BEGIN
            position == totalSize - 1 -> LineType.END
            else -> LineType.NORMAL
        }
    }
}
