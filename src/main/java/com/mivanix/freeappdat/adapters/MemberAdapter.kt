/*
 * Supplies image drawable ids to a list view, chosen from the hair colour id stored in prefs.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, then binds the drawable
 * that getItem returns for that position. getItem reads prefs on every call, so a changed choice
 * shows up the next time rows are bound. The mixed "any" lists are shuffled once, when the adapter
 * is built.
 */
package com.mivanix.freeappdat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.mivanix.freeappdat.R
import com.mivanix.freeappdat.app.prefs

import java.util.Random

class MemberAdapter(val context: Context) : BaseAdapter() {
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val blonds = listOf(
            R.drawable.bl01, R.drawable.bl02, R.drawable.bl03, R.drawable.bl04, R.drawable.bl05, R.drawable.bl06)
    private val blackHairs = listOf(
            R.drawable.br01, R.drawable.br02, R.drawable.br03, R.drawable.br04, R.drawable.br05, R.drawable.br06)
    private val brunettes = listOf(
            R.drawable.sht01, R.drawable.sht02, R.drawable.sht03, R.drawable.sht04, R.drawable.sht05, R.drawable.sht06)
    private val reds = listOf(
            R.drawable.rj01, R.drawable.rj02, R.drawable.rj03, R.drawable.rj04, R.drawable.rj05, R.drawable.rj06)
    private val blondMen = listOf(
            R.drawable.mbl01, R.drawable.mbl02, R.drawable.mbl03, R.drawable.mbl04, R.drawable.mbl05, R.drawable.mbl06)
    private val blackHairMen = listOf(
            R.drawable.mbr01, R.drawable.mbr02, R.drawable.mbr03, R.drawable.mbr04, R.drawable.mbr05, R.drawable.mbr06)
    private val brunetteMen = listOf(
            R.drawable.msht01, R.drawable.msht02, R.drawable.msht03, R.drawable.msht04, R.drawable.msht05, R.drawable.msht06)
    private val redMen = listOf(
            R.drawable.mrj01, R.drawable.mrj02, R.drawable.mrj03, R.drawable.mrj04, R.drawable.mrj05, R.drawable.mrj06)

    /**
     * Each of the four lists has six entries, so each combined list holds 24. It is shuffled once
     * here, so the order stays fixed while this adapter lives but differs from one instance to the
     * next.
     */
    private val allMen = (blondMen + blackHairMen + brunetteMen + redMen).shuffled()
    private val allWomen = (blonds + blackHairs + brunettes + reds).shuffled()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is attached as the tag for later reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_member, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // Binding calls getItem each time, so the image follows the current prefs value rather
        // than the value held when the row was created.
        holder.ivGirl.setImageResource(getItem(position))

        return view
    }

    override fun getItem(position: Int): Int {
        // Zero or any id not listed falls back to blonds. For example, with any_male_hair at
        // position 3 the result is allMen[3], which is one of the 24 shuffled men. The count is
        // six, so only the first six shuffled entries are ever shown.
        return when (prefs.hairColorId) {
            R.id.black_man -> blackHairMen[position]
            R.id.black_woman -> blackHairs[position]
            R.id.blond_man -> blondMen[position]
            R.id.blond_woman -> blonds[position]
            R.id.brunet_man -> brunetteMen[position]
            R.id.brunet_woman -> brunettes[position]
            R.id.red_man -> redMen[position]
            R.id.red_woman -> reds[position]
            R.id.any_female_hair -> allWomen[position]
            R.id.any_male_hair -> allMen[position]
            else -> blonds[position]
        }
    }

    override fun getItemId(position: Int) = position.toLong()

    // Every selection shows as many entries as the blond list holds
    override fun getCount() = blonds.size

    private val random: Random by lazy { Random() }

    /**
     * Keeps the findViewById result so a recycled row skips that lookup.
     */
    private class ViewHolder(var view: View) {
        val ivGirl: ImageView = view.findViewById(R.id.iv_girl)
    }

}
