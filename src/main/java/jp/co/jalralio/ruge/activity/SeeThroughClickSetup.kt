/*
 * Installs a click listener on the see-through light area of TopActivity and, on a valid tap,
 * plays a timed card animation and then requests a result. A tap first checks that an item has
 * been chosen on the seeThroughSelectedMenu button and, when the content's person field is "2",
 * that the last profile has a non-empty targetFullName; if either check fails it shows an alert.
 * Otherwise two independent delay chains start together: one fades and moves twelve card images
 * and then runs CardLineMoveDoneAction, the other grows a light image and then calls sendResult.
 * The isSeeThroughTouched flag, shared by all taps, keeps the chains from starting twice.
 */
package jp.co.jalralio.ruge.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import io.realm.RealmResults
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.CommonMethods
import jp.co.jalralio.ruge.commons.showAlertDialog

// 透視タップ時の描画設定
class SeeThroughClickSetup(
        val activity: TopActivity,
        private val profileDatas: RealmResults<*>): () -> Unit {

    /**
     * Starts false and is only ever set to true, so one instance runs the animation sequence at
     * most once; the prompt-text check returns before setting it.
     */
    private var isSeeThroughTouched = false

    /**
     * Does no animation itself; it only attaches the listener, and calling it again replaces the
     * listener while keeping the same flag.
     */
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.topSeeThroughLightArea).setOnClickListener {
            // While the button still shows its placeholder prompt, no item has been chosen, so
            // only the alert is shown and the flag stays false, letting a later tap proceed.
            if (activity.findViewById<Button>(R.id.seeThroughSelectedMenu).text == "占う項目を選択してください▼") {
                activity.showAlertDialog(
                        "占う項目を選択してください。",
                        "", "OK", {})
            } else {
                // The button's tag holds the chosen menu position as text; it is parsed to Int and
                // used to pick the item code from seeThroughRecommendItemcd, and toInt() throws if
                // the tag text is not an integer.
                val  selectedItemcd = Prefix.seeThroughRecommendItemcd[activity.findViewById<Button>(R.id.seeThroughSelectedMenu).tag.toString().toInt()]
                val  targetContentsInfoParams = activity.realmManager.getContentsInfo(Prefix.appCode, selectedItemcd)
                // profileParams is dereferenced with !! only when the content's person is "2",
                // because && short-circuits; a null profile then throws at that point.
                val  profileParams            = activity.realmManager.getLastProfile()
                // 二人用メニューで相手の情報が未登録ならプロフィール登録画面へ誘導する
                if (targetContentsInfoParams.person == "2" &&
                        profileParams!!.targetFullName == "") {
                    // Pressing OK moves to RegisterActivity through presentNextActivity.
                    activity.showAlertDialog(
                            Prefix.preResultProfileShortageMainMessage,
                            Prefix.preResultProfileShortageSubMessage,
                            "OK",
                            {
                                activity.presentNextActivity(activity, Intent(activity, RegisterActivity::class.java), false, ACTIVITY_ANIME_RIGHT)
                            })
                } else if (!isSeeThroughTouched) {
                    // Hides the single centre card over 700 ms; fillAfter keeps it at alpha 0
                    // after the animation instead of letting it snap back to visible.
                    val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                    alphaAnimation.setDuration(700)
                    alphaAnimation.setFillAfter(true)
                    activity.findViewById<ImageView>(R.id.cardLineCenterFirst).startAnimation(alphaAnimation)
                    CommonMethods.delayProcess(800, {
                        // One AlphaAnimation instance is started on all twelve grid cards (rows 1
                        // to 3, columns 1 to 4), so they fade in together over 700 ms, starting
                        // 100 ms after the centre card has finished fading out.
                        val alphaAnimation2 = AlphaAnimation(0.0f, 1.0f)
                        alphaAnimation2.setDuration(700)
                        alphaAnimation2.setFillAfter(true)
                        activity.findViewById<ImageView>(R.id.cardLine11).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine12).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine13).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine14).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine21).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine22).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine23).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine24).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine31).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine32).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine33).startAnimation(alphaAnimation2)
                        activity.findViewById<ImageView>(R.id.cardLine34).startAnimation(alphaAnimation2)
                        CommonMethods.delayProcess(800, {
                            // From 1600 ms the light area fades out over 500 ms while the cards
                            // move for 1000 ms; the fade is only visual, so the view still
                            // receives taps.
                            val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
                            fadeOutAnimation.setDuration(500)
                            fadeOutAnimation.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.topSeeThroughLightArea).startAnimation(fadeOutAnimation)
                            // RELATIVE_TO_PARENT values are fractions of the parent's size: with a
                            // parent 1000 px wide and 1600 px tall, cardLine11 moves 385 px right
                            // and 504 px down from its laid-out position, and fillAfter holds it
                            // there.
                            val translateAnimation11 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.385f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.315f)
                            translateAnimation11.setDuration(1000)
                            translateAnimation11.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine11).startAnimation(translateAnimation11)
                            // Within a row the x offsets fall from +0.385 to -0.365 of the parent
                            // width, so columns 1 and 2 move right and columns 3 and 4 move left;
                            // row 1 shares a y offset of +0.315.
                            val translateAnimation12 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.130f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.315f)
                            translateAnimation12.setDuration(1000)
                            translateAnimation12.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine12).startAnimation(translateAnimation12)
                            val translateAnimation13 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.120f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.315f)
                            translateAnimation13.setDuration(1000)
                            translateAnimation13.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine13).startAnimation(translateAnimation13)
                            val translateAnimation14 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.365f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.315f)
                            translateAnimation14.setDuration(1000)
                            translateAnimation14.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine14).startAnimation(translateAnimation14)
                            // Row 2 moves by -0.020 of the parent height, so almost horizontally,
                            // with x offsets of 0.380, 0.130, -0.120 and -0.355.
                            val translateAnimation21 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.380f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.020f)
                            translateAnimation21.setDuration(1000)
                            translateAnimation21.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine21).startAnimation(translateAnimation21)
                            val translateAnimation22 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.130f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.020f)
                            translateAnimation22.setDuration(1000)
                            translateAnimation22.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine22).startAnimation(translateAnimation22)
                            val translateAnimation23 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.120f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.020f)
                            translateAnimation23.setDuration(1000)
                            translateAnimation23.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine23).startAnimation(translateAnimation23)
                            val translateAnimation24 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.355f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.020f)
                            translateAnimation24.setDuration(1000)
                            translateAnimation24.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine24).startAnimation(translateAnimation24)
                            // Row 3 moves up, by -0.348 for cardLine31 and -0.340 for the other
                            // three, with x offsets close to those of rows 1 and 2.
                            val translateAnimation31 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.381f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.348f)
                            translateAnimation31.setDuration(1000)
                            translateAnimation31.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine31).startAnimation(translateAnimation31)
                            val translateAnimation32 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.130f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.340f)
                            translateAnimation32.setDuration(1000)
                            translateAnimation32.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine32).startAnimation(translateAnimation32)
                            val translateAnimation33 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.120f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.340f)
                            translateAnimation33.setDuration(1000)
                            translateAnimation33.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine33).startAnimation(translateAnimation33)
                            val translateAnimation34 = TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.365f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, 0.000f,
                                    TranslateAnimation.RELATIVE_TO_PARENT, -0.340f)
                            translateAnimation34.setDuration(1000)
                            translateAnimation34.setFillAfter(true)
                            activity.findViewById<ImageView>(R.id.cardLine34).startAnimation(translateAnimation34)
                            // Scheduled 800 ms after the moves start, so CardLineMoveDoneAction
                            // receives this setup object while the 1000 ms translations still have
                            // about 200 ms left to run.
                            CommonMethods.delayProcess(800, CardLineMoveDoneAction(this))
                        })
                    })
                    // Runs 4000 ms after the tap and does not depend on the card chain, so
                    // stretching the card delays past 4000 ms would make the two chains overlap.
                    CommonMethods.delayProcess(4000, {
                        // ObjectAnimator changes the view's properties rather than a drawing
                        // transform: alpha goes from 0 to 1, while scaleX and scaleY, given only
                        // an end value, grow from their current values to 1000 over the same 1800
                        // ms.
                        val lightAnimation = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight),
                                "alpha", 0f, 1f)
                        lightAnimation.setDuration(1800)
                        lightAnimation.start()
                        val lightAnimationX = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight),
                                "scaleX", 1000f)
                        lightAnimationX.setDuration(1800)
                        lightAnimationX.start()
                        val lightAnimationY = ObjectAnimator.ofFloat(activity.findViewById<ImageView>(R.id.topSeeThroughAnimationLight),
                                "scaleY", 1000f)
                        lightAnimationY.setDuration(1800)
                        lightAnimationY.start()
                        // Fires at 5700 ms from the tap, 100 ms before the 1800 ms light
                        // animations end.
                        CommonMethods.delayProcess(1700, {
                            // The item code is looked up again from the button's tag at this
                            // moment instead of reusing selectedItemcd, then passed to sendResult
                            // together with the profile results and the caller name "TopActivity".
                            activity.sendResult(Prefix.seeThroughRecommendItemcd[activity.findViewById<Button>(R.id.seeThroughSelectedMenu).tag.toString().toInt()],
                                    profileDatas, "TopActivity")
                        })
                    })
                }
                // Set on every tap made with an item chosen, including the profile-alert branch;
                // once it is true, later taps never start the sequence again.
                isSeeThroughTouched = true
            }
        }
    }
}
