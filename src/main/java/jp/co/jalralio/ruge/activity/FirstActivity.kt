/*
 * Start screen that downloads the menu catalogue into Realm, then moves on to profile
 * registration.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.os.Bundle
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R

// 初回起動画面: メニュー一覧を取得して、プロフィール登録へ進む
class FirstActivity : CustomActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        initialize(findViewById(R.id.progressBar))
        loadContentsInfo()
    }

    private fun loadContentsInfo() {
        // The error callback calls this method again, so each OK on the connection error dialog
        // retries, with no limit.
        request(Prefix.contentsInfoUrl(Prefix.appCode), null, { loadContentsInfo() }) { response ->
            realmManager.saveContentsInfo(response.getJSONArray("contentsInfo"))
            // Set to 1 here; SubmitClickListener raises it to 2 after a profile is saved.
            spm.accessContents = 1
            // Finishing this screen keeps Back from returning to it.
            presentNextActivity(this, Intent(this, RegisterActivity::class.java), true, ACTIVITY_ANIME_RIGHT)
        }
    }
}
