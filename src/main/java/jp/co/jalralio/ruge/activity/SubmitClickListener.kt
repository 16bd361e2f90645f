/*
 * Handles the register button. It checks the form with validateProfile, then builds a
 * ProfileParams from the text fields, the picked date and time values, the spinners and the radio
 * groups. It appends the profile with saveProfile, then moves to the top screen and finishes the
 * register screen.
 */
package jp.co.jalralio.ruge.activity

import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.commons.showAlertDialog
import jp.co.jalralio.ruge.model.realm.ProfileParams

// 入力を検証してプロフィールを保存し、トップ画面へ進む
class SubmitClickListener(val activity: RegisterActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val message = activity.validateProfile()
        // validateProfile returns "success" when the form passes; otherwise it returns the message
        // to show, and nothing is saved.
        if (message != "success") {
            showAlertDialog(activity, message, "", "OK", EmptyCallback)
            return
        }
        val profile = ProfileParams()
        profile.fullName = text(R.id.fullName)
        profile.fullNameKana = text(R.id.fullNameKana)
        profile.lastName = text(R.id.lastName)
        profile.firstName = text(R.id.firstName)
        profile.lastNameKana = text(R.id.lastNameKana)
        profile.firstNameKana = text(R.id.firstNameKana)
        // The padded parts join into eight digits in year, month, day order.
        profile.birthday = activity.pYear + activity.pMonth + activity.pDay
        // Four digits, HHmm. They are kept even when the time is unknown; the next line records
        // that state from the label.
        profile.birthtime = activity.pHour + activity.pMin
        profile.birthtimeUnknown = text(R.id.birthtime) == "不明"
        profile.fromPref = selected(R.id.fromPref)
        profile.blood = selected(R.id.blood)
        profile.gender = gender(R.id.genderButton, R.id.genderM)
        profile.targetFullName = text(R.id.targetFullName)
        profile.targetFullNameKana = text(R.id.targetFullNameKana)
        profile.targetLastName = text(R.id.targetLastName)
        profile.targetFirstName = text(R.id.targetFirstName)
        profile.targetLastNameKana = text(R.id.targetLastNameKana)
        profile.targetFirstNameKana = text(R.id.targetFirstNameKana)
        profile.targetBirthday = activity.tYear + activity.tMonth + activity.tDay
        profile.targetBirthtime = activity.tHour + activity.tMin
        profile.targetBirthtimeUnknown = text(R.id.targetBirthtime) == "不明"
        profile.targetFromPref = selected(R.id.targetFromPref)
        profile.targetBlood = selected(R.id.targetBlood)
        profile.targetGender = gender(R.id.targetGenderButton, R.id.targetGenderM)
        // Appended as a new profile; the other screens use the last one.
        activity.realmManager.saveProfile(profile)

        // 初めての登録で、トップ画面がメイン画面を表示するようになる
        if (activity.spm.accessContents < 2) {
            // Values of 2 or more are left as they are.
            activity.spm.accessContents = 2
        }
        // If a top screen is already in the task, the screens above it are closed.
        activity.presentNextActivity(activity,
                Intent(activity, TopActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), true, ACTIVITY_ANIME_RIGHT)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun selected(id: Int) = activity.findViewById<Spinner>(id).selectedItem.toString()

    /**
     * The value is 男性 only when the male button is checked; any other state, including no button
     * checked, gives 女性.
     */
    private fun gender(groupId: Int, maleId: Int) =
            if (activity.findViewById<RadioGroup>(groupId).checkedRadioButtonId == maleId) "男性" else "女性"
}
