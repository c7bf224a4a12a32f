/*
 * Shows a mixed list of CommonEnt and CommonDropDownListEnt rows in a RecyclerView and narrows it
 * by a text query. The full source list lives in pictureEventList and the shown list in
 * pictureEvent. Every count, view type and bind reads pictureEvent, while addDataLists grows both
 * lists and NewFilter rebuilds pictureEvent from pictureEventList. Each row's type picks its
 * holder, and clicks reach the lambdas given through setClickListener or setClickListenerDDL,
 * which must be set before a row of that type is clicked.
 */
package com.lanrivio.pengembalianbarang.ui.misc

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.ListItem

import java.util.Locale

class GeneralListAdapter (cryptocurrencies: MutableList<CommonEnt>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable{

    lateinit var itemClick : (CommonEnt) -> (Unit)
    lateinit var itemClickDDLGeneral : (CommonDropDownListEnt) -> (Unit)

    /**
     * Source list that every filter pass reads; after init it is the same list object the
     * constructor got, so addDataLists also grows the caller's list.
     */
    var pictureEventList = arrayListOf<ListItem>()

    /**
     * Shown list; it starts empty, so no rows appear until addDataLists or a filter pass fills it.
     */
    var pictureEvent = arrayListOf<ListItem>()

    init {
        pictureEventList = cryptocurrencies as ArrayList<ListItem>
    }

    override fun getFilter(): Filter {
        return mfilter
    }
    /**
     * One filter per adapter; getFilter returns this same instance on each call.
     */
    var mfilter = NewFilter(this)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both types inflate the same row layout; any view type other than TYPE_ALAT gets the
        // dropdown holder.
        return if (viewType == ListItem.TYPE_ALAT) {
            val view = inflater.inflate(R.layout.row_general_list, parent, false)
            GeneralListViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_general_list, parent, false)
            GeneralListDropdownViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return pictureEvent.size
    }

    override fun getItemViewType(position: Int): Int {
        return pictureEvent[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's type came from getItemViewType for this position, so the item cast below
        // matches it; types other than the two known ones are left unbound.
        when(holder.itemViewType){
            ListItem.TYPE_ALAT -> {
                val listItem = pictureEvent[position] as CommonEnt
                (holder as GeneralListViewHolder).apply {
                    generalListItem(listItem)
                    listItemText.setOnClickListener {
                        // Rows marked "(USED)" ignore clicks
                        if (!listItemText.text.toString().contains("(USED)")){
                            itemClick(listItem)
                        }
                    }
                }
            }
            ListItem.TYPE_DDL -> {
                val listItem = pictureEvent[position] as CommonDropDownListEnt
                (holder as GeneralListDropdownViewHolder).apply {
                    generalListItem(listItem)
                    listItemText.setOnClickListener {
                        itemClickDDLGeneral(listItem)
                    }
                }
            }
        }
    }

    fun addDataLists(cryptocurrencies: List<ListItem>) {
        val previousSize = pictureEvent.size
        pictureEventList.addAll(cryptocurrencies)
        // Only the new items are appended to both lists. Example: 3 shown and 3 in source, then
        // adding 2 gives 5 in each and an insert of 2 at position 3.
        pictureEvent.addAll(cryptocurrencies)
        notifyItemRangeInserted(
            previousSize,
            pictureEvent.size - previousSize
        )
    }

    inner class NewFilter(var mAdapter: GeneralListAdapter): Filter() {
        protected override fun performFiltering(charSequence: CharSequence): FilterResults {
            // Runs off the main thread, so the matches go to a new list; publishResults shows it
            // on the main thread.
            val filtered = arrayListOf<ListItem>()
            val results = FilterResults()
            // An empty query restores every source item, of any type.
            if (charSequence.isEmpty()) {
                filtered.addAll(pictureEventList)
            } else {
                // Example: the query "  Bor " becomes "bor" and matches the name "Bor (USED)", so
                // used rows still show and only their clicks are ignored.
                val filterPattern =
                    charSequence.toString().toLowerCase(Locale.ROOT).trim { it <= ' ' }
                // With a non-empty query, items of neither known type are dropped.
                for (item in pictureEventList) {
                    if (item.type == ListItem.TYPE_ALAT) {
                        val commonEnt = item as CommonEnt
                        if (commonEnt.parameterName.lowercase(Locale.ROOT)
                                .contains(filterPattern)
                        ) {
                            filtered.add(commonEnt)
                        }
                    }
                    else if (item.type == ListItem.TYPE_DDL) {
                        val commonDropDownListEnt = item as CommonDropDownListEnt
                        if (commonDropDownListEnt.parameterName.lowercase(Locale.ROOT)
                                .contains(filterPattern)
                        ) {
                            filtered.add(commonDropDownListEnt)
                        }
                    }
                }
            }
            results.values = filtered
            results.count = filtered.size
            return results
        }

        protected override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // Replaces the shown list with the new one; later addDataLists calls append to it, so
            // their items show whatever the current query is until the next filter pass.
            mAdapter.pictureEvent = filterResults.values as ArrayList<ListItem>
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Stores the handler for TYPE_ALAT row clicks; itemClick is lateinit, so a click before this
     * call throws.
     */
    fun setClickListener(itemClick : (CommonEnt) -> Unit) {
        this.itemClick = itemClick
    }

    fun setClickListenerDDL(itemClick : (CommonDropDownListEnt) -> Unit) {
        this.itemClickDDLGeneral = itemClick
    }

    class GeneralListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var listItemText = itemView.findViewById<TextView>(R.id.list_item_row_txt)

        fun generalListItem(listItem : CommonEnt) {
            listItemText.text = listItem.parameterName

            // The check is case-sensitive. The else branch sets the normal style and gray color so
            // a recycled row that last held a used item does not keep the light gray.
            if (listItem.parameterName.contains("(USED)")){
                listItemText.setTypeface(listItemText.typeface, Typeface.ITALIC)
                listItemText.setTextColor(Color.LTGRAY)
            }
            else {
                listItemText.setTypeface(listItemText.typeface, Typeface.NORMAL)
                listItemText.setTextColor(Color.GRAY)
            }
        }
    }

    class GeneralListDropdownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var listItemText = itemView.findViewById<TextView>(R.id.list_item_row_txt)

        /**
         * Dropdown rows always get the plain look and have no used state.
         */
        fun generalListItem(listItem : CommonDropDownListEnt) {
            listItemText.text = listItem.parameterName
            listItemText.setTypeface(listItemText.typeface, Typeface.NORMAL)
            listItemText.setTextColor(Color.GRAY)
        }
    }
}
