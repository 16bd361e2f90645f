package jp.co.jalralio.ruge.activity

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.CommonMethods

class CardLineFade(val outer: CardLineSequence): () -> Unit {

    override fun invoke() {
        //以下、フェードインの実装
        val alphaFadeIn1 = AlphaAnimation(0.0f, 1.0f)
        alphaFadeIn1.duration = 200
        // fillAfter keeps the view fully visible once the fade ends.
        alphaFadeIn1.fillAfter = true
        outer.outer.outer.outer.outer.findViewById<ImageView>(R.id.cardLineCenter).startAnimation(alphaFadeIn1)

        //300ms後に拡大アニメーション
        CommonMethods.delayProcess(300.toLong(), CardLineScale(this))
    }
}
