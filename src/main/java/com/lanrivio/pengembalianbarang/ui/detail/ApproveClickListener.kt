/*
 * Asks for confirmation before approving the transaction open in the form, and only while the
 * device reports a network connection. With a connection, a non-cancelable dialog appears. Ya
 * passes the typed note to the fragment's executeSaveApprove on a background thread, and Tidak
 * just closes the dialog. Without a connection a short toast says approving needs the network, and
 * no dialog is shown.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.R
import org.jetbrains.anko.doAsync

class ApproveClickListener(private val fragment: FragmentNewPengembalian) : View.OnClickListener {
    override fun onClick(v: View) {
        // Connectivity is checked once per tap, when the dialog is about to open; it is not
        // checked again when Ya is pressed.
        if (fragment.utils.isConnectedToInternet) {
            val builder = AlertDialog.Builder(fragment.activityParent)
            // Reuses the reject dialog layout; its etRejectReason text is sent as the approval
            // note. The parent is null because setView attaches the view to the dialog.
            val dialogView = LayoutInflater.from(fragment.activityParent)
                .inflate(R.layout.reject_dialog, null)
            builder.setMessage("Approve Pengembalian?")
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton("Ya") { dialog, id ->
                    fragment.doAsync {
                        val etRejectReason = dialogView.findViewById<EditText>(R.id.etRejectReason)
                        // An empty note is passed on unchanged; nothing here requires text before
                        // approving.
                        fragment.executeSaveApprove(etRejectReason.text.toString())
                    }
                }
                .setNegativeButton("Tidak") { dialog, id ->
                    dialog.cancel()
                }
            val alert = builder.create()
            alert.show()
        } else {
            val toast = Toast.makeText(
                fragment.activityParent,
                "Anda harus terkoneksi dengan jaringan untuk approve data", Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}
