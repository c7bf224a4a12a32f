/*
 * Base for list entries that report their kind as an integer.
 */
package com.lanrivio.pengembalianbarang.data

abstract class ListItem {
    abstract val type: Int
    companion object {
        val TYPE_DDL = 0
        var TYPE_ALAT = 1
            private set
    }
}
