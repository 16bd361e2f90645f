/*
 * Stores a picked birthday as zero-padded text and shows it with 年月日, so month 3 and day 7 become
 * "03" and "07". SubmitClickListener later joins the three parts into yyyyMMdd.
 */
package jp.co.jalralio.ruge.activity

import android.widget.TextView
import jp.co.jalralio.ruge.R

class SetBirthdayAction(val activity: RegisterActivity) : (Int, Int, Int) -> Unit {

    override fun invoke(year: Int, month: Int, day: Int) {
        activity.pYear = "%04d".format(year)
        activity.pMonth = "%02d".format(month)
        activity.pDay = "%02d".format(day)
        activity.findViewById<TextView>(R.id.birthday).text = activity.pYear + "年" + activity.pMonth + "月" + activity.pDay + "日"
    }
}
