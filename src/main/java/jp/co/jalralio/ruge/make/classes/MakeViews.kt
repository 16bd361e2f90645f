/*
 * Helpers that build text and image views for RelativeLayout screens; placeView sizes each view
 * and adds at most one placement rule.
 */
package jp.co.jalralio.ruge.make.classes

import android.content.Context
import android.graphics.Point
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Truncates: 10dp at density 2.625 gives 26.25, so 26 pixels.
 */
fun convertDpToPixel(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).toInt()

/**
 * A text view. With a size it gets RelativeLayout params; a rule other than 0 places it relative
 * to anchorId (BELOW, for example).
 */
fun makeText(context: Context, text: String, textSize: Float, textColor: Int,
             size: Point? = null, anchorId: Int = 0, rule: Int = 0): TextView {
    val textView = TextView(context)
    textView.text = text
    // The size is in scaled pixels.
    textView.textSize = textSize
    textView.setTextColor(textColor)
    if (size != null) {
        placeView(textView, size, anchorId, rule)
    }
    return textView
}

// drawable の名前で画像を読み込む
fun makeImage(context: Context, imageName: String, size: Point, anchorId: Int, rule: Int): ImageView {
    val imageView = loadImage(ImageView(context), imageName, size, anchorId, rule)
    // Lets the view resize to keep the image's proportions, so a fixed width with wrap-content
    // height follows the image.
    imageView.adjustViewBounds = true
    return imageView
}

fun makeImageButton(context: Context, imageName: String, size: Point, anchorId: Int, rule: Int): ImageButton {
    val imageButton = loadImage(ImageButton(context), imageName, size, anchorId, rule)
    // With no background only the image shows, scaled to fit inside the bounds with its
    // proportions kept.
    imageButton.background = null
    imageButton.scaleType = ImageView.ScaleType.FIT_CENTER
    return imageButton
}

private fun <T : ImageView> loadImage(imageView: T, imageName: String, size: Point, anchorId: Int, rule: Int): T {
    // getIdentifier looks the name up among this package's drawables and returns 0 when no
    // drawable matches.
    imageView.setImageResource(imageView.resources.getIdentifier(imageName, "drawable", imageView.context.packageName))
    placeView(imageView, size, anchorId, rule)
    return imageView
}

private fun placeView(view: View, size: Point, anchorId: Int, rule: Int) {
    // size.x and size.y are either pixels or layout constants such as WRAP_CONTENT.
    val params = RelativeLayout.LayoutParams(size.x, size.y)
    if (rule != 0) {
        params.addRule(rule, anchorId)
    }
    view.layoutParams = params
}
