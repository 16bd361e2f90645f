/*
 * Fades the center card line in over 200 ms, then passes CardLineScale to
 * CommonMethods.delayProcess with 300, so the scale step follows once the fade is done.
 */
package jp.co.jalralio.ruge.activity

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.CommonMethods

class CardLineFade(val activity: TopActivity): () -> Unit {

    override fun invoke() {
        //以下、フェードインの実装
        val alphaFadeIn = AlphaAnimation(0.0f, 1.0f)
        alphaFadeIn.duration = 200
        // Keeps the faded-in look once the animation ends instead of snapping back.
        alphaFadeIn.fillAfter = true
        activity.findViewById<ImageView>(R.id.cardLineCenter).startAnimation(alphaFadeIn)

        //300ms後に拡大アニメーション
        CommonMethods.delayProcess(300, CardLineScale(this))
    }
}
