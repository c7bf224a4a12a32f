/*
 * Tells DiffUtil how two snapshots of detail entities differ, so only changed rows are updated.
 * Row identity is the triple of alatInfoUniqueID, alatUniqueID and penerimaanUniqueID.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt

class DetailListItemDiffCallback(
        private val old: List<PengembalianDetailEnt>,
        private val new: List<PengembalianDetailEnt>
): DiffUtil.Callback() {
    /**
     * A row whose penerimaanUniqueID changed counts as removed plus inserted, not as moved.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (
                old[oldItemPosition].alatInfoUniqueID == new.get(newItemPosition).alatInfoUniqueID
                && old[oldItemPosition].alatUniqueID == new.get(newItemPosition).alatUniqueID
                && old[oldItemPosition].penerimaanUniqueID == new.get(newItemPosition).penerimaanUniqueID
        )
    }

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    /**
     * Only checked after areItemsTheSame is true; relies on the entity's equals, and false makes
     * DiffUtil rebind that row.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return (old[oldItemPosition] == new.get(newItemPosition))
    }

}
