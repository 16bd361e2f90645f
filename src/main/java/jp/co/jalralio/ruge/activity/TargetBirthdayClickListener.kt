/*
 * Calls hideInputBoard and opens a date picker at the target's stored birthday; the month shifts
 * by one each way because the picker counts from 0.
 */
package jp.co.jalralio.ruge.activity

import android.app.DatePickerDialog
import android.view.View

class TargetBirthdayClickListener(val activity: RegisterActivity,
        val hideInputWindow: HideInputWindowAction,
        val setTargetBirthday: SetTargetBirthdayAction) : View.OnClickListener {

    override fun onClick(v: View?) {
        hideInputWindow()
        DatePickerDialog(activity, { _, year, month, day -> setTargetBirthday(year, month + 1, day) },
                activity.tYear.toInt(), activity.tMonth.toInt() - 1, activity.tDay.toInt()).show()
    }
}
