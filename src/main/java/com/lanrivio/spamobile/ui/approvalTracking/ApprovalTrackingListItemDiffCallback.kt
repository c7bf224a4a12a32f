/*
 * Lets DiffUtil compare two lists of approval tracking entries, so only the rows that changed are
 * updated.
 */
package com.lanrivio.spamobile.ui.approvalTracking

import androidx.recyclerview.widget.DiffUtil
import com.lanrivio.pengembalianbarang.data.ApprovalTrackingEnt

class ApprovalTrackingListItemDiffCallback(
        private val old: List<ApprovalTrackingEnt>,
        private val new: List<ApprovalTrackingEnt>
): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Entries match by id alone; areContentsTheSame then uses equals to decide whether a
        // matched entry changed and must be rebound.
        return old[oldItemPosition].id == new[newItemPosition].id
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
