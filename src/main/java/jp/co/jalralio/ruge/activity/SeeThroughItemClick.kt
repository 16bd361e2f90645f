/*
 * Handles a tap on one entry of the see-through drop-down that SeeThroughMenuClick builds. The
 * list's alpha acts as its open flag. When the list is open, the tap puts the entry's name on the
 * selected-menu button, keeps the entry's index in the button's tag, and then hides and empties
 * the list.
 */
package jp.co.jalralio.ruge.activity

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams

class SeeThroughItemClick(val menuClick: SeeThroughMenuClick, val contentsInfoParams: ContentsInfoParams, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dropDown = menuClick.activity.findViewById<LinearLayout>(R.id.topSeeThroughAnimationSelectMenuList)
        // Views at alpha 0 still receive taps, so this check ignores touches that arrive while the
        // list is closed.
        if (dropDown.alpha >= 1.0f) {
            //選択された占い機種をボタンにセットする
            val btn = menuClick.activity.findViewById<Button>(R.id.seeThroughSelectedMenu)
            // Stored names mark line breaks with <br>, so "A<br>B" shows on two lines.
            btn.text = contentsInfoParams.name.replace("<br>", "\n")
            //タグにその番号を追加
            btn.tag = index

            menuClick.activity.findViewById<Button>(R.id.seeThroughSelectedMenu).bringToFront()
            menuClick.activity.findViewById<RelativeLayout>(R.id.topSeeThroughAnimationArea).bringToFront()
            dropDown.alpha = 0.0f
            menuClick.activity.findViewById<LinearLayout>(R.id.topSeeThroughAnimationSelectMenuList).removeAllViews()
        }

    }
}
