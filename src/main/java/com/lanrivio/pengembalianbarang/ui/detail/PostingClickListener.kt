package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.R

class FragmentNewPengembalianInitView11(
    val fragment: FragmentNewPengembalian,
    private val v: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        val btnPosting = this.v.findViewById<Button>(R.id.btnPosting)
        // Disabled on every tap, before the connectivity check, so a second tap can't open another
        // confirmation while this one is showing; Tidak and a missing connection enable it again.
        btnPosting.isEnabled = false
        if (fragment.utils.isConnectedToInternet) {
            val app = AlertDialog.Builder(fragment.activityParent as Context)
            // Not cancelable, so back or an outside touch won't dismiss it; only Ya or Tidak
            // closes the dialog.
            val builder1 = app.setMessage("Posting Pengembalian?")
                .setCancelable(false)
                .setPositiveButton("Ya", FragmentNewPengembalianInitView11Listener(this))
                .setNegativeButton("Tidak") { dialog, id ->
                    btnPosting.isEnabled = true
                    dialog.cancel()
                }
            val alert11 = builder1.create()
            alert11.show()
        } else {
            btnPosting.isEnabled = true
            val toast1 = Toast.makeText(
                fragment.activityParent as Context,
                "Anda harus terkoneksi dengan jaringan untuk posting data", Toast.LENGTH_SHORT
            )
            toast1.show()
        }
    }
}
