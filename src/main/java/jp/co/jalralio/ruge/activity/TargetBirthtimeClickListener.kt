/*
 * Calls hideInputBoard and opens a 24-hour picker at the target's stored time, with a 不明 button.
 * Because 不明 leaves tHour and tMin unchanged, their toInt still works when the picker opens again.
 */
package jp.co.jalralio.ruge.activity

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View

// 時刻を選ぶか、「不明」にする
class TargetBirthtimeClickListener(val activity: RegisterActivity,
        val hideInputWindow: HideInputWindowAction,
        val setTargetBirthtime: SetTargetBirthtimeAction) : View.OnClickListener {

    override fun onClick(v: View?) {
        hideInputWindow()
        val dialog = TimePickerDialog(activity, { _, hour, minute -> setTargetBirthtime("%02d".format(hour), "%02d".format(minute)) },
                activity.tHour.toInt(), activity.tMin.toInt(), true)
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "不明") { _, _ -> setTargetBirthtime("不明", "不明") }
        dialog.show()
    }
}
