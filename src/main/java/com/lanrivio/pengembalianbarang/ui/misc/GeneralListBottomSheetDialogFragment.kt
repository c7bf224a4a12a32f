/*
 * The adapter exists from construction, so rows can arrive through onListLoaded before or after
 * onCreateView, and onCreateView wires clicks, search and the RecyclerView to that same adapter. A
 * tap on either kind of row forwards the item to the activity and then dismisses the sheet. Each
 * change to the search text is passed to the adapter's filter.
 */
package com.lanrivio.pengembalianbarang.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanrivio.pengembalianbarang.R
import com.lanrivio.pengembalianbarang.data.CommonDropDownListEnt
import com.lanrivio.pengembalianbarang.data.CommonEnt
import com.lanrivio.pengembalianbarang.data.ListItem
import unnamed.onChange

/**
 * Picker sheet: shows the rows handed to onListLoaded under the "title" argument, narrows them by
 * the search box, and hands a tapped row to the hosting activity's GeneralBottomSheetListener.
 */
class GeneralListBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * onListClick receives CommonEnt rows and onListDDLClick receives CommonDropDownListEnt rows;
     * which one fires depends on the kind of row tapped.
     */
    interface GeneralBottomSheetListener {
        fun onListClick(itemList: CommonEnt)
        fun onListDDLClick(itemList: CommonDropDownListEnt)
    }

    lateinit var viewBottomSheet: View

    /**
     * Built once per fragment instance and kept when the view is recreated; the click and filter
     * hooks are set again on each onCreateView.
     */
    private val generalListAdapter = GeneralListAdapter(ArrayList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBottomSheet = inflater.inflate(R.layout.bottom_sheet_general_list, container, false)
        viewBottomSheet.findViewById<TextView>(R.id.bottom_sheet_title).text = arguments?.getString("title")

        // An activity that does not implement GeneralBottomSheetListener makes this cast throw
        // ClassCastException when the view is created.
        val listener = activity as GeneralBottomSheetListener
        generalListAdapter.setClickListener {
            listener.onListClick(it)
            dismiss()
        }
        generalListAdapter.setClickListenerDDL {
            listener.onListDDLClick(it)
            dismiss()
        }
        viewBottomSheet.findViewById<RecyclerView>(R.id.bottom_sheet_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = generalListAdapter
        }
        viewBottomSheet.findViewById<EditText>(R.id.bottom_sheet_search).onChange {
            generalListAdapter.filter.filter(it)
        }
        // Fixed lists arrive before the view exists; fetched ones hide the animation when they come.
        if (generalListAdapter.itemCount > 0) {
            viewBottomSheet.findViewById<View>(R.id.loading_animation_view).visibility = View.GONE
        }
        return viewBottomSheet
    }

    fun onListLoaded(list: List<ListItem>) {
        // Adds to the rows the adapter already holds rather than replacing them: the picker test
        // sees 2 rows become 3 after one more call.
        generalListAdapter.addDataLists(list)
    }
}
