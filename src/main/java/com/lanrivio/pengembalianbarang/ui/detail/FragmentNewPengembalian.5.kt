package com.lanrivio.pengembalianbarang.ui.detail

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.ui.headerlist.PengembalianListActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FragmentNewPengembalian : Fragment() {

    lateinit var activityParent: PengembalianListActivity

    lateinit var tickIcon: ImageView
    lateinit var fragmentManagerContainer: FragmentManager

    private val EXTRA_REPO_OBJECT_DETAIL = "EXTRA_REPO_OBJECT_DETAIL"

    private var PemakaiUniqueID: String = ""

    private var isCanApprove: Int = 0

    lateinit var bundleDataHeader: PengembalianHeaderEnt
    lateinit var ddlState: DDLState

    // Opens the add-item screen for the clicked detail card
    private fun onDetailCardClick(transdetail: PengembalianDetailEnt) {

        Log.d("clicking", "clicked card" + transdetail.alatInfoUniqueID + ", " + transdetail.alatUniqueID)

        // This builds a new instance from the card's fields, so the bundle holds its own object
        // rather than the card's.
        val toDetailDetail = PengembalianDetailEnt(
            transdetail.penerimaanDetilUniqueID,
            transdetail.slcNoSPG,
            transdetail.alatUniqueID,
            transdetail.alatInfoUniqueID,
            transdetail.sparepartAlatUniqueID,
            transdetail.namaInventaris,
            transdetail.penerimaanUniqueID,
            transdetail.namaAlat,
            transdetail.isInventaris,
            transdetail.catatan,
            transdetail.stok_pemakai,
            transdetail.status,
            transdetail.pembuat,
            transdetail.pengubah,
            transdetail.namaAlatText,
            transdetail.tanggal_Dismantling,
            transdetail.lampiran_Dismantling,
            transdetail.lampiran_Dismantling_Text,
            transdetail.jenisInventaris,
            transdetail.referensiAlatUniqueIDText,
            transdetail.referensiAlatUniqueID,
            transdetail.hargaPerolehanAsset,
            transdetail.sp,
            transdetail.bk,
            transdetail.rs,
            transdetail.afk,
            transdetail.revStatus,
            transdetail.flagGroupOwner,
            transdetail.jumlahKembali,
            transdetail.isSyncPending
        )

        val transAddItemFragment = FragmentAddItem()

        val bundle = Bundle()
        bundle.putSerializable(EXTRA_REPO_OBJECT_DETAIL, toDetailDetail)
        // "0" tells FragmentAddItem that an existing item is being opened.
        bundle.putString("isNew", "0")
        bundle.putString("status_permintaan", bundleDataHeader.status_Approval)
        bundle.putString("PemakaiUniqueID", PemakaiUniqueID)
        bundle.putString("OwnerType", ddlState.selectedOwnerType)
        bundle.putString("JenisPengembalianID", ddlState.selectedJenisPengembalianID)
        bundle.putString("HeaderID", "${bundleDataHeader.penerimaanUniqueID}")
        bundle.putString("TipeTransaksi", bundleDataHeader.tipeTransaksi)
        // This flag is passed as a string, like the other extras.
        bundle.putString("isCanApprove", isCanApprove.toString() )
        transAddItemFragment.arguments = bundle

        performNoBackStackTransaction(R.id.fragment_add_item, fragmentManagerContainer, "fragmentAddItem", transAddItemFragment)
    }



    // Checks the form; re-enables the tick icon when a check fails
    fun validateFields(v: View): Boolean {

        val tglKembali = v.findViewById<EditText>(R.id.etTanggalPengembalian)
        if (tglKembali.text.toString() == "") {
            val toast = Toast.makeText(activityParent, "Tanggal Pengembalian harus diisi", Toast.LENGTH_SHORT)
            toast.show()
            // Every failing path turns the tick icon back on, so the form can be submitted again
            // after a correction.
            tickIcon.isEnabled = true
            return false
        }

        // "0" counts as no selection.
        if (ddlState.selectedJenisPengembalianID == "0" ) {
            val toast = Toast.makeText(activityParent, "Jenis Pengembalian harus dipilih", Toast.LENGTH_SHORT)
            toast.show()
            tickIcon.isEnabled = true
            return false
        }

        // Tipe Alat is required only when tipeTransaksi is "1". For other types, "0" is accepted.
        if (ddlState.selectedTipeAlatID == "0" ) {
            if (bundleDataHeader.tipeTransaksi.equals("1")) {
                val toast = Toast.makeText(activityParent, "Tipe Alat harus dipilih", Toast.LENGTH_SHORT)
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        }


        // Untuk tipe transaksi "1", lama konfirmasi harus diisi antara 1 sampai 30 hari
        if (bundleDataHeader.tipeTransaksi.equals("1")) {
            // The empty check runs first, so toInt is never called on an empty field. The value
            // must fall between 1 and 30 inclusive.
            val lamaKonfirmasi =
                (v.findViewById<EditText>(R.id.etLamaKonfirmasiTerima).text.toString() != "") && (v.findViewById<EditText>(
                    R.id.etLamaKonfirmasiTerima
                ).text.toString().toInt() in 1..30)
            if (!lamaKonfirmasi) {
                val toast = Toast.makeText(
                    activityParent,
                    "Lama Konfirmasi Terima harus diisi antara 1 sampai 30 hari",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        }


        // Validasi Tgl kembali tidak boleh kurang dari hari ini
        val sdf = SimpleDateFormat("d-MMM-yyyy", Locale.US)
        try {
            // The text must match d-MMM-yyyy with English month names, for example 5-Jan-2024.
            // Text that cannot be parsed goes to the catch block and fails validation.
            val date1 = sdf.parse(v.findViewById<EditText>(R.id.etTanggalPengembalian).text.toString())
            // Today's date is formatted and parsed back so that its time of day is dropped. The
            // check then compares whole days, and a return date of today passes.
            val tglhariini = sdf.parse(sdf.format(Date()))
            if (date1.time < tglhariini.time) {
                val toast = Toast.makeText(
                    activityParent,
                    "Tanggal Pengembalian tidak boleh kurang dari tanggal hari ini",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                tickIcon.isEnabled = true
                return false
            }
        } catch (e2: Exception) {
            Log.d("error", e2.toString())
            tickIcon.isEnabled = true
            return false

        }

        return true
    }

}
