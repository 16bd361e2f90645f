/*
 * Opens the entry form address through a view intent, so whichever app can show the page takes
 * over.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.net.Uri

// コンテストのエントリーフォームを開く
class ContestEntryAction(val activity: TopActivity) : () -> Unit {

    override fun invoke() {
        val uri = Uri.parse("https://docs.google.com/forms/d/YOUR_CONTEST_FORM_ID/viewform")
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
