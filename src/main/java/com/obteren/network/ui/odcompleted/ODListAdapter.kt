/*
 * Fills a RecyclerView with one item_od_details row per RecentOdProgramDetails in listItems, which
 * is read by position and never changed here. onCreateViewHolder inflates a row and its ViewHolder
 * finds the four text fields once. onBindViewHolder then only sets their text from the item at
 * that position.
 */
package com.obteren.network.ui.odcompleted

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.data.model.response.RecentOdProgramDetails

class ODListAdapter(val context: Context, val listItems: List<RecentOdProgramDetails>)
    : RecyclerView.Adapter<ODListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater
                .inflate(R.layout.item_od_details, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemIndex = listItems[position]
        // The title is a row number, not a value from the item: position 0 shows the program
        // string followed by " 1", position 4 by " 5".
        holder.txtTitle.text = context.getString(R.string.program) + " " + (position + 1)
        holder.txtDuration.text = itemIndex.program_Duration
        holder.txtProgramStart.text = itemIndex.start_Program_Time
        holder.txtProgramEnd.text = itemIndex.end_Program_Time


    }

    /**
     * Looking the fields up once here means rebinding a recycled row only sets text and does not
     * search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtTitle = view.findViewById<TextView>(R.id.txt_title)
        val txtDuration = view.findViewById<TextView>(R.id.txt_duration)
        val txtProgramStart = view.findViewById<TextView>(R.id.txt_program_start_time)
        val txtProgramEnd = view.findViewById<TextView>(R.id.txt_program_end_time)
    }
}
