/*
 * Supplies string rows for a spinner from the row_spinner layout, reusing rows through a
 * ViewHolder kept in each row's tag. getView draws the closed spinner item with its divider hidden
 * on a transparent background. getDropDownView draws the open list rows on colorPrimary and does
 * not change the divider's visibility. getCount and getItem read listItems directly, so the
 * adapter needs a non-null list.
 */
package com.velbevia.equalizer.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevia.equalizer.R

class SpinAdapter(context: Context?, objects: MutableList<String>?) : ArrayAdapter<String>(context, R.layout.row_spinner, objects) {

    private var mContext: Context? =null
    private var listItems: MutableList<String>?=null
    init {
        mContext = context
        listItems= objects
    }
    override fun getCount(): Int {
        // Throws NullPointerException when the adapter was built with a null list.
        return listItems!!.size
    }

    override fun getItem(position: Int): String {
        return listItems!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_spinner, parent, false)
            viewHolder = ViewHolder(convertView)
            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups on later calls.
            convertView!!.tag = viewHolder
        } else
            viewHolder = convertView.tag as ViewHolder

        val item = listItems!![position]
        viewHolder.tvName?.text = item
        viewHolder.vDivider?.visibility = View.GONE
        viewHolder.itemView?.setBackgroundColor(mContext?.resources?.getColor(R.color.transperent)!!)

        return convertView

    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            val inflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.row_spinner, parent, false)
            viewHolder = ViewHolder(convertView)
            convertView!!.tag = viewHolder
        } else
            viewHolder = convertView.tag as ViewHolder

        val item = listItems!![position]
        viewHolder.tvName?.text = item
        viewHolder.itemView?.setBackgroundColor(mContext?.resources?.getColor(R.color.colorPrimary)!!)

        return convertView
    }

    /**
     * Looks up the three child views once per inflated row. A field stays null if the layout lacks
     * that id, and the adapter's safe calls then skip it.
     */
    class ViewHolder(v: View) {
        var tvName: TextView? = null
        var vDivider: View? = null
        var itemView: RelativeLayout? = null

        init {
            tvName = v.findViewById(R.id.tvName)
            vDivider = v.findViewById(R.id.vDivider)
            itemView = v.findViewById(R.id.itemView)
        }
    }
}
