/*
 * Calls hideInputBoard, then opens a date picker preset to the stored birthday and passes the
 * chosen date on.
 */
package jp.co.jalralio.ruge.activity

import android.app.DatePickerDialog
import android.view.View

class BirthdayClickListener(val activity: RegisterActivity,
        val hideInputWindow: HideInputWindowAction,
        val setBirthday: SetBirthdayAction) : View.OnClickListener {

    override fun onClick(v: View?) {
        hideInputWindow()
        // Picker months start at 0, so pMonth "03" opens the picker at 2, and picking March passes
        // 3.
        DatePickerDialog(activity, { _, year, month, day -> setBirthday(year, month + 1, day) },
                activity.pYear.toInt(), activity.pMonth.toInt() - 1, activity.pDay.toInt()).show()
    }
}
