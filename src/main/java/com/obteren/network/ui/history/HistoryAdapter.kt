/*
 * Shows a list of history records in a RecyclerView, one card per record built from the
 * item_history layout. onCreateViewHolder inflates the row, and onBindViewHolder fills it: the
 * date header strip, an optional per-record color, the duration with a unit label, the date, the
 * location and the time range. bindView then hooks the card tap to the ClickListener so the host
 * receives the tapped record. Two helpers reformat timestamp strings with patterns from Constants
 * and return an empty string when parsing fails.
 */
package com.obteren.network.ui.history

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obteren.network.R
import com.obteren.network.data.model.response.HistoryData
import com.obteren.network.utils.Constants
import com.obteren.network.utils.TextUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat

class HistoryAdapter(
        val context: Context,
        val items: List<HistoryData>,
        val listener: ClickListener
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * Holds the CREATED_DATE text of whichever row was bound last, so its value follows bind order
     * rather than list position.
     */
    var dateTemp = "";

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val header = items[position].headerShow
        // Each record's headerShow flag decides this. GONE rather than INVISIBLE means a hidden
        // header takes no space in the row.
        if(header){
            holder.llDate.visibility = View.VISIBLE
        }else{
            holder.llDate.visibility = View.GONE
        }
        // One color string is parsed with Color.parseColor, for example "#FF5722". It then tints
        // the dot, the date text, the card background and both total-hours labels, so every
        // colored part of a row matches.
        if(!TextUtils.isEmpty(items[position].color)){
            val colorDrawable = ColorDrawable(Color.parseColor(items[position].color!!))
            holder.imgDot.setImageDrawable(colorDrawable)
            holder.txtDate.setTextColor(Color.parseColor(items[position].color!!))
            holder.cardHistoryDetails.setBackgroundColor(Color.parseColor(items[position].color!!))
            holder.tTotalHours.setTextColor(Color.parseColor(items[position].color!!))
            holder.txtTotalHours.setTextColor(Color.parseColor(items[position].color!!))
        } else {
            // A recycled holder would keep the previous row's colors: back to the layout's.
            holder.imgDot.setImageResource(R.drawable.circle_light_blue_home)
            holder.txtDate.setTextColor(Color.BLACK)
            holder.cardHistoryDetails.setBackgroundColor(Color.WHITE)
            holder.tTotalHours.setTextColor(Color.BLACK)
            holder.txtTotalHours.setTextColor(Color.BLACK)
        }
        var hours = ""
        var minutes = ""
        // The duration is split on ":", and the first two parts are taken as hours and minutes.
        // For example, "01:30:00" gives hours "01" and minutes "30".
        var duration = items[position].OD_DURATION.toString().split(":")
        if (duration != null) {
            hours = duration[0]
            minutes = duration[1]
        }

        dateTemp=items[position].CREATED_DATE.toString()
        var time = ""

        // Pick the unit label from the hour and minute parts of the duration
        if(hours == "00" && minutes =="00") {
            time = items[position].OD_DURATION + " " + context.getString(R.string.seconds)

        }else if (hours =="00" && minutes !="00"){
            time = items[position].OD_DURATION + " " + context.getString(R.string.minutes)

        }else{
            time = items[position].OD_DURATION + " " + context.getString(R.string.hours)

        }

        holder.txtTotalHours.text = time
        holder.txtDate.text = dateTemp
        // These two views are nullable, so `?.` skips the assignment when the layout has no view
        // with that id.
        holder.txtLocation?.text = items[position].START_PROGRAM_LOCATION_NAME
        holder.txtTime?.text = items[position].START_PROGRAM_TIME + " to " + items[position].END_PROGRAM_TIME



        // Runs on every bind and replaces the click handler with one that captures the current
        // record, so a recycled holder reports the row it now shows.
        holder.bindView(context, items[position], listener)
    }

    /**
     * Parses the full timestamp with the date-time pattern and re-emits only the date part. Any
     * parse failure gives "".
     */
    fun changeDateFormat(dateTime: String): String {
        return try {
            val date = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddTHHmmss).parse(dateTime)
            val spf = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMdd)
            return spf.format(date.time).toString()

        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Same parsing as changeDateFormat, but the output is only the hour and minute pattern. Both
     * branches return a String even though the type allows null.
     */
    fun changeTimeFormat(dateTime: String): String? {
        return try {
            val date = SimpleDateFormat(Constants.DATE_FORMAT_yyyyMMddTHHmmss).parse(dateTime)
            val spf = SimpleDateFormat(Constants.DATE_FORMAT_HHmm)
            return spf.format(date.time).toString()

        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val llDate: LinearLayout = itemView.findViewById(R.id.ll_date)
        val imgDot: CircleImageView= itemView.findViewById(R.id.img_dot)
        val txtDate: TextView = itemView.findViewById(R.id.txt_date)
        val cardHistoryDetails: CardView = itemView.findViewById(R.id.card_history_details)
        val imgMap: ImageView = itemView.findViewById(R.id.img_map)
        val txtLocation: TextView? = itemView.findViewById(R.id.txt_location)
        val txtTime: TextView? = itemView.findViewById(R.id.txt_time)
        val tTotalHours: TextView = itemView.findViewById(R.id.t_total_hours)
        val txtTotalHours: TextView= itemView.findViewById(R.id.txt_total_hours)

        fun bindView(context: Context, item: HistoryData, listener: ClickListener) {

            cardHistoryDetails.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    /**
     * Implemented by the screen hosting the list to react to a tapped history card.
     */
    interface ClickListener {
        fun onItemClick(item: HistoryData)
    }

}
