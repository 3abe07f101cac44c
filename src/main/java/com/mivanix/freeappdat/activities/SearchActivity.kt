/*
 * Lets the user pick a hair colour, stored in prefs, and then opens ResultsActivity after a fake
 * search delay. A stored hair colour id of zero means nothing has been picked yet; any other value
 * sends onCreate straight to the results screen. beginSearch puts the screen into a busy state and
 * posts searchRunnable on the handler. The runnable clears that busy state and starts the results,
 * and onDestroy removes it if it is still pending.
 */
package com.mivanix.freeappdat.activities

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.PopupMenu
import android.view.View

import com.mivanix.freeappdat.R
import com.mivanix.freeappdat.app.prefs

import kotlinx.android.synthetic.main.activity_search.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class SearchActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so beginSearch and onDestroy rely on onCreate having run first.
     */
    private lateinit var handler: Handler

    /**
     * Restoring the progress bar and button before leaving means the screen is usable again when
     * the user comes back from the results.
     */
    private val searchRunnable = Runnable {
        progress_bar.visibility = View.INVISIBLE
        bBeginSearch.setText(R.string.begin_search)
        bBeginSearch.isEnabled = true
        startActivity<ResultsActivity>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        progress_bar.visibility = View.INVISIBLE
        // This activity stays on the back stack, so pressing back from the results returns here.
        if (prefs.hairColorId != 0) {
            startActivity<ResultsActivity>()
        }
        handler = Handler()
    }

    override fun onResume() {
        super.onResume()
        // With no stored choice, the label goes back to its prompt text.
        if (prefs.hairColorId == 0) {
            tv_hair_color.setText(R.string.hair_color)
        }
    }

    override fun onDestroy() {
        // A search still pending opens no results once this screen is gone.
        handler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    fun chooseHairColor(view: View) {
        val popup = PopupMenu(this, view)
        popup.setOnMenuItemClickListener {
            // MemberAdapter.getItem matches on this menu item id, so every id in both hair menus
            // must match one of its cases.
            prefs.hairColorId = it.itemId
            tv_hair_color.text = it.title
            true
        }
        // The gender radio button decides which set of hair ids can be stored.
        if (rb_male.isChecked) popup.inflate(R.menu.hair_color_picker_male)
        else popup.inflate(R.menu.hair_color_picker_female)
        popup.show()
    }

    fun chooseEyeColor(view: View) {
        val popup = PopupMenu(this, view)
        popup.setOnMenuItemClickListener {
            // The eye colour only changes the label and is never stored.
            tv_eye_color.text = it.title
            true
        }
        popup.inflate(R.menu.eye_color_picker)
        popup.show()
    }

    @Suppress("UNUSED_PARAMETER")
    fun goBack(view: View?) {
        onBackPressed()
    }

    fun beginSearch(v: View) {
        if (prefs.hairColorId != 0) {
            progress_bar.visibility = View.VISIBLE
            bBeginSearch.setText("")
            bBeginSearch.isEnabled = false
            // Clearing any earlier post first keeps at most one search pending.
            handler.removeCallbacks(searchRunnable)
            handler.postDelayed(searchRunnable, 1750)
        } else {
            toast(R.string.need_more_info_msg)
        }
    }
}
