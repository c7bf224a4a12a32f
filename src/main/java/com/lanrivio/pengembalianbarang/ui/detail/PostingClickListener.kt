package com.lanrivio.pengembalianbarang.ui.detail

import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.R

class PostingClickListener(
    val fragment: FragmentNewPengembalian,
    private val v: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        val btnPosting = this.v.findViewById<Button>(R.id.btnPosting)
        // Disabled on every tap, before the connectivity check, so a second tap can't open another
        // confirmation while this one is showing; Tidak and a missing connection enable it again.
        btnPosting.isEnabled = false
        if (fragment.utils.isConnectedToInternet) {
            val builder = AlertDialog.Builder(fragment.activityParent)
            // Not cancelable, so back or an outside touch won't dismiss it; only Ya or Tidak
            // closes the dialog.
            builder.setMessage("Posting Pengembalian?")
                .setCancelable(false)
                .setPositiveButton("Ya", PostingConfirmListener(this))
                .setNegativeButton("Tidak") { dialog, id ->
                    btnPosting.isEnabled = true
                    dialog.cancel()
                }
            val alert = builder.create()
            alert.show()
        } else {
            btnPosting.isEnabled = true
            val toast = Toast.makeText(
                fragment.activityParent,
                "Anda harus terkoneksi dengan jaringan untuk posting data", Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
}
