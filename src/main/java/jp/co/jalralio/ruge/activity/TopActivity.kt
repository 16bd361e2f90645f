/*
 * Builds the top screen and branches on the launch counter spm.accessContents: 0 opens
 * FirstActivity, 1 asks for profile registration, and any other value wires up the full menu. In
 * that last branch, the newest stored ProfileParams drives several parts: the tarot selector, a
 * tarot card animation that chains timed steps into a result request, the see-through and GIF
 * menus, and the category buttons. The branch then shows at most one of a contest, survey or
 * review dialog, or otherwise an interstitial ad. initializeTopString runs before the branch
 * because the tarot button label is looked up by index in tarotSelectMenuNames, which it fills.
 * This screen increments the counter only in the full-menu branch.
 */
package jp.co.jalralio.ruge.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import java.net.URLEncoder
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.CommonMethods
import jp.co.jalralio.ruge.commons.showAlertDialog
import jp.co.jalralio.ruge.model.realm.ProfileParams
import kotlinx.android.synthetic.main.activity_top.*

class TopActivity : CustomActivity() {

    // タロット選択ボタンの表示名: Prefix.tarotRecommendItemcds と同じ順で、最後は未選択の案内
    val tarotSelectMenuNames = arrayListOf<String>()

    // Everything, including every click listener, is set up here, so the screen's behaviour is
    // fixed by the counter value read once at creation.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top)

        initializeTopString()

