/*
 * Fills a scrolling menu with content records read from Realm for the app code, chosen by the
 * category key held in spm.shownMenuListCategory. Group keys map to a flag search or to a union of
 * several category searches, and each group has its own sort field and direction. Any other key is
 * searched as a single category name. Each record then passes through visibility and item-code
 * filters before makeMenuTitle builds a row for it. Tapping a row hands the item code and the
 * profile list to sendPreResult. Both the top-bar back button and the system back key open
 * TopActivity.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.realm.RealmResults
import io.realm.Sort
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.make.classes.makeMenuTitle
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams

class MenuListActivity : CustomActivity() {

    /**
     * Holds the query result chosen in onCreate; it is assigned there before the loop reads it.
     */
    lateinit var contentnsInfoDatas: RealmResults<ContentsInfoParams>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_list)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        // Initializes the setting.
        initialize(progressBar)

        // Set a button action to go back.
        val backButton = findViewById<Button>(R.id.backButton)
        backButton.setOnClickListener {
            presentNextActivity(this,
                    Intent(this, TopActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
        }

        // "special" and "additional" search the flags field and put the newest openedAt first.
        // "free" sorts orderNum descending, the life, love and marriage groups sort orderNum
        // ascending, and a single category sorts openedAt ascending.
        contentnsInfoDatas = when (spm.shownMenuListCategory) {
            "special" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("flags", "popular").findAll().sort("openedAt", Sort.DESCENDING)
            }
            "additional" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("flags", "hot").findAll().sort("openedAt", Sort.DESCENDING)
            }
            "free" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("category", "完全無料")
                        .or().contains("category", "限定無料").findAll().sort("orderNum", Sort.DESCENDING)
            }
            "life" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("category", "仕事")
                        .or().contains("category", "人生").or().contains("category", "金運").findAll().sort("orderNum", Sort.ASCENDING)
            }
            "love" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("category", "不倫")
                        .or().contains("category", "恋愛").or().contains("category", "復縁")
                        .or().contains("category", "片想い").or().contains("category", "2人の宿縁")
                        .or().contains("category", "官能").or().contains("category", "恋の行方")
                        .or().contains("category", "苦しい恋").or().contains("category", "あの人の気持ち").findAll().sort("orderNum", Sort.ASCENDING)
            }
            "marriage" -> {
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("category", "結婚")
                        .or().contains("category", "出会い").findAll().sort("orderNum", Sort.ASCENDING)
            }
            else -> {
                // A stored text value of "null" counts as no selection and falls back to a fixed
                // default category instead of searching for the word itself.
                val category = if (spm.shownMenuListCategory == "null") {
                    "あの人の気持ち"
                } else {
                    spm.shownMenuListCategory
                }
                realmManager.getContentsInfoQuery(Prefix.appCode).contains("category", category)
                        .findAll().sort("openedAt", Sort.ASCENDING)
            }
        }

        val profileDatas = realmManager.getProfile()
        // Add items.
        for (contentsInfo in contentnsInfoDatas) {
            // Because && binds tighter than ||, a record passes when the key contains none of
            // "love", "marriage" and "life", or when its flags contain "recommend". In the love,
            // marriage and life groups, only recommended records are therefore listed.
            if (!spm.shownMenuListCategory.contains("love") &&
                    !spm.shownMenuListCategory.contains("marriage") &&
                    !spm.shownMenuListCategory.contains("life") ||
                    contentsInfo.flags.contains("recommend")) {
                // Records must also count as released. Daily, slide-daily and basic fortune items
                // and the tarot and see-through recommendation codes are left out here, even if
                // their category matches.
                if (checkMenuReleased(contentsInfo) &&
                        contentsInfo.itemcd != Prefix.dailyFortuneItemcd &&
                        contentsInfo.itemcd != Prefix.slideDailyFortuneItemcd &&
                        contentsInfo.itemcd != Prefix.basicFortuneItemcd1 &&
                        contentsInfo.itemcd != Prefix.basicFortuneItemcd2 &&
                        contentsInfo.itemcd !in Prefix.tarotRecommendItemcds &&
                        contentsInfo.itemcd !in Prefix.seeThroughRecommendItemcd) {
                    val isUpdateException = false
                    // With no stored profile, no row is marked as needing an update. Otherwise the
                    // mark comes from the appraisal-history lookup for this item and the id of the
                    // last profile in the list.
                    val needUpdate = if (profileDatas.size <= 0) {
                        false
                    } else {
                        val itemcd = contentsInfo.itemcd
                        realmManager.getAppraisalHistoryFound(Prefix.appCode, itemcd, profileDatas.last()!!.id)
                    }
                    // The trailing lambda is the row's tap action. It captures this record's item
                    // code, so each row sends its own code.
                    val menuTitle = makeMenuTitle(spm, this, idManager, contentsInfo,
                            Prefix.displaySize.x, true, needUpdate,
                            isUpdateException, 0, 0) {
                        sendPreResult(contentsInfo.itemcd, profileDatas)
                    }
                    // Rows are appended in the order of the sorted query result.
                    findViewById<LinearLayout>(R.id.menuList).addView(menuTitle)
                }
            }
        }
    }

    /**
     * After the default back handling, TopActivity is opened explicitly, so the system back key
     * ends on the same screen as the top-bar back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        presentNextActivity(this, Intent(this, TopActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
    }
}
