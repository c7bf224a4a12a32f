/*
 * Shows an approval history as a RecyclerView timeline, with one row per ApprovalTrackingEnt. Rows
 * are read from repos, which starts empty, so nothing appears until updateApprovalTrackingData
 * supplies a list and DiffUtil applies the change. TimelineView derives each row's view type from
 * its position and the item count. The holder passes that type to its marker once, when it is
 * created.
 */
package com.lanrivio.spamobile.ui.approvalTracking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.ApprovalTrackingEnt
import com.lanrivio.pengembalianbarang.ui.timelineview.Orientation
import com.lanrivio.pengembalianbarang.ui.timelineview.TimelineView
import com.lanrivio.pengembalianbarang.ui.timelineview.VectorDrawableUtils

class TimelineAdapter(listTrackingEnt: List<ApprovalTrackingEnt>, orientation: Orientation, context: Context, mLinePadding: Boolean): RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>() {

    lateinit var mLayoutInflater: LayoutInflater
    var mFeedList: List<ApprovalTrackingEnt> = listTrackingEnt
    var mContext: Context = context
    var mOrientation: Orientation = orientation
    var mWithLinePadding: Boolean = mLinePadding
    private var repos: List<ApprovalTrackingEnt> = emptyList()

    override fun getItemViewType(position: Int): Int {
        return TimelineView.getTimeLineViewType(position, itemCount)
    }

    /**
     * Orientation and line padding choose one of four layouts; for example, vertical with padding
     * inflates item_timeline_line_padding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):TimelineViewHolder {
        this.mLayoutInflater = LayoutInflater.from(this.mContext)

        val view = if (mOrientation == Orientation.HORIZONTAL) {
            if (mWithLinePadding) {
                mLayoutInflater.inflate(R.layout.item_timeline_horizontal_line_padding, parent, false)
            } else {
                mLayoutInflater.inflate(R.layout.item_timeline_horizontal, parent, false)
            }
        } else {
            if (mWithLinePadding) {
                mLayoutInflater.inflate(R.layout.item_timeline_line_padding, parent, false)
            } else {
                mLayoutInflater.inflate(R.layout.item_timeline, parent, false)
            }
        }

        return TimelineViewHolder(view, viewType)
    }

    override fun getItemCount(): Int {
        return repos.size
    }

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        val timeLineModel = repos[position]
        // Status matches are exact and case-sensitive. "Posting" tints the marker with
        // colorPrimary, and any status other than the three listed gets the gray inactive marker.
        if (timeLineModel.status_Approve.equals("Posting")) {
            holder.timelineMarker.setMarker(ContextCompat.getDrawable(mContext, R.drawable.ic_marker), ContextCompat.getColor(mContext, R.color.colorPrimary))
        } else if (timeLineModel.status_Approve.equals("Approved")) {
            holder.timelineMarker.setMarker(mContext.getDrawable(R.drawable.ic_marker_active))
        } else if (timeLineModel.status_Approve.equals("Rejected")) {
            holder.timelineMarker.setMarker(mContext.getDrawable(R.drawable.ic_marker_rejected))
        } else {
            holder.timelineMarker.setMarker(
                VectorDrawableUtils.getDrawable(mContext, R.drawable.ic_marker_inactive, android.R.color.darker_gray
            ))
        }

        // Visibility is set in both branches because recycled holders may still be showing a
        // previous row's date.
        if (timeLineModel.approvalDate != null) {
            holder.timelineDate.visibility = View.VISIBLE
            holder.timelineDate.text = timeLineModel.approvalDate
        } else
            holder.timelineDate.visibility = View.GONE

        // For example, status "Approved" gives "Approved by " plus nama, while "Nothing" (after
        // trimming) gives the waiting text.
        if (timeLineModel.status_Approve.trim() != "Nothing"){
            holder.timelineMessage.text = "${timeLineModel.status_Approve} by ${timeLineModel.nama}"
        }else{
            holder.timelineMessage.text = "Waiting for approval by ${timeLineModel.nama}"
        }
    }

    fun updateApprovalTrackingData(trackingList: List<ApprovalTrackingEnt>){
        // The diff must compare the old repos with the new list before repos is replaced. After
        // the swap, dispatchUpdatesTo sends the notifications, so rebinds read the new list.
        val result = DiffUtil.calculateDiff(ApprovalTrackingListItemDiffCallback(repos, trackingList))
        repos = trackingList

        result.dispatchUpdatesTo(this)
    }

    class TimelineViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var timelineDate = itemView.findViewById<TextView>(R.id.text_timeline_date)
        var timelineMessage = itemView.findViewById<TextView>(R.id.text_timeline_title)
        var timelineMarker = itemView.findViewById<TimelineView>(R.id.time_marker)

        /**
         * The line style is fixed per holder, and RecyclerView reuses a holder only for rows of
         * the same view type.
         */
        init {
            timelineMarker.initLine(viewType)
        }

    }
}
