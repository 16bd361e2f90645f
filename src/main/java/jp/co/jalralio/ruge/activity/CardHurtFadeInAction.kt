/*
 * Runs a two-step animation on the cardHurtCenter image: a 200 ms fade from transparent to opaque,
 * then, after a delay of 300 given to delayProcess, a 1200 ms scale from 1x to 3x.
 */
package jp.co.jalralio.ruge.activity

import android.view.animation.AlphaAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.CommonMethods

// フェードイン設定
class CardHurtFadeInAction(private val activity: TopActivity): () -> Unit {
    override fun invoke() {
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.setDuration(200)
        alphaAnimation.setFillAfter(true)
        activity.findViewById<ImageView>(R.id.cardHurtCenter).startAnimation(alphaAnimation)
        CommonMethods.delayProcess(300, {
            // Pivot 0.5/0.5 RELATIVE_TO_SELF keeps the image centred while it triples in size.
            val scaleAnimation = ScaleAnimation(1.000f, 3.000f, 1.000f, 3.000f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.500f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.500f)
            scaleAnimation.setDuration(1200)
            scaleAnimation.setFillAfter(true)
            activity.findViewById<ImageView>(R.id.cardHurtCenter).startAnimation(scaleAnimation)
        })
    }
}
