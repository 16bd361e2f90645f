/*
 * Shared helpers: delayed work on the main thread, debug logging, a helper that turns a Boolean
 * into a nullable value, and alert dialogs that close only through their buttons.
 */
package jp.co.jalralio.ruge.commons

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import jp.co.jalralio.ruge.activity.EmptyCallback

object CommonMethods {

    // delayMillis ミリ秒後にメインスレッドで action を実行する
    fun delayProcess(delayMillis: Long, action: () -> Unit) {
        // The action runs on the main thread, whichever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    }

    fun print(message: String) {
        // Logged at debug level under the tag "ruge".
        Log.d("ruge", message)
    }
}

// レシーバーがtrueならotherを、falseならnullを返す
fun <T> Boolean.then(other: T): T? = if (this) other else null

fun getColor(context: Context, id: Int): Int = context.getColor(id)

// OKボタンだけのダイアログ
fun showAlertDialog(activity: Activity, title: String, message: String, okText: String, okAction: () -> Unit) {
    // Not cancelable, so Back or a tap outside cannot close it; the user must press OK.
    AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okText) { _, _ -> okAction() }
            .show()
}

// OKとキャンセルのボタンがあるダイアログ
fun showAlertDialog(activity: Activity, title: String, message: String, okText: String, cancelText: String,
                    okAction: () -> Unit, cancelAction: () -> Unit = EmptyCallback) {
    // The default cancel action does nothing, so only OK has an effect unless a cancel action is
    // passed.
    AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(okText) { _, _ -> okAction() }
            .setNegativeButton(cancelText) { _, _ -> cancelAction() }
            .show()
}

/**
 * Needs its own JVM name, because otherwise it would compile to the same static
 * showAlertDialog(Activity, String, String, String, Function0) as the top-level overload in this
 * file's class.
 */
@JvmName("showAlertDialogOf")
fun Activity.showAlertDialog(title: String, message: String, okText: String, okAction: () -> Unit) =
        showAlertDialog(this, title, message, okText, okAction)
