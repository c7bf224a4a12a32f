/*
 * Tells DiffUtil how two lists of transaction headers differ, so the list updates only the rows
 * that changed.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt

class HeaderListItemDiffCallback(
        private val old: List<PengembalianHeaderEnt>,
        private val new: List<PengembalianHeaderEnt>
): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is penerimaanUniqueID alone, so a header whose other fields changed is still
        // the same item; areContentsTheSame then uses equals to decide whether it needs rebinding.
        return old[oldItemPosition].penerimaanUniqueID == new[newItemPosition].penerimaanUniqueID
    }
    override fun getOldListSize(): Int {
        return old.size
    }
    override fun getNewListSize(): Int {
        return new.size
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }
}
