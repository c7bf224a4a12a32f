/*
 * Asks for confirmation before running the fragment's executeDeleteHeader. A click builds a
 * Ya/Tidak dialog on the parent activity, and only the Ya button starts the delete, on a
 * background thread through Anko doAsync.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.View
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.doAsync

class DeleteHeaderClickListener(private val pengembalian: FragmentNewPengembalian) : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AlertDialog.Builder(pengembalian.activityParent)
        // Because setCancelable(false) is set, the back key cannot dismiss the dialog, so the user
        // has to pick Ya or Tidak.
        builder.setMessage("Hapus Pengembalian?")
                .setCancelable(false)
                .setPositiveButton("Ya") { _, _ ->
                    pengembalian.doAsync { pengembalian.executeDeleteHeader() }
                }
                .setNegativeButton("Tidak") { dialog, _ ->
                    dialog.cancel()
                }

        val alert = builder.create()
        alert.show()
    }
}
