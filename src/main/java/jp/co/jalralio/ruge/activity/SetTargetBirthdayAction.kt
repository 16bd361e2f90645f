/*
 * Stores the target's picked birthday in tYear, tMonth and tDay, padded so that month 3 becomes
 * "03", and shows it on the targetBirthday label.
 */
package jp.co.jalralio.ruge.activity

import android.widget.TextView
import jp.co.jalralio.ruge.R

class SetTargetBirthdayAction(val activity: RegisterActivity) : (Int, Int, Int) -> Unit {

    override fun invoke(year: Int, month: Int, day: Int) {
        activity.tYear = "%04d".format(year)
        activity.tMonth = "%02d".format(month)
        activity.tDay = "%02d".format(day)
        activity.findViewById<TextView>(R.id.targetBirthday).text = activity.tYear + "年" + activity.tMonth + "月" + activity.tDay + "日"
    }
}
