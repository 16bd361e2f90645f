/*
 * Each touch event that reaches this scroll view calls hideInputBoard before normal scrolling.
 * Until setTargetActivity is called, no keyboard is hidden.
 */
package jp.co.jalralio.ruge.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

// 入力欄の外を触るとキーボードを閉じるスクロールビュー
class RegisterScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private var targetActivity: RegisterActivity? = null

    fun setTargetActivity(activity: RegisterActivity) {
        targetActivity = activity
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        targetActivity?.hideInputBoard()
        return super.onTouchEvent(ev)
    }
}
