/*
 * Spinner that calls the register screen's hideInputBoard just before its list opens, once
 * setTargetSpinnerActivity has supplied the screen.
 */
package jp.co.jalralio.ruge.activity

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

// 開くときにキーボードを閉じるスピナー
class RegisterSpinner(context: Context, attrs: AttributeSet?) : Spinner(context, attrs) {

    private var targetActivity: RegisterActivity? = null

    fun setTargetSpinnerActivity(activity: RegisterActivity) {
        targetActivity = activity
    }

    override fun performClick(): Boolean {
        targetActivity?.hideInputBoard()
        return super.performClick()
    }
}
