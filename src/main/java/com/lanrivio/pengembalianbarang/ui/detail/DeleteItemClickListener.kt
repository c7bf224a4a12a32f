/*
 * Asks the user to confirm deleting an item and, on yes, runs the fragment's delete in the
 * background with IDs read from its bundled detail data. setCancelable(false) means only the two
 * buttons close the dialog.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.View
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.doAsync

internal class DeleteItemClickListener(private val item: FragmentAddItem): View.OnClickListener {
    override fun onClick(view: View?) {
        val alertBuilder = AlertDialog.Builder(item.activityParent)
        alertBuilder.setMessage("Hapus Item?")
            .setCancelable(false)
            .setPositiveButton("Ya") { _, _ ->
                item.doAsync {
                    val alatInfoUniqueID = item.bundleDataDetail.alatInfoUniqueID
                    val alatUniqueID = item.bundleDataDetail.alatUniqueID
                    // The !! throws inside the background block when the detail has no
                    // penerimaanUniqueID.
                    val penerimaanUniqueID = item.bundleDataDetail.penerimaanUniqueID!!
                    item.executeDeleteDetail(alatInfoUniqueID, alatUniqueID, penerimaanUniqueID)
                }
            }
            .setNegativeButton("Tidak") { dialog, _ ->
                dialog.cancel()
            }
        val alert = alertBuilder.create()
        alert.show()
    }
}