        // With 1 the layout stays visible but gets no menu listeners; its only action is the
        // dialog whose OK opens RegisterActivity. Any value other than 0 and 1, including negative
        // ones, takes the full branch.
        when (spm.accessContents) {
            0 -> {
                // アプリ初回起動時
                CommonMethods.print("◆0◆")
                presentNextActivity(this, Intent(this, FirstActivity::class.java), false, ACTIVITY_ANIME_KEEP)
            }
            1 -> {
                // 新規プロフィールの入力を促します。
                showAlertDialog(this,
                        "プロフィール登録画面へ移動します。",
                        "右上の新規登録ボタンからプロフィール登録を行なって下さい。「OK」を押すと登録画面に移動します。",
                        "OK", {
                    val intent = Intent(this, RegisterActivity::class.java)
                    presentNextActivity(this, intent, false, ACTIVITY_ANIME_RIGHT)
                })
            }
            else -> {
                // 1回目アプリ起動後のFromRegister、その後のFromTopActivity
                val profileRealm = RealmProvider.getRealmInstance()
                // All ProfileParams rows are fetched, and last() is treated as the current
                // profile. The same result set is passed to sendResult and to the GIF and
                // see-through helpers.
                val profileDatas = profileRealm.where(ProfileParams::class.java).findAll()

                // タロット選択ボタン
                topTarotSelectedMenu.tag = profileDatas.last()?.selectedTarotIndex?.toInt()
                // The tag holds the stored selectedTarotIndex and indexes tarotSelectMenuNames.
                // Indices 0 to n-1 are item names and index n is the prompt label. For example,
                // with three itemcds a stored index of 3 shows the prompt, and the animation area
                // then refuses to start.
                topTarotSelectedMenu.text = tarotSelectMenuNames[topTarotSelectedMenu.tag as Int]
                // The list itself is handled by TarotMenuClick; later code reads the button's tag
                // and text at the moment they are needed, not the values set here.
                topTarotSelectedMenu.setOnClickListener { startMenu() }
                // 結果選択ボタン
                topTarotShowResultButton.setOnClickListener {

                    // 結果待ち状態の設定
                    spm.wantShowResult = "0"
                    // 結果表示
                    sendResult("", profileDatas, "TopActivity")
                }

                // タロット選択アニメーション
                object : () -> Unit {

                    /**
                     * Starts true and is cleared only after the animation is scheduled. Taps that
                     * end in the "select an item" alert or the profile-shortage dialog leave it
                     * true, so the user can retry after fixing the cause.
                     */
                    var isNeverTouch = true

                    /**
                     * The anonymous object is invoked right after its declaration; its state
                     * survives because the listener installed here captures it.
                     */
                    override fun invoke() {

                        topTarotAnimationArea.setOnClickListener {

                            if (isNeverTouch) {

                                // Whether a selection exists is decided by the displayed text, not
                                // the tag, so this literal must match the last entry added in
                                // initializeTopString exactly.
                                if (topTarotSelectedMenu.text == "占う項目を選択してください▼") {

                                    showAlertDialog(this@TopActivity,
                                            "占う項目を選択してください。",
                                            "",
                                            "OK", {})
                                } else {

                                    // 鑑定項目の設定
                                    val selectItemcd = Prefix.tarotRecommendItemcds[topTarotSelectedMenu.tag.toString().toInt()]
                                    // 鑑定項目の取得
                                    val targetContentsInfoParams = realmManager.getContentsInfo(Prefix.appCode, selectItemcd)
                                    // プロフィール登録情報確認クエリ
                                    val profileParams = realmManager.lastProfile
                                    // 二人用メニューでプロフィール登録がなければ
                                    if (targetContentsInfoParams.person == "2" && profileParams!!.targetFullName == "") {
                                        // Items whose person field is "2" need a partner name in
                                        // the newest profile. An empty targetFullName sends the
                                        // user to registration instead of starting the animation.
                                        showAlertDialog(this@TopActivity,
                                                Prefix.preResultProfileShortageMainMessage,
                                                Prefix.preResultProfileShortageSubMessage,
                                                "OK", {
                                            val intent = Intent(this@TopActivity, RegisterActivity::class.java)
                                            presentNextActivity(this@TopActivity, intent, false, ACTIVITY_ANIME_RIGHT)
                                        })
                                    } else {

                                        // タロットアニメーション
                                        this.tarotAnimation()

                                        // Counting each delayProcess argument as milliseconds from
                                        // the tap: the card fade-in starts at 800,
                                        // DelayedFadeOutEnd at 1600, CardHurtFadeInAction at 2400,
                                        // this light growth at 3500 (lasting 2000), and sendResult
                                        // at 5500.
                                        CommonMethods.delayProcess(3500L, {

                                            // 2秒間画像最大
                                            val imageAnimationAlpha = ObjectAnimator.ofFloat(topTarotAnimationLight, "alpha", 0f, 1f)
                                            // The three ObjectAnimators are started back to back
                                            // with the same 2000 ms duration, so they run
                                            // together. scaleX and scaleY are given only an end
                                            // value, so they animate from the view's current scale
                                            // up to 1000.
                                            imageAnimationAlpha.duration = 2000
                                            imageAnimationAlpha.start()
                                            val imageAnimationScaleX = ObjectAnimator.ofFloat(topTarotAnimationLight, "scaleX", 1000f)
                                            imageAnimationScaleX.duration = 2000
                                            imageAnimationScaleX.start()
                                            val imageAnimationScaleY = ObjectAnimator.ofFloat(topTarotAnimationLight, "scaleY", 1000f)
                                            imageAnimationScaleY.duration = 2000
                                            imageAnimationScaleY.start()

                                            CommonMethods.delayProcess(2000L, {
                                                // Re-reads the tag when the delay fires instead of
                                                // reusing selectItemcd, so the item sent is whatever
                                                // the tag holds 5.5 seconds after the tap. The tag
                                                // is stored as Any, so it goes through
                                                // toString().toInt().
                                                sendResult(Prefix.tarotRecommendItemcds[topTarotSelectedMenu.tag.toString().toInt()], profileDatas, "TopActivity")
                                            })
                                        })

                                        // Set only after everything is scheduled, so any later tap
                                        // on the area does nothing for the rest of this activity's
                                        // life.
                                        isNeverTouch = false
                                    }
                                }
                            }
                        }
                    }

                    /**
                     * Fades the centre card out over 700 ms; fillAfter keeps it invisible
                     * afterwards. The 800 ms delay starts the next step 100 ms after this fade
                     * ends.
                     */
                    fun tarotAnimation() {
                        // カードアピール
                        val cardAppealAnimationAlpha = AlphaAnimation(1f, 0f)
                        cardAppealAnimationAlpha.duration = 700
                        cardAppealAnimationAlpha.fillAfter = true
                        cardHurtCenterFirst.startAnimation(cardAppealAnimationAlpha)

                        CommonMethods.delayProcess(800L, {

                            // One AlphaAnimation instance is shared by all twelve card views
                            // started below, so they fade in together over 700 ms and stay visible
                            // through fillAfter.
                            val imageAnimationAlpha = AlphaAnimation(0f, 1f)
                            imageAnimationAlpha.duration = 700
                            imageAnimationAlpha.fillAfter = true
                            cardHurt11.startAnimation(imageAnimationAlpha)
                            cardHurt12.startAnimation(imageAnimationAlpha)
                            cardHurt13.startAnimation(imageAnimationAlpha)
                            cardHurt14.startAnimation(imageAnimationAlpha)
                            cardHurt21.startAnimation(imageAnimationAlpha)
                            cardHurt22.startAnimation(imageAnimationAlpha)
                            cardHurt24.startAnimation(imageAnimationAlpha)
                            cardHurt31.startAnimation(imageAnimationAlpha)
                            cardHurt32.startAnimation(imageAnimationAlpha)
                            cardHurt33.startAnimation(imageAnimationAlpha)
                            cardHurt34.startAnimation(imageAnimationAlpha)
                            cardHurt41.startAnimation(imageAnimationAlpha)

                            // Hands off to the next step 800 ms later, which is 100 ms after the
                            // 700 ms fade-in finishes.
                            CommonMethods.delayProcess(800L, DelayedFadeOutEnd())
                        })
                    }

                    /**
                     * An inner class, so it can reach this@TopActivity and the views when it is
                     * run by delayProcess.
                     */
                    inner class DelayedFadeOutEnd : () -> Unit {

                        override fun invoke() {

                            val imageAnimationAlpha = AlphaAnimation(1f, 0f)
                            imageAnimationAlpha.duration = 500
                            imageAnimationAlpha.fillAfter = true
                            // The light area fades out over 500 ms, which overlaps the 1000 ms
                            // card moves started right after it.
                            topTarotLightArea.startAnimation(imageAnimationAlpha)

                            // カードのアニメーション
                            var imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.379f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.360f)
                            // With RELATIVE_TO_PARENT, each delta is a fraction of the parent's
                            // size. For example, on a 1080×1920 parent, cardHurt11 moves
                            // 0.379×1080 ≈ 409 px right and 0.360×1920 ≈ 691 px down.
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt11.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.171f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.250f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt12.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.171f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.250f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt13.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.379f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.360f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt14.startAnimation(imageAnimationTranslate)

                            // The x offsets come in mirror pairs with opposite signs (for example
                            // 21 at +0.369 and 24 at -0.369). Cards 22 and 41 move only
                            // vertically.
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.369f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.130f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt21.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.130f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt22.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.369f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.130f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt24.startAnimation(imageAnimationTranslate)

                            // Row-3 cards move up by the amounts row-2 and row-1 cards move down
                            // (0.130 and 0.250), giving a vertically mirrored layout.
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.369f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.130f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt31.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.171f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.250f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt32.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.171f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.250f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt33.startAnimation(imageAnimationTranslate)
                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.369f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.130f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt34.startAnimation(imageAnimationTranslate)

                            imageAnimationTranslate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.370f)
                            imageAnimationTranslate.duration = 1000
                            imageAnimationTranslate.fillAfter = true
                            cardHurt41.startAnimation(imageAnimationTranslate)

                            // Scheduled 800 ms after the moves start, so CardHurtFadeInAction
                            // begins while the 1000 ms translations are still running.
                            CommonMethods.delayProcess(800L, CardHurtFadeInAction(this@TopActivity))
                        }
                    }

                }.invoke()

