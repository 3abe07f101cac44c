/*
 * Boots the app through Robolectric the way a device launch does and prints the first screen as
 * text. The launcher activity named by the manifest's launch intent is built with that very
 * intent, and then the view tree is walked depth-first.
 */
package com.mivanix.freeappdat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as a device would, the manifest's Application and then its launcher activity,
 * and prints what the first screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a null pointer if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("${app.javaClass.simpleName} started ${launcher.simpleName}: ${activity.title}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // Branch order matters: EditText and CompoundButton are both TextViews, so they must be
        // tested before the plain TextView case, which would otherwise catch them.
        when (view) {
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
            is EditText -> println("${view.hint}: [${view.text}]")
            is CompoundButton -> println("(${if (view.isChecked) "x" else " "}) ${view.text}")
            is TextView -> println(view.text)
        }
    }
}
