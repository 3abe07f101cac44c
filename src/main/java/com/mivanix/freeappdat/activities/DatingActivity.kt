/*
 * Hosts a web page, opened from the string resource external_url, through a WebActivities helper.
 * The activity forwards its creation, back-press, activity-result and state save/restore callbacks
 * to that helper. Setting prefs.isDating makes MainActivity send every later launch straight here.
 */
package com.mivanix.freeappdat.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.mivanix.freeappdat.R
import com.mivanix.freeappdat.app.prefs
import com.mivanix.freeappdat.webClasses.WebActivities
import org.jetbrains.anko.alert

class DatingActivity : AppCompatActivity() {

	private val webActivities: WebActivities by lazy { WebActivities(this) }

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_dating)
		webActivities.apply {
			onCreate()
			openUrl(getString(R.string.external_url), false)
		}
		prefs.isDating = true
	}

	override fun onBackPressed() {
		// This is cleared before any back handling, so a later MainActivity start does not call
		// goForward automatically.
		prefs.hairColorId=0
		// A true result means the helper consumed the back press. Otherwise an exit confirmation
		// is shown.
		if (webActivities.onBackPressed()) return
		else alert(R.string.exit_dialog_msg, R.string.exit_dialog_title) {
			positiveButton(R.string.ok) { finish() }
			negativeButton(R.string.cancel) { it.dismiss() }
		}.show()
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		webActivities.onActivityResult(requestCode, resultCode, data)
	}

	public override fun onSaveInstanceState(outState: Bundle?) {
		super.onSaveInstanceState(outState)
		webActivities.onSaveInstanceState(outState)
	}

	public override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
		super.onRestoreInstanceState(savedInstanceState)
		webActivities.onRestoreInstanceState(savedInstanceState)
	}

}