                // 透視選択ボタンとアニメーション
                seeThroughSelectedMenu.setOnClickListener(SeeThroughMenuClick(this))
                // Like the tarot object, this helper is invoked immediately so its setup happens
                // during onCreate.
                SeeThroughClickSetup(this, profileDatas).invoke()

                // GIFメニュー
                topGifMenu1.setOnClickListener(TouchGifMenuClick(TouchGifMenu(this, 0, profileDatas)))
                // Each GIF menu view gets a fixed index, 0 to 3, in the same order as the text
                // views filled in initializeTopString.
                topGifMenu2.setOnClickListener(TouchGifMenuClick(TouchGifMenu(this, 1, profileDatas)))
                topGifMenu3.setOnClickListener(TouchGifMenuClick(TouchGifMenu(this, 2, profileDatas)))
                topGifMenu4.setOnClickListener(TouchGifMenuClick(TouchGifMenu(this, 3, profileDatas)))

                // メニュー一覧と占い師紹介
                val menuListButtons = mapOf(topSpecialMenuButton to "special", topAdditionalMenuButton to "additional",
                        topFreeMenuButton to "free", topLifeMenuButton to "life", topLoveMenuButton to "love",
                        topMarriageMenuButton to "marriage")
                // The category travels through spm.shownMenuListCategory rather than the Intent,
                // so it is written just before MenuListActivity is opened.
                for ((button, category) in menuListButtons) {
                    button.setOnClickListener {
                        spm.shownMenuListCategory = category
                        presentNextActivity(this, Intent(this, MenuListActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
                    }
                }
                topFortuneTellerButton.setOnClickListener {
                    presentNextActivity(this, Intent(this, FortuneTellerActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
                }

                // 起動回数
                spm.accessContents += 1

                // The counter is already incremented at this point, so the survey check sees the
                // new value: a stored 10 becomes 11, which exceeds 10. At most one of these four
                // branches runs per creation, in the order contest, survey, review, ad.
                if (spm.needContest) {
                    // コンテストエントリーのダイアログ表示
                    showAlertDialog(this,
                            "お知らせ",
                            "現在サンプル会社案内コンテストを実施しています\n 「OK」を押すと、エントリーフォームに移動します。 ",
                            "OK", "後で",
                            ContestEntryAction(this))
                    // Cleared as soon as the dialog is shown, whichever button the user later
                    // presses, so the contest notice appears only once.
                    spm.needContest = false
                } else if (spm.isInterViewd == false && spm.accessContents > 10) {
                    // アンケートダイアログ表示
                    showAlertDialog(this,
                            getString(R.string.enquete_contact_to_user),
                            "",
                            "OK", "NO", {
                        // The survey entry is "S_A" followed by the number of launches beyond 10;
                        // for example, accessContents 14 gives "S_A4".
                        val spAccessContents = spm.accessContents - 10
                        val url = URLEncoder.encode("S_A" + spAccessContents.toString())
                        val uri = Uri.parse("https://docs.google.com/forms/d/YOUR_FORM_ID/viewform?usp=pp_url&entry.YOUR_ENTRY_ID=" + url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)

                        // Only OK marks the survey as done. NO resets the flag to false, so the
                        // dialog comes back on later launches while the counter stays above 10 and
                        // no contest is pending.
                        spm.isInterViewd = true
                    }, { spm.isInterViewd = false })
                } else if (spm.needReview) {
                    // レビュー依頼ダイアログ表示
                    showAlertDialog(this,
                            getString(R.string.review_contact_to_user),
                            "「OK」を押すと、AppStoreに移動します。",
                            "OK", "NO", {
                        // Both buttons set isReviewd, and needReview is cleared as soon as the
                        // dialog is shown, so the request appears once per needReview setting.
                        spm.isReviewd = true
                        // The market: scheme with Prefix.packageName opens the store listing for
                        // this app.
                        val uri = Uri.parse("market://details?id=${Prefix.packageName}")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }, { spm.isReviewd = true })

                    spm.needReview = false
                } else {
                    // インタースティシャル広告表示
                    switchingAd(this)
                }
            }
        }

    }

    // GIFメニューの文言と、タロット選択ボタンの表示名を設定する
    fun initializeTopString() {
        // Four fixed views in each list, so the loop bound gifMenuItemcd.size must be at most 4,
        // and both text arrays need at least that many entries.
        val firstTexts = listOf(topGifMenuFirstText1, topGifMenuFirstText2, topGifMenuFirstText3, topGifMenuFirstText4)
        val secondTexts = listOf(topGifMenuSecondText1, topGifMenuSecondText2, topGifMenuSecondText3, topGifMenuSecondText4)
        for (i in 0 until Prefix.gifMenuItemcd.size) {
            firstTexts[i].text = Prefix.gifMenuFirstText[i]
            secondTexts[i].text = Prefix.gifMenuSecondText[i]
        }
        for (itemcd in Prefix.tarotRecommendItemcds) {
            // An item with no content info becomes an empty label. "<br>" is replaced with a
            // newline so multi-line names render on the button. The order follows
            // tarotRecommendItemcds so tag indices line up.
            tarotSelectMenuNames.add((realmManager.getContentsInfo(Prefix.appCode, itemcd)?.name ?: "").replace("<br>", "\n"))
        }
        // The prompt is appended last, so its index equals tarotRecommendItemcds.size. Its text is
        // also the literal compared in the animation area's click check.
        tarotSelectMenuNames.add("占う項目を選択してください▼")
    }

    // タロットの占い項目リストを開く
    fun startMenu() {
        // Reuses the TarotMenuClick handler by calling it directly with the selector button as the
        // clicked view.
        TarotMenuClick(this).onClick(topTarotSelectedMenu)
    }
}
