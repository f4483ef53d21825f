/*
 * Shows the campuses from a MapFeed.Buildings extra as a tappable list and returns the index of
 * the tapped row to the caller. onCreate builds a RecyclerView in code, installs it as the content
 * pane and gives CampusAdapter a copy of the campus list. Tapping a row sets RESULT_OK with a
 * "position" extra and finishes. The position follows the order of buildings.campus, so the caller
 * can look it up in the same list it sent.
 */
package com.talredex.Mirivex.XCampusMap.Activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mirivex.groupchat.ui.custom.SimpleDividerItemDecoration
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.R
import com.talredex.Mirivex.XCampusMap.Model.Campus
import com.talredex.Mirivex.XCampusMap.Model.MapFeed

open class CampusLocationList : BaseFrameActivity() {

    /**
     * Holds the extra read in onCreate. Only its campus list is used.
     */
    var buildings: MapFeed.Buildings? = null

    /**
     * This use to load the data on list on its creation.

     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = RecyclerView(context)
        listView.layoutManager = LinearLayoutManager(context)
        // Safe here because item changes do not alter the size of the RecyclerView, which fills
        // the pane.
        listView.setHasFixedSize(true)
        listView.addItemDecoration(SimpleDividerItemDecoration(context, true))
        setContentPane(listView)
        setActivityTitle("Location")
        val bundle = intent?.extras
        // The extra is read under the key "buildings". The caller must put a MapFeed.Buildings
        // there.
        buildings = bundle?.get("buildings") as MapFeed.Buildings
        if (buildings != null) {
            // Copies the campus list into a new ArrayList, so the adapter keeps its own list apart
            // from the model object.
            val data = ArrayList(buildings!!.campus)
            val adapter = CampusAdapter(data)
            listView.adapter = adapter
        }
    }

    inner class CampusAdapter(val campusList: ArrayList<Campus>) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.links_links_row, parent, false)
            return ItemViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return campusList.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Each row shows only the campus name, for example "North" for a campus at index 2.
            holder.textView.text = campusList?.get(position)?.name
            holder.itemView.setOnClickListener {
                // Return the chosen campus position to the caller
                val resultIntent = Intent()
                // position is captured when the row is bound, so a tap on the third row returns 2.
                resultIntent.putExtra("position", position)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the title view once per holder, so binding does not search the view tree again.
         */
        val textView = itemView.findViewById<TextView>(R.id.links_row_title)

    }
}
