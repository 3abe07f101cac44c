/*
 * Collects a profile: sex, name, birth date, height, weight, and hair and eye colour. On start it
 * refills the form from prefs, and goForward writes the values back before opening SearchActivity
 * for users aged 18 or over. The shared Calendar cal holds the birth date: onDateSet changes it,
 * isAgeOver18 compares it with today, and goForward stores it as prefs.dob. When prefs.isDating is
 * set, the form is skipped for DatingActivity. A nonzero prefs.hairColorId runs goForward right
 * after the form is filled.
 */
package com.mivanix.freeappdat.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.PopupMenu
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast
import com.mivanix.freeappdat.R
import com.mivanix.freeappdat.app.prefs
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MainActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

	/**
	 * Starts at the current time, so until a date is picked or loaded, the age check fails and
	 * goForward stores now as the birth date.
	 */
	private var cal = Calendar.getInstance()
	private val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.US)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_main)
		//set up UI from saved values
		if (prefs.isDating){
			// NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task.
			// The return skips filling a form that is being discarded.
			Intent(this@MainActivity, DatingActivity::class.java).apply {
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			}.also { startActivity(it) }
			return
		}
		if (prefs.isMale) {
			rb_male.isChecked = true
			rb_female.isChecked = false
		} else {
			rb_male.isChecked = false
			rb_female.isChecked = true
		}
		val name = prefs.name
		if (name.isNotEmpty()) findViewById<EditText>(R.id.etName).setText(name)
		val stamp = prefs.dob
		// Zero means no saved date. Otherwise cal moves to the saved date, so the picker and the
		// age check start from it.
		if (stamp != 0L) {
			cal.timeInMillis = stamp
			tv_dob.text = sdf.format(cal.time)
		}
		val h = prefs.height
		if (h != 0)
			findViewById<EditText>(R.id.etHeight).setText(h.toString())
		val w = prefs.weight
		if (w != 0)
			findViewById<EditText>(R.id.etWeight).setText(w.toString())

		val haircolor = prefs.hairColor
		if (haircolor.isNotEmpty()) tv_hair_color.text = haircolor

		val eyecolor = prefs.eyeColor
		if (eyecolor.isNotEmpty()) tv_eye_color.text = eyecolor
		if(prefs.hairColorId!=0)goForward(null)
	}

	/**
	 * This activity is also the listener, so the picked date arrives in onDateSet.
	 */
	fun chooseDob(view: View) = DatePickerDialog(
			this,
			this,
			/*same order- year, month, day*/
			cal.get(Calendar.YEAR),
			cal.get(Calendar.MONTH),
			cal.get(Calendar.DAY_OF_MONTH)
	).show()

	fun chooseHairColor(view: View) {
		val popup = PopupMenu(this, view)
		popup.setOnMenuItemClickListener { item: MenuItem ->
			tv_hair_color.text = item.title
			prefs.hairColor = item.title.toString()
			true
		}
		// The menu follows whichever sex button is checked when the field is tapped.
		if (rb_male.isChecked)
			popup.inflate(R.menu.hair_color_picker_male)
		else
			popup.inflate(R.menu.hair_color_picker_female)
		popup.show()
	}

	fun chooseEyeColor(view: View) {
		val popup = PopupMenu(this, view)
		popup.setOnMenuItemClickListener {
			tv_eye_color.text = it.title
			prefs.eyeColor = it.title.toString()
			true
		}
		popup.inflate(R.menu.eye_color_picker)
		popup.show()
	}

	fun goForward(view: View?) {
		// Empty or non-numeric text is only logged, so the previously saved height stays.
		try {
			prefs.height = Integer.parseInt(findViewById<EditText>(R.id.etHeight).text.toString())
		} catch (e: Exception) {
			Log.e("bla", "can't convert height")
		}

		try {
			prefs.weight = Integer.parseInt(findViewById<EditText>(R.id.etWeight).text.toString())
		} catch (e: Exception) {
			Log.e("bla", "can't convert weight")
		}

		prefs.name = findViewById<EditText>(R.id.etName).text.toString()
		prefs.dob = cal.timeInMillis
		prefs.isMale = rb_male.isChecked
		// Fields are saved even when the age check fails; only the navigation is blocked.
		if (checkAge())
			startActivity<SearchActivity>()
	}

	override fun onDateSet(datePicker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
		cal.apply {
			set(Calendar.YEAR, year)
			set(Calendar.MONTH, monthOfYear)
			set(Calendar.DAY_OF_MONTH, dayOfMonth)
		}
		tv_dob.text = sdf.format(cal.time)
		checkAge()
	}

	private fun checkAge(): Boolean {
		if (!isAgeOver18())
			Toast.makeText(
					this,
					getString(R.string.age_restriction),
					Toast.LENGTH_SHORT
			).show()
		else return true
		return false
	}

	private fun isAgeOver18(): Boolean {
		val c = Calendar.getInstance()
		var age = c.get(Calendar.YEAR) - cal.get(Calendar.YEAR)
		// The year difference drops by one if this year's birthday is still ahead. Example: birth
		// year 18 years back, birth month equal to today's month, birth day 20 and today's day 10,
		// so 18 becomes 17 and the check fails.
		if (cal.get(Calendar.MONTH) > c.get(Calendar.MONTH) ||
				cal.get(Calendar.MONTH) == c.get(Calendar.MONTH) && cal.get(Calendar.DATE) > c.get(Calendar.DATE))
			age--
		return age >= 18
	}

	override fun onBackPressed() {
		alert(R.string.exit_dialog_msg, R.string.exit_dialog_title) {
			positiveButton(R.string.ok) { finish() }
			negativeButton(R.string.cancel) { it.dismiss() }
		}.show()
	}
}
