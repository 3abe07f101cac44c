// Stand-in for the Anko calls this app makes (Anko is served by no registry here): alert dialogs,
// startActivity<T>() and toast, built on the Android framework's AlertDialog, Intent and Toast.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

class AlertBuilder(context: Context) {
    val builder = AlertDialog.Builder(context)

    fun positiveButton(textId: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textId) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(textId: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textId) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(messageId: Int, titleId: Int, init: AlertBuilder.() -> Unit) =
        AlertBuilder(this).apply {
            builder.setMessage(messageId).setTitle(titleId)
            init()
        }

/**
 * Takes no extras, unlike Anko's startActivity<T>, which accepts key-value pairs to put into the
 * intent.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

fun Context.toast(messageId: Int) = Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
