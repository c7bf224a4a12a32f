/*
 * Two directions a layout can run in: horizontal or vertical.
 */
package com.lanrivio.pengembalianbarang.ui.timelineview

enum class Orientation {
    HORIZONTAL, VERTICAL
}
