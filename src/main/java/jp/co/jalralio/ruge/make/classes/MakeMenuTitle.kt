/*
 * Builds one clickable menu row as a RelativeLayout whose children are placed by id. Every id
 * comes from the shared IdManager, whose beforeId holds the last id handed out. That lets the
 * price line sit below the title, and the next row sit below this one.
 */
package jp.co.jalralio.ruge.make.classes

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import jp.co.jalralio.ruge.model.IdManager
import jp.co.jalralio.ruge.model.SharedPreferencesManager
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams

/**
 * One row of the menu list: the menu name, its price when isShownPrice, and the update mark when
 * the menu needs an update and is not an exception. A tap on the row runs action.
 */
fun makeMenuTitle(spm: SharedPreferencesManager,
                  context: Context,
                  idManager: IdManager,
                  contentsInfoParams: ContentsInfoParams,
                  width: Int,
                  isShownPrice: Boolean,
                  needUpdate: Boolean,
                  isUpdateException: Boolean,
                  anchorId: Int,
                  rule: Int,
                  action: () -> Unit): View {
    val view = RelativeLayout(context)
    val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
    val margin = convertDpToPixel(context, 10f)

    val titleText = makeText(context, contentsInfoParams.name.replace("<br>", "\n"), 16f, Color.BLACK, Point(wrap, wrap), 0, 0)
    titleText.id = idManager.newId
    view.addView(titleText)

    if (isShownPrice) {
        // beforeId here is the title's id, assigned just above, so the price goes under the title.
        val priceText = makeText(context, "¥${contentsInfoParams.price}", 13f, Color.DKGRAY, Point(wrap, wrap), idManager.beforeId, RelativeLayout.BELOW)
        priceText.id = idManager.newId
        view.addView(priceText)
    }

    // 更新マーク
    if (needUpdate && !isUpdateException) {
        // RelativeLayout.TRUE is passed as the anchor because ALIGN_PARENT_RIGHT takes TRUE rather
        // than a view id. The mark is 40dp wide and takes its height from the image.
        val updateMark = makeImage(context, "menu_update_mark", Point(convertDpToPixel(context, 40f), wrap), RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT)
        updateMark.id = idManager.newId
        view.addView(updateMark)
    }

    // A width of zero or less means full width.
    val params = RelativeLayout.LayoutParams(if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT, wrap)
    // A rule of 0 means no placement rule.
    if (rule != 0) {
        params.addRule(rule, anchorId)
    }
    view.layoutParams = params
    view.setPadding(margin, margin, margin, margin)
    // Assigned last, so beforeId ends up as the row's id and the next row can be placed under it.
    view.id = idManager.newId
    view.setOnClickListener { action() }
    return view
}
