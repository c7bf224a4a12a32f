/*
 * Removes one detail entry, matched by both alat IDs, from the fragment's save list and its
 * displayed list, then refreshes the adapter. It is a function object taking an Anko async
 * context, so it can be passed to doAsync, and it posts all its list and view work to the UI
 * thread.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DeleteDetailTask(private val pengembalian: FragmentNewPengembalian, private val alatUniqueID: Int, private val alatInfoUniqueID: Int): (AnkoAsyncContext<FragmentAddItem>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<FragmentAddItem>) {
        receiver.uiThread {
            // last entry matching both IDs
            var indexToSave = -1
            val listDetailToSaveSize = pengembalian.listDetailToSave.size
            for (x in 0 until listDetailToSaveSize) {
                if (pengembalian.listDetailToSave[x].alatUniqueID == alatUniqueID && pengembalian.listDetailToSave[x].alatInfoUniqueID == alatInfoUniqueID) {
                    indexToSave = x
                }
            }
            // Assumes a match exists: with none, indexToSave stays -1 and removeAt throws.
            pengembalian.listDetailToSave.removeAt(indexToSave)

            // Same last-match scan as above, but over the displayed list rather than the save
            // list.
            var indexDetail = -1
            val listDetailSize = pengembalian.listDetail.size
            for (y in 0 until listDetailSize) {
                if (pengembalian.listDetail[y].alatUniqueID == alatUniqueID && pengembalian.listDetail[y].alatInfoUniqueID == alatInfoUniqueID) {
                    indexDetail = y
                }
            }
            pengembalian.listDetail.removeAt(indexDetail)

            // Hands the shrunken list back to the adapter; notifyDataSetChanged then redraws every
            // row instead of animating the single removal.
            pengembalian.fragmentDetailAdapter.updatePengembalianDetail(pengembalian.listDetail, 1)
            pengembalian.fragmentDetailAdapter.notifyDataSetChanged()
        }
    }
}
