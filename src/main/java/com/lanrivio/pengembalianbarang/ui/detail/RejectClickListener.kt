/*
 * Confirms a rejection of the open transaction and collects a reason for it, but only while the
 * device reports a network connection. Ya reads the reason field from the inflated dialog view and
 * passes it to the fragment's executeReject on a background thread, and Tidak cancels the dialog.
 * Without a connection a short toast is shown instead and nothing is sent.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.R
import org.jetbrains.anko.doAsync

class RejectClickListener(private val fragment: FragmentNewPengembalian) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.utils.isConnectedToInternet) {
            val builder = AlertDialog.Builder(fragment.activityParent)
            // The parent is null because setView attaches the view to the dialog. A fresh view on
            // each tap means the reason field starts empty.
            val dialogView = LayoutInflater.from(fragment.activityParent)
                .inflate(R.layout.reject_dialog, null)
            // Not cancelable, so only Ya or Tidak closes the dialog; back and outside taps are
            // ignored.
            builder.setMessage("Reject Pengembalian?")
                .setCancelable(false)
                .setView(dialogView)
                .setPositiveButton("Ya") { dialog, id ->
                    fragment.doAsync {
                        val etRejectReason = dialogView.findViewById<EditText>(R.id.etRejectReason)
                        // An empty field is sent as an empty string; this code makes no check for
                        // a reason.
                        fragment.executeReject(etRejectReason.text.toString())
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
                "Anda harus terkoneksi dengan jaringan untuk reject data", Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}
