/*
 * Shows returned-item detail records in a RecyclerView, one card per record. Records arrive
 * through updatePengembalianDetail, which diffs them against the current list and swaps them in.
 * getItemCount and onBindViewHolder then read that same list. Each bind fills the holder's text
 * views and colours the card from the amount and stock fields. Taps on a card go to the lambda
 * given to setClickListener.
 */
package com.lanrivio.pengembalianbarang.ui.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianDetailEnt

import java.text.SimpleDateFormat
import java.util.Locale

class FragmentDetailAdapter(
    fragmentdetail: List<PengembalianDetailEnt>?,
    var context: Context
) : RecyclerView.Adapter<FragmentDetailAdapter.FragmentDetailViewHolder>() {

    var pengembalianDetailList = ArrayList<PengembalianDetailEnt>()
    private var repos: List<PengembalianDetailEnt> = emptyList()
    /**
     * Being lateinit, this must be set through setClickListener before any card is tapped, or
     * reading it in the click handler throws UninitializedPropertyAccessException.
     */
    lateinit var itemClick: (PengembalianDetailEnt) -> Unit

    init {
        pengembalianDetailList = fragmentdetail as ArrayList<PengembalianDetailEnt>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FragmentDetailViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_detaillist, parent, false)
        return FragmentDetailViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FragmentDetailViewHolder, position: Int) {
        // Rows come only from repos, so the list shows nothing until updatePengembalianDetail has
        // been called with data.
        val spaDetailItem = repos[position]

        holder.SPADetailListItem(spaDetailItem)

        // The listener is attached again on every bind, so a recycled holder always reports the
        // item it is showing now, not the one it showed before.
        holder.detailCard.setOnClickListener {
            itemClick(spaDetailItem)
        }

    }

    override fun getItemCount(): Int = repos.size

    fun setClickListener(itemClick: (PengembalianDetailEnt) -> Unit) {
        this.itemClick = itemClick
    }

    fun updatePengembalianDetail(spadetails: List<PengembalianDetailEnt>, currentPage: Int) {
        // The diff needs both the old and the new list, so it is worked out before repos is
        // replaced. The update is dispatched only after the swap, so the rebinds it triggers read
        // the new data.
        val diffResult = DiffUtil.calculateDiff(DetailListItemDiffCallback(repos, spadetails))
        repos = spadetails
        diffResult.dispatchUpdatesTo(this)
    }

    class FragmentDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var detailCard: ConstraintLayout ////// CARD BACKGROUND LAYOUT ////////
        var tvHeaderId: TextView
        var tvNamaAlat: TextView
        var tvAmountAlat: TextView
        var tvAlatInfoUniqueId: TextView
        var tvAlatUniqueId: TextView
        var tvDismantlingDate: TextView
        var tvKeteranganItem: TextView
        var tvEditItem: TextView

        /**
         * Views are looked up once per holder here and reused on every bind, rather than searched
         * for again each time.
         */
        init {
            detailCard =
                itemView.findViewById(R.id.card_item_layout_detaillist_constraint) as ConstraintLayout
            tvHeaderId = itemView.findViewById(R.id.tvHeaderId) as TextView
            tvNamaAlat = itemView.findViewById(R.id.tvNamaAlat) as TextView
            tvAmountAlat = itemView.findViewById(R.id.tvAmountAlat) as TextView
            tvAlatInfoUniqueId = itemView.findViewById(R.id.tvAlatInfoUniqueId) as TextView
            tvAlatUniqueId = itemView.findViewById(R.id.tvAlatUniqueId) as TextView
            tvDismantlingDate = itemView.findViewById(R.id.tvDismantlingDate) as TextView
            tvKeteranganItem = itemView.findViewById(R.id.tvKeteranganItem) as TextView
            tvEditItem = itemView.findViewById(R.id.tvEditItem) as TextView
        }

        /**
         * Parses a yyyy-MM-dd string and reformats it as weekday, day, month name and year in US
         * English. Any parse failure, including null input, falls through to the empty string.
         */
        fun convertDate(date: String?): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            try {
                val convertString = sdf.parse(date)
                val sdfNew = SimpleDateFormat("E, dd MMM yyyy", Locale.US)
                return sdfNew.format(convertString)
            } catch (e: Exception) {
            }

            return ""
        }

        fun SPADetailListItem(pengembalianDetailItem: PengembalianDetailEnt) {
            tvAlatInfoUniqueId.text = pengembalianDetailItem.alatInfoUniqueID.toString()
            tvAlatUniqueId.text = pengembalianDetailItem.alatUniqueID.toString()
            tvHeaderId.text = pengembalianDetailItem.penerimaanUniqueID.toString()

            // A return amount of 3 is shown as "3x".
            tvAmountAlat.text = pengembalianDetailItem.jumlahKembali.toString() + "x"

            tvNamaAlat.text = pengembalianDetailItem.namaAlatText.toString()

            // Strip the confirmation marker from the note before showing it
            var modifiedCatatan = ""
            if(pengembalianDetailItem.catatan!!.contains("#\$CONFIRMED\$#"))
            {
                // replace removes every occurrence of the marker, so a note of "ok #$CONFIRMED$#"
                // is shown as "ok ".
                modifiedCatatan = pengembalianDetailItem.catatan!!.replace("#\$CONFIRMED\$#","")
            }
            else
            {
                modifiedCatatan = pengembalianDetailItem.catatan.toString()
            }
            tvKeteranganItem.text = modifiedCatatan


            tvDismantlingDate.text = pengembalianDetailItem.tanggal_Dismantling.toString()

            // Highlight items returned in a smaller amount than the user's stock
            if(pengembalianDetailItem.jumlahKembali!! < pengembalianDetailItem.stok_pemakai!!)
            {
                // For example, 2 returned against a stock of 5 gives a red card with white text.
                // With 5 returned against 5, the else branch runs.
                detailCard.setBackgroundColor(Color.RED)
                tvNamaAlat.setTextColor(Color.WHITE)
                tvKeteranganItem.setTextColor(Color.WHITE)
                tvDismantlingDate.setTextColor(Color.WHITE)
            }
            else
            {
                // Both branches set the card background and all three text colours because holders
                // are recycled. Without this reset, a card reused after a red row would keep its
                // red look.
                detailCard.setBackgroundColor(Color.TRANSPARENT)
                tvNamaAlat.setTextColor(Color.DKGRAY)
                tvKeteranganItem.setTextColor(Color.DKGRAY)
                tvDismantlingDate.setTextColor(Color.DKGRAY)
            }


        }
    }
}
