/*
 * A picked time for the target goes to tHour, tMin and the label. 不明 changes only the label, which
 * SubmitClickListener checks.
 */
package jp.co.jalralio.ruge.activity

import android.widget.TextView
import jp.co.jalralio.ruge.R

// 「不明」なら時刻はそのままで「不明」と表示する
class SetTargetBirthtimeAction(val activity: RegisterActivity) : (String, String) -> Unit {

    override fun invoke(hour: String, minute: String) {
        val birthtimeText = activity.findViewById<TextView>(R.id.targetBirthtime)
        if (hour == "不明") {
            birthtimeText.text = "不明"
        } else {
            activity.tHour = hour
            activity.tMin = minute
            birthtimeText.text = hour + "時" + minute + "分"
        }
    }
}
