/*
 * Enlarges the center card line to three times its width and height over 1200 ms, pivoting on its
 * own center, and keeps that size after the animation ends.
 */
package jp.co.jalralio.ruge.activity

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import jp.co.jalralio.ruge.R

class CardLineScale(val fade: CardLineFade): () -> Unit {

    override fun invoke() {
        val scaleAnimation = ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 1200
        scaleAnimation.fillAfter = true
        // Reaches the view through the fade step's activity.
        fade.activity.findViewById<ImageView>(R.id.cardLineCenter).startAnimation(scaleAnimation)
    }
}
