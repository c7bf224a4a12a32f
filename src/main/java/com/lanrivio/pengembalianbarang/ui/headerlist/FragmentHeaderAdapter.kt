/*
 * Shows return-receipt headers (PengembalianHeaderEnt) as cards in a RecyclerView, one card per
 * entry. Rows are read only from the private repos list. That list stays empty until
 * updatePengembalianHeader diffs a new list against it, swaps it in and dispatches the changes.
 * Each bind fills the view holder's fields from one entry, formats its date, colours the approval
 * badge by status and loads the creator's avatar with Glide from a URL built from SessionManager.
 * A tap on a card passes that entry to the callback given to setClickListener, which must be set
 * before any card is tapped.
 */
package com.lanrivio.pengembalianbarang.ui.headerlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.PengembalianHeaderEnt
import com.lanrivio.pengembalianbarang.misc.SessionManager

import java.text.SimpleDateFormat
import java.util.Locale

class FragmentHeaderAdapter (
        fragmentheader: MutableList<PengembalianHeaderEnt>?,
        var context: Context,
        var sessionManager: SessionManager
) : RecyclerView.Adapter<FragmentHeaderAdapter.FragmentHeaderViewHolder>() {

    /**
     * Set through setClickListener; being lateinit, a card tapped before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemClick : ((PengembalianHeaderEnt) -> Unit)

    var pengembalianHeaderList : ArrayList<PengembalianHeaderEnt> = arrayListOf()

    /**
     * Backing list for getItemCount and onBindViewHolder; only updatePengembalianHeader replaces
     * it, so the adapter shows no rows until that is called.
     */
    private var repos: List<PengembalianHeaderEnt> = emptyList()

    init {
        // The constructor list is cast, not copied, so a null or a MutableList that is not an
        // ArrayList makes construction throw; the count and bind methods in this class read repos
        // instead of this list.
        pengembalianHeaderList = fragmentheader as ArrayList<PengembalianHeaderEnt>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FragmentHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_headerlist, parent, false)
            )

    override fun onBindViewHolder(holder: FragmentHeaderViewHolder, position: Int) {
        val pengembalianHeaderItem = repos[position]
        holder.PengembalianHeaderListItem(pengembalianHeaderItem, context, sessionManager)
        // The listener is reattached on every bind so a recycled card reports the entry it
        // currently shows, not the one it showed before.
        holder.headerCard.setOnClickListener {
            itemClick.invoke(pengembalianHeaderItem)
        }
    }

    override fun getItemCount(): Int {
        return repos.size
    }

    fun setClickListener(itemClick : ((PengembalianHeaderEnt) -> Unit)){
        this.itemClick = itemClick
    }

    class FragmentHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCreatorNamePref : TextView = itemView.findViewById(R.id.creatorNamePref)
        var tvHeaderId : TextView = itemView.findViewById(R.id.tvHeaderId)
        var headerCard : ConstraintLayout = itemView.findViewById(R.id.card_item_layout_headerlist_constraint)
        var tvCreatorName : TextView = itemView.findViewById(R.id.creatorName)
        var tvTanggalPengembalian : TextView = itemView.findViewById(R.id.tvTanggalPengembalian)
        var tvNoBuktiPenerimaan : TextView = itemView.findViewById(R.id.tvNoBuktiPenerimaan)
        var tvJenisPenerimaanText : TextView = itemView.findViewById(R.id.tvJenisPenerimaanText)
        var tvDiterimaDariText : TextView = itemView.findViewById(R.id.tvDiterimaDariText)
        var tvApprovalStatus : TextView = itemView.findViewById(R.id.tvApprovalStatus)
        var layoutApprovalStatus : LinearLayout = itemView.findViewById(R.id.layoutApprovalStatus)
        var imageViewCreatorProfile : ImageView = itemView.findViewById(R.id.creatorImage)

        /**
         * Reformats a yyyy-MM-dd string as short weekday, two-digit day, short month and year; a
         * null or unparseable input is caught and yields an empty string.
         */
        fun convertDate(date: String?): String {
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            var d = ""
            try {
                d = SimpleDateFormat("E, dd MMM yyyy", Locale.US).format(df.parse(date))
            } catch (e: java.lang.Exception) {

            }
            return d
        }

        /**
         * Runs on each bind, so any view it leaves unset keeps whatever an earlier entry put into
         * this recycled holder.
         */
        fun PengembalianHeaderListItem(pengembalianHeaderItem: PengembalianHeaderEnt, context: Context, sessionManager: SessionManager) {
            var tglPenerimaan =""
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            try {
                // A "-" receipt date falls back to the creation time; both are parsed as
                // yyyy-MM-dd'T'HH:mm:ss and shown as day, full month and year, and a null or
                // mismatched value leaves the date text empty through the catch.
                if (pengembalianHeaderItem.tglPenerimaan != "-"){
                    tglPenerimaan = SimpleDateFormat("d MMMM yyyy", Locale.US).format(df.parse(pengembalianHeaderItem.tglPenerimaan!!))
                }else{
                    tglPenerimaan = SimpleDateFormat("d MMMM yyyy", Locale.US).format(df.parse(pengembalianHeaderItem.waktuBuat!!))
                }
            } catch (e: java.lang.Exception) {

            }
            // Setting a background drawable can reset the padding, so it is restored at the end
            val saveLeftPadding =  layoutApprovalStatus.paddingLeft
            val saveTopPadding =  layoutApprovalStatus.paddingTop
            val saveRightPadding =  layoutApprovalStatus.paddingRight
            val saveBottomPadding =  layoutApprovalStatus.paddingBottom

            tvHeaderId.text = pengembalianHeaderItem.penerimaanUniqueID.toString()
            tvCreatorNamePref.text = "by "
            tvCreatorName.text = pengembalianHeaderItem.pembuat.toString()
            tvTanggalPengembalian.text = tglPenerimaan
            tvNoBuktiPenerimaan.text = pengembalianHeaderItem.noBuktiPenerimaan.toString()
            tvJenisPenerimaanText.text = pengembalianHeaderItem.jenisPenerimaanText.toString()
            // "0" labels the name "Diterima Dari" and "1" labels it "Pengembalian Oleh"; any other
            // value leaves this text as it was.
            if (pengembalianHeaderItem.tipeTransaksi.equals("0")){
                tvDiterimaDariText.text = "Diterima Dari: "+ pengembalianHeaderItem.diterimaDariText
            }else if (pengembalianHeaderItem.tipeTransaksi.equals("1")){
                tvDiterimaDariText.text = "Pengembalian Oleh: "+ pengembalianHeaderItem.diterimaDariText
            }
            // A null status throws here; its lower-cased form picks the badge drawable below, and
            // a status matching none of the four cases keeps the previous background.
            tvApprovalStatus.text = pengembalianHeaderItem.status_Approval!!.toUpperCase()
            when( pengembalianHeaderItem.status_Approval!!.toLowerCase()) {
                "not posted" -> {
                    layoutApprovalStatus.background = AppCompatResources.getDrawable(
                        context, R.drawable.grey_bubble)
                }
                "on progress" -> {
                    layoutApprovalStatus.background = AppCompatResources.getDrawable(
                        context, R.drawable.blue_bubble)
                }
                "approved" -> {
                    layoutApprovalStatus.background = AppCompatResources.getDrawable(
                        context, R.drawable.green_bubble)
                }
                "rejected"-> {
                    layoutApprovalStatus.background = AppCompatResources.getDrawable(
                        context, R.drawable.red_bubble)
                }
            }

            // The avatar URL is the configured base URL plus the creator's NIK; a failed load
            // shows profile_placeholder, and the image is cropped to a circle.
            var creatorImageSource = sessionManager.urlConfig + "assets/images/avatar/" + pengembalianHeaderItem.pembuatNIK + ".jpg"

            Glide.with(context).load(creatorImageSource)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.profile_placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imageViewCreatorProfile)
            layoutApprovalStatus.setPadding(saveLeftPadding, saveTopPadding, saveRightPadding, saveBottomPadding)
        }
    }

    /**
     * The diff is computed against the old repos before the swap, and the swap comes before
     * dispatchUpdatesTo, because its notifications make RecyclerView read getItemCount and rebind
     * from repos. The passed list is stored by reference, so later edits to it bypass the diff.
     */
    fun updatePengembalianHeader(spaheaders: MutableList<PengembalianHeaderEnt>, currentPage: Int) {
        val diffCallback = HeaderListItemDiffCallback(this.repos, spaheaders)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        this.repos = spaheaders

        diffResult.dispatchUpdatesTo(this)
    }
}
