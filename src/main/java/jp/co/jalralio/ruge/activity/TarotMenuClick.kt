/*
 * Opens or closes the tarot drop-down, using the list's alpha as the open flag that it shares with
 * TarotItemClick. Closing raises the selected button and animation area, makes the list
 * transparent, empties it and adds one divider. Opening raises the list and makes it opaque. For
 * each code in Prefix.tarotRecommendItemcds, it then fetches ContentsInfoParams from
 * activity.realmManager and appends a 16-size gray entry wired to TarotItemClick, then a divider.
 */
package jp.co.jalralio.ruge.activity

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.make.classes.convertDpToPixel
import jp.co.jalralio.ruge.make.classes.makeText
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams

class TarotMenuClick(val activity: TopActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        val dropDown = activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList)
        if (dropDown.alpha >= 1.0f) {

            activity.findViewById<Button>(R.id.topTarotSelectedMenu).bringToFront()
            activity.findViewById<RelativeLayout>(R.id.topTarotAnimationArea).bringToFront()
            dropDown.alpha = 0.0f

            activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList).removeAllViews()
            //区切り線の追加
            val vertical = View(activity, null)
            // This full-width, 2-pixel divider stays in the list and sits above the entries on the
            // next open.
            val params = LinearLayout.LayoutParams(activity.matchParent, 2)
            vertical.setBackgroundColor(Color.DKGRAY)
            activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList).addView(vertical, params)
        } else {
            // Bringing the list forward lets its entries, not the button underneath, receive taps.
            activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList).bringToFront()
            dropDown.alpha = 1.0f

            //リストの実装
            for (i in 0 until Prefix.tarotRecommendItemcds.size) {
                // Entry i is looked up by app code and item code. Index i becomes the button tag
                // when it is picked.
                val params: ContentsInfoParams = activity.realmManager.getContentsInfo(Prefix.appCode, Prefix.tarotRecommendItemcds.get(i))

                //機種名のテキストを作成
                val tv: TextView = makeText(activity, params.name.replace("<br>", "\n"), 16.0f, Color.GRAY)
                //クリック処理
                tv.setOnClickListener(TarotItemClick(this, params, i))

                val gap = convertDpToPixel(activity, 10f)
                tv.setPadding(gap, gap, gap, gap)
                // Entries follow the order of Prefix.tarotRecommendItemcds. With two codes, the
                // list becomes entry, divider, entry, divider, after any divider left by an
                // earlier close.
                activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList).addView(tv)
                //区切り線の追加
                val vertical = View(activity, null)
                val params2 = LinearLayout.LayoutParams(activity.matchParent, 2)
                vertical.setBackgroundColor(Color.DKGRAY)
                activity.findViewById<LinearLayout>(R.id.topTarotAnimationSelectMenuList).addView(vertical, params2)
            }

        }

    }
}
