package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanrivio.pengembalianbarang.R
import org.jetbrains.anko.doAsync

class FragmentNewPengembalianInitView13(private val fragment: FragmentNewPengembalian) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.utils.isConnectedToInternet) {
            val app = AlertDialog.Builder(fragment.activityParent as Context)
            // Reuses the reject dialog layout; its etRejectReason text is sent as the approval
            // note. The parent is null because setView attaches the view to the dialog.
            val view11 = LayoutInflater.from(fragment.activityParent as Context)
                .inflate(R.layout.reject_dialog, null)
            val builder1 = app.setMessage("Approve Pengembalian?")
                .setCancelable(false)
                .setView(view11)
                .setPositiveButton("Ya") { dialog, id ->
                    fragment.doAsync {
                        val editText17 = view11.findViewById<EditText>(R.id.etRejectReason)
                        fragment.executeSaveApprove(editText17.text.toString())
                    }
                }
                .setNegativeButton("Tidak") { dialog, id ->
                    dialog.cancel()
                }
            val alert11 = builder1.create()
            alert11.show()
        } else {
            val toast1 = Toast.makeText(
                fragment.activityParent as Context,
                "Anda harus terkoneksi dengan jaringan untuk approve data", Toast.LENGTH_SHORT
            )
            toast1.show()
        }
    }
}
