/*
 * Screen for one menu. It reads the item code saved by the previous screen and shows either the
 * saved reading or the pre-result trial, built row by row with makeSubMenu. When the menu is
 * neither a result nor a trial, it asks for a fresh reading through sendResult, which replaces
 * this screen with a result screen. Trial rows lead to seeNext, which asks for a review or opens
 * the membership screen.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.showAlertDialog
import jp.co.jalralio.ruge.commons.then
import jp.co.jalralio.ruge.make.classes.makeSubMenu
import jp.co.jalralio.ruge.model.realm.PreResultParams
import jp.co.jalralio.ruge.model.realm.ResultSubMenuParams

/**
 * The selected menu's pre-result, or with EXTRA_IS_RESULT its reading. Without a contract (a
 * review for the recommend menus) the pre-result is the trial; with one, the menu is read.
 */
open class PreResultActivity : CustomActivity() {

    // 鑑定済みのメニューを追加更新として表示するか
    open val isAdditionalUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_result)
        initialize(findViewById(R.id.progressBar))
        findViewById<Button>(R.id.backButton).setOnClickListener { finish() }

        // Set by setSelectedData before this screen opened; when nothing is saved, an empty
        // selection is read.
        val itemcd = realmManager.selectedData.itemcd
        val contentsInfo = realmManager.getContentsInfo(Prefix.appCode, itemcd)
        val profileDatas = realmManager.getProfile()
        val isResult = intent.getBooleanExtra(EXTRA_IS_RESULT, false)
        val isRecommend = itemcd in Prefix.tarotRecommendItemcds || itemcd in Prefix.seeThroughRecommendItemcd
        // A recommend menu not yet reviewed is a trial. An ordinary menu with a non-empty
        // contractDate is not a trial, and nothing is a trial while isResult is set.
        val isTrial = !isResult && if (isRecommend) !spm.isReviewd else spm.contractDate == ""
        if (!isResult && !isTrial) {
            // Reads the menu right away; the result screen it opens replaces this one.
            sendResult(itemcd, profileDatas, javaClass.simpleName)
            return
        }

        findViewById<TextView>(R.id.menuTitle).text = contentsInfo.name.replace("<br>", "\n")
        val subMenuList = findViewById<LinearLayout>(R.id.subMenuList)
        if (isResult) {
            // sendResult saves results under the last profile's id, so the same profile is read
            // back here.
            for (result in realmManager.getResult(itemcd, profileDatas.last().id)) {
                // Holds only the sub-menu title, so that makeSubMenu gets a title for each result
                // row.
                val preResult = PreResultParams()
                preResult.subMenuTitle = result.subMenuTitle
                subMenuList.addView(makeSubMenu(this, spm, idManager, contentsInfo, preResult, result,
                        "", false, false, isRecommend, EmptyCallback))
            }
        } else {
            // then gives null when isAdditionalUpdate is false, so ordinary trials get an empty
            // guidance text.
            val guidanceText = isAdditionalUpdate.then("追加更新された鑑定です。続きは月額会員の方がご覧になれます。") ?: ""
            for (preResult in realmManager.getPreResult(itemcd)) {
                // Wraps the pre-result's id and body as a result for makeSubMenu.
                val trialResult = ResultSubMenuParams()
                trialResult.id = preResult.id
                trialResult.body = preResult.body
                subMenuList.addView(makeSubMenu(this, spm, idManager, contentsInfo, preResult, trialResult,
                        guidanceText, isAdditionalUpdate, true, isRecommend) { seeNext(itemcd, isRecommend) })
            }
        }
    }

    // おすすめメニューはレビューのお願い、その他は月額会員の登録へ
    private fun seeNext(itemcd: String, isRecommend: Boolean) {
        // OK marks the review as done before opening the store page, so the next visit to a
        // recommend menu reads it directly. NO does nothing.
        if (isRecommend) {
            showAlertDialog(this, Prefix.isReviewdMainMessage, Prefix.isRecommendMessage, "OK", "NO", {
                spm.isReviewd = true
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Prefix.packageName)))
            })
        } else {
            // simpleName gives the actual screen class, so AdditionalUpdateActivity is recorded
            // under its own name.
            realmManager.setSelectedData(itemcd, javaClass.simpleName)
            presentNextActivity(this, Intent(this, InductionActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
        }
    }
}
