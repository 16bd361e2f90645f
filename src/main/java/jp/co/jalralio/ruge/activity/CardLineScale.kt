package jp.co.jalralio.ruge.activity

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import jp.co.jalralio.ruge.R

class CardLineScale(val outer: CardLineFade): () -> Unit {

    override fun invoke() {
        // Triples size about the view's centre over 1200 ms; fillAfter holds the enlarged state.
        val alphaFadeIn2 = ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        alphaFadeIn2.duration = 1200
        alphaFadeIn2.fillAfter = true
        outer.outer.outer.outer.outer.outer.findViewById<ImageView>(R.id.cardLineCenter).startAnimation(alphaFadeIn2)
    }
}
