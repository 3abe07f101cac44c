/*
 * Shows members in the gv_girls grid through MemberAdapter. goBack simply finishes. getAcquainted
 * opens DatingActivity in a fresh task, clearing this screen and the rest of the old task.
 */
package com.mivanix.freeappdat.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.mivanix.freeappdat.R
import com.mivanix.freeappdat.adapters.MemberAdapter
import kotlinx.android.synthetic.main.activity_results.*

class ResultsActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_results)
		gv_girls.adapter = MemberAdapter(this)
	}

	fun goBack(v: View) = finish()

	fun getAcquainted(v: View) {
		Intent(this@ResultsActivity, DatingActivity::class.java).apply {
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
		}.also { startActivity(it) }
	}
}
