/*
 * Runs the registration screen for the user's own profile and an optional second person, whose
 * fields carry the target prefix. onCreate wires the form and hides every field not listed in
 * Prefix.useProfiles. It then either plays a first-run image sequence or refills the form from the
 * last profile that realmManager returns. Birth date and time parts live as zero-padded strings in
 * public vars (pYear through tMin), which profileAllClear resets and which the objects handed this
 * activity can reach. validateProfile walks the enabled fields in a fixed order and returns the
 * first Japanese error message, or "success" when nothing fails.
 */
package jp.co.jalralio.ruge.activity

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.R
import jp.co.jalralio.ruge.model.realm.ProfileParams

class RegisterActivity : CustomActivity() {

    /**
     * Whole-string match of one or more characters from the Unicode Hiragana block or the
     * long-vowel mark ー. Every kana field uses it, so "やまだ" passes while "ヤマダ", "やま だ" (with a
     * space) and "" all fail.
     */
    val validateHiragana = """^[\u3040-\u309F\ー]+$""".toRegex()
    val validateKanji = """^[\u4E00-\u9FFF]+$""".toRegex()
    val validateKatakana = """^[\u30A0-\u30FF]+$""".toRegex()
    /**
     * Matches a string made only of half-width or ideographic spaces. validateProfile applies it
     * to just the first character of a name, so " 太郎" is rejected while "山田 太郎" is not.
     */
    val space = """^[\u3000\u0020]+$""".toRegex()
    /**
     * Whole-string allow-list for name fields: Hiragana, ー, CJK ideographs, Katakana, U+3005,
     * ideographic and ASCII spaces, and ASCII A–Z/a–z. Digits and punctuation fail, so "山田1" is
     * rejected. Because of the + quantifier an empty string also fails, which is why the optional
     * target fields guard this test with a non-empty check.
     */
    val allLanguage = """^[\u3040-\u309F\ー\u4E00-\u9FFF\u30A0-\u30FF\u3005\u3000\u0020\u0041-\u005A\u0061-\u007A]+$""".toRegex()

    val validateSimbol = """[-_@+*;:#$%&\w]+""".toRegex()

    /**
     * Self birth date parts as zero-padded strings: a 4-digit year and 2-digit month and day.
     * profileAllClear resets them and onCreate fills them from the saved birthday.
     */
    var pYear = "1970"
    var pMonth = "01"
    var pDay = "01"

    /**
     * Target birth date parts, with the same layout and defaults as pYear/pMonth/pDay.
     */
    var tYear = "1970"
    var tMonth = "01"
    var tDay = "01"

    /**
     * Self birth time as a 2-digit hour and minute, defaulting to 12:00. When the saved time is
     * marked unknown, these keep the reset values while the label shows 不明.
     */
    var pHour = "12"
    var pMin = "00"

    /**
     * Target birth time, with the same format and defaults as pHour/pMin.
     */
    var tHour = "12"
    var tMin = "00"

    /**
     * Characters that count as Latin letters for isContainsAlphabet: ASCII and full-width A–Z/a–z,
     * plus one half-width and one full-width space. As a result, any space inside a surname makes
     * isNotJapaneseInput true.
     */
    val alphabets = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ" +
            " " +
            "　"; // 半角または全角スペース
    /**
     * ASCII and full-width digits, searched by isContainsNumber.
     */
    val numbers = "1234567890１２３４５６７８９０"
    /**
     * Half- and full-width punctuation and symbol characters, searched by isContainsSimbols; the
     * set also holds U+FFFD, the Unicode replacement character.
     */
    val simbols = "、。，．・：；¥＼~＋-=＝（）$＄!！？！゛゜´｀¨＾￣＿ヽヾゝゞ〃仝〆〇―‐／＼～∥｜…‥‘’“”（）〔〕［］｛｝〈〉《》「」『』【】＋－±×÷＝≠＜＞≦≧∞∴♂♀°′″℃￥＄￠￡％＃＆＊＠§☆★○●◎◇:◆□■△▲▽▼※〒→←↑↓〓\uFFFD"

    /**
     * Scans text one character at a time and stops at the first character that appears in
     * alphabets. An empty string returns false.
     */
    fun isContainsAlphabet(text: String) : Boolean {
        var ret = false
        for (t in text) {
            if (alphabets.contains(t) == true) {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * Same early-exit scan, against simbols; empty text gives false.
     */
    fun isContainsSimbols(text: String) : Boolean {
        var ret = false
        for (t in text) {
            if (simbols.contains(t) == true) {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * Same early-exit scan, against numbers; empty text gives false.
     */
    fun isContainsNumber(text: String) : Boolean {
        var ret = false
        for (t in text) {
            if (numbers.contains(t) == true) {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * True when text holds any Latin letter, space, digit or listed symbol, so pure kana or kanji
     * such as "田中" gives false. validateProfile runs it after allLanguage: "Tanaka" clears the
     * allow-list but is rejected here.
     */
    fun isNotJapaneseInput(text: String) : Boolean {
        return isContainsAlphabet(text) || isContainsNumber(text) || isContainsSimbols(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        val bar = this.findViewById<ProgressBar>(R.id.progressBar)

        initialize(bar)

        val savedData = realmManager.selectedData
        val beforeViewName = savedData.beforeViewName

        // The three lists below are parallel: index i of registerProfiles, registerProfileText and
        // registerEditProfile must name the same field, because the loop further down pairs them
        // by position. Adding or reordering a field means editing all three in step.
        val registerProfiles = arrayListOf<String>(
            "fullName",
            "fullNameKana",
            "lastName",
            "firstName",
            "lastNameKana",
            "firstNameKana",
            "birthday",
            "birthtime",
            "fromPref",
            "blood",
            "gender",
            "targetFullName",
            "targetFullNameKana",
            "targetLastName",
            "targetFirstName",
            "targetLastNameKana",
            "targetFirstNameKana",
            "targetBirthday",
            "targetBirthtime",
            "targetFromPref",
            "targetBlood",
            "targetGender"
        )

        // Labels shown beside each input, in the same order as the keys above.
        val registerProfileText = arrayListOf(
            findViewById<TextView>(R.id.fullNameText),
            findViewById<TextView>(R.id.fullNameKanaText),
            findViewById<TextView>(R.id.lastNameText),
            findViewById<TextView>(R.id.firstNameText),
            findViewById<TextView>(R.id.lastNameKanaText),
            findViewById<TextView>(R.id.firstNameKanaText),
            findViewById<TextView>(R.id.birthdayText),
            findViewById<TextView>(R.id.birthtimeText),
            findViewById<TextView>(R.id.fromPrefText),
            findViewById<TextView>(R.id.bloodText),
            findViewById<TextView>(R.id.genderText),
            findViewById<TextView>(R.id.targetFullNameText),
            findViewById<TextView>(R.id.targetFullNameKanaText),
            findViewById<TextView>(R.id.targetLastNameText),
            findViewById<TextView>(R.id.targetFirstNameText),
            findViewById<TextView>(R.id.targetLastNameKanaText),
            findViewById<TextView>(R.id.targetFirstNameKanaText),
            findViewById<TextView>(R.id.targetBirthdayText),
            findViewById<TextView>(R.id.targetBirthtimeText),
            findViewById<TextView>(R.id.targetFromPrefText),
            findViewById<TextView>(R.id.targetBloodText),
            findViewById<TextView>(R.id.targetGenderText)
        )

        // Mixes EditText, TextView, RegisterSpinner and RadioGroup, so the list's element type is
        // their common supertype. Only View members such as visibility are used on its entries.
        val registerEditProfile = arrayListOf(
            findViewById<EditText>(R.id.fullName),
            findViewById<EditText>(R.id.fullNameKana),
            findViewById<EditText>(R.id.lastName),
            findViewById<EditText>(R.id.firstName),
            findViewById<EditText>(R.id.lastNameKana),
            findViewById<EditText>(R.id.firstNameKana),
            findViewById<TextView>(R.id.birthday),
            findViewById<TextView>(R.id.birthtime),
            findViewById<RegisterSpinner>(R.id.fromPref),
            findViewById<RegisterSpinner>(R.id.blood),
            findViewById<RadioGroup>(R.id.genderButton),
            findViewById<EditText>(R.id.targetFullName),
            findViewById<EditText>(R.id.targetFullNameKana),
            findViewById<EditText>(R.id.targetLastName),
            findViewById<EditText>(R.id.targetFirstName),
            findViewById<EditText>(R.id.targetLastNameKana),
            findViewById<EditText>(R.id.targetFirstNameKana),
            findViewById<TextView>(R.id.targetBirthday),
            findViewById<TextView>(R.id.targetBirthtime),
            findViewById<RegisterSpinner>(R.id.targetFromPref),
            findViewById<RegisterSpinner>(R.id.targetBlood),
            findViewById<RadioGroup>(R.id.targetGenderButton)
        )

        // Underlines the four date and time labels, which open pickers through the click listeners
        // set below instead of taking typed input.
        findViewById<TextView>(R.id.birthday).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.targetBirthday).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.birthtime).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.targetBirthtime).paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Hides both the label and the input of every field whose key is missing from
        // Prefix.useProfiles; GONE also removes them from layout. validateProfile tests the same
        // keys before each check, so a hidden field is not validated.
        for (count in 0 .. registerProfiles.size - 1) {
            val label = registerProfiles[count]
            val text = registerProfileText[count]
            val profile = registerEditProfile[count]
            if (Prefix.useProfiles.contains(label) == false) {
                text.visibility = View.GONE
                profile.visibility = View.GONE
            }
        }

        // Back only finishes this activity, returning to whatever lies beneath it on the task
        // stack.
        findViewById<Button>(R.id.backButton).setOnClickListener {
            finish()
        }

        val birthYearList: MutableList<String> = mutableListOf()
        for(i in 1900 .. 2099) {
            birthYearList.add("%04d".format(i) )
        }

        val birthMonthList: MutableList<String> = mutableListOf()
        for(i in 1 .. 12) {
            birthMonthList.add("%02d".format(i) )
        }

        val birthDayList: MutableList<String> = mutableListOf()
        for(i in 1 .. 31) {
            birthDayList.add("%02d".format(i) )
        }

        val birthHourList: MutableList<String> = mutableListOf()
        birthHourList.add("不明")
        for(i in 0 .. 23) {
            birthHourList.add("%02d".format(i) )
        }

        val birthMinuteList: MutableList<String> = mutableListOf()
        birthMinuteList.add("不明")
        for(i in 0 .. 59) {
            birthMinuteList.add("%02d".format(i) )
        }

        // One adapter per list is shared by the self and target spinners, so both show the same
        // choices while each spinner keeps its own selection. The closed view uses
        // simple_spinner_item and the open list uses simple_spinner_dropdown_item.
        val fromPrefAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Prefix.fromPrefList)
        val bloodAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Prefix.bloodList)

        fromPrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        findViewById<RegisterSpinner>(R.id.fromPref).adapter = fromPrefAdapter
        findViewById<RegisterSpinner>(R.id.blood).adapter = bloodAdapter

        findViewById<RegisterSpinner>(R.id.targetFromPref).adapter = fromPrefAdapter
        findViewById<RegisterSpinner>(R.id.targetBlood).adapter = bloodAdapter


        // Each action and listener receives this activity, and all four click listeners share the
        // same hideInputWindow instance.
        val setBirthday = SetBirthdayAction(this)
        val setTargetBirthday = SetTargetBirthdayAction(this)
        val setBirthtime = SetBirthtimeAction(this)
        val setTargetBirthtime = SetTargetBirthtimeAction(this)
        val hideInputWindow = HideInputWindowAction(this)

        findViewById<TextView>(R.id.birthday).setOnClickListener(BirthdayClickListener(this, hideInputWindow, setBirthday))

        findViewById<TextView>(R.id.targetBirthday).setOnClickListener(TargetBirthdayClickListener(this, hideInputWindow, setTargetBirthday))

        findViewById<TextView>(R.id.birthtime).setOnClickListener(BirthtimeClickListener(this, hideInputWindow, setBirthtime))

        findViewById<TextView>(R.id.targetBirthtime).setOnClickListener(TargetBirthtimeClickListener(this, hideInputWindow, setTargetBirthtime))

        // Resets every field to its default first. With no saved profile, the form then shows
        // empty names, 1970年01月01日 and 12時00分; with one, the code below overwrites those defaults.
        profileAllClear()

        // On first run (no saved profile yet), the back button and top bar background are hidden
        // and a timed image sequence plays. Otherwise the first-run images are removed from
        // layout.
        if (realmManager.getProfile().size == 0) {
            val button = findViewById<Button>(R.id.backButton)
            button.visibility = View.GONE
            val topBarBackground = findViewById<ImageView>(R.id.topBarBackground)
            topBarBackground.visibility = View.GONE

            // Handler() binds to the calling thread's looper, here the main thread, so the
            // runnable may touch views. At 4000 ms image 3 starts a 3000 ms fade to transparent,
            // and fillAfter holds it at alpha 0 afterwards instead of snapping back.
            Handler().postDelayed(Runnable{
                val alphaFadeout = AlphaAnimation(1.0f, 0.0f)
                alphaFadeout.duration = 3000
                alphaFadeout.fillAfter = true
                findViewById<ImageView>(R.id.registerImageView3).startAnimation(alphaFadeout)
            }, 4000)
            // Image 4 is made invisible immediately. At 5000 ms a 2000 ms fade-in is started on
            // it, running from 5 s to 7 s, alongside the end of image 3's fade-out (4 s to 7 s).
            findViewById<ImageView>(R.id.registerImageView4).visibility = View.INVISIBLE
            Handler().postDelayed(Runnable{
                val alphaFadeIn = AlphaAnimation(0.0f, 1.0f)
                alphaFadeIn.duration = 2000
                alphaFadeIn.fillAfter = true
                findViewById<ImageView>(R.id.registerImageView4).startAnimation(alphaFadeIn)
            }, 5000)
        } else {
            findViewById<ImageView>(R.id.registerImageView1).visibility = View.GONE
            findViewById<ImageView>(R.id.registerImageView3).visibility = View.GONE
            findViewById<ImageView>(R.id.registerImageView4).visibility = View.GONE
        }

        // Refills the form from getLastProfile. The prefecture and blood spinners are not restored
        // here and stay at position 0 from profileAllClear.
        if (realmManager.getProfile().size > 0) {
            val profile = realmManager.getLastProfile()
            findViewById<EditText>(R.id.fullName).setText(profile.fullName)
            findViewById<EditText>(R.id.fullNameKana).setText(profile.fullNameKana)
            findViewById<EditText>(R.id.lastName).setText(profile.lastName)
            findViewById<EditText>(R.id.firstName).setText(profile.firstName)
            findViewById<EditText>(R.id.lastNameKana).setText(profile.lastNameKana)
            findViewById<EditText>(R.id.firstNameKana).setText(profile.firstNameKana)
            // birthday is read as yyyyMMdd: "19851203" gives pYear "1985", pMonth "12", pDay "03"
            // and the label 1985年12月03日. A string shorter than 8 characters makes substring throw.
            pYear = profile.birthday.substring(0, 4)
            pMonth = profile.birthday.substring(4, 6)
            pDay = profile.birthday.substring(6, 8)
            findViewById<TextView>(R.id.birthday).setText(pYear+"年"+pMonth+"月"+pDay+"日")

            // When the time is unknown the label shows 不明, but pHour and pMin keep the 12 and 00
            // set by profileAllClear. Otherwise birthtime is read as HHmm, so "0930" gives 09時30分.
            if (profile.birthtimeUnknown) {
                findViewById<TextView>(R.id.birthtime).setText("不明")
            } else {
                pHour = profile.birthtime.substring(0, 2)
                pMin = profile.birthtime.substring(2, 4)
                findViewById<TextView>(R.id.birthtime).setText(pHour+"時"+pMin+"分")
            }

            // Only the exact string 男性 checks genderM; any other value, including an empty one,
            // checks genderF.
            findViewById<RadioGroup>(R.id.genderButton)
                .check(
                    if (profile.gender == "男性") {
                        findViewById<RadioButton>(R.id.genderM).id
                    } else {
                        findViewById<RadioButton>(R.id.genderF).id
                    }
                )

            // Target fields are filled only when isTargetProfileFound holds; otherwise they keep
            // the defaults. Target dates and times use the same yyyyMMdd and HHmm layouts as the
            // self fields.
            if (isTargetProfileFound(profile)) {
                findViewById<EditText>(R.id.targetFullName).setText(profile.targetFullName)
                findViewById<EditText>(R.id.targetFullNameKana).setText(profile.targetFullNameKana)
                findViewById<EditText>(R.id.targetLastName).setText(profile.targetLastName)
                findViewById<EditText>(R.id.targetFirstName).setText(profile.targetFirstName)
                findViewById<EditText>(R.id.targetLastNameKana).setText(profile.targetLastNameKana)
                findViewById<EditText>(R.id.targetFirstNameKana).setText(profile.targetFirstNameKana)

                tYear = profile.targetBirthday.substring(0, 4)
                tMonth = profile.targetBirthday.substring(4, 6)
                tDay = profile.targetBirthday.substring(6, 8)
                findViewById<TextView>(R.id.targetBirthday).setText(tYear+"年"+tMonth+"月"+tDay+"日")

                if (profile.targetBirthtimeUnknown) {
                    findViewById<TextView>(R.id.targetBirthtime).setText("不明")
                } else {
                    tHour = profile.targetBirthtime.substring(0, 2)
                    tMin = profile.targetBirthtime.substring(2, 4)
                    findViewById<TextView>(R.id.targetBirthtime).setText(tHour+"時"+tMin+"分")
                }
                findViewById<RadioGroup>(R.id.targetGenderButton)
                    .check(
                        if (profile.targetGender == "男性") {
                            findViewById<RadioButton>(R.id.targetGenderM).id
                        } else {
                            findViewById<RadioButton>(R.id.targetGenderF).id
                        }
                    )
            }
        }

        // Clear reruns profileAllClear, which touches neither gender RadioGroup, so the gender
        // choices survive a clear.
        findViewById<ImageButton>(R.id.clearButton).setOnClickListener {
            profileAllClear()
        }

        findViewById<ImageButton>(R.id.submitButton).setOnClickListener(SubmitClickListener(this))

        findViewById<RegisterScrollView>(R.id.scrollView).setTargetActivity(this)
        findViewById<RegisterSpinner>(R.id.fromPref).setTargetSpinnerActivity(this)
        findViewById<RegisterSpinner>(R.id.blood).setTargetSpinnerActivity(this)
        findViewById<RegisterSpinner>(R.id.targetFromPref).setTargetSpinnerActivity(this)
        findViewById<RegisterSpinner>(R.id.targetBlood).setTargetSpinnerActivity(this)
    }

    /**
     * Resets all name EditTexts to empty, both birth dates to 1970-01-01, both times to 12:00 and
     * all four spinners to position 0. Each label is set together with its backing p or t strings,
     * so the shown value and the stored parts agree. The radio groups are left unchanged.
     */
    fun profileAllClear() {
        findViewById<EditText>(R.id.fullName).setText("")
        findViewById<EditText>(R.id.fullNameKana).setText("")
        findViewById<EditText>(R.id.lastName).setText("")
        findViewById<EditText>(R.id.lastNameKana).setText("")
        findViewById<EditText>(R.id.firstName).setText("")
        findViewById<EditText>(R.id.firstNameKana).setText("")

        findViewById<TextView>(R.id.birthday).setText("1970年01月01日")
        pYear = "1970"
        pMonth = "01"
        pDay = "01"

        findViewById<RegisterSpinner>(R.id.fromPref).setSelection(0)
        findViewById<RegisterSpinner>(R.id.blood).setSelection(0)

        findViewById<TextView>(R.id.birthtime).setText("12時00分")
        pHour = "12"
        pMin = "00"

        findViewById<EditText>(R.id.targetFullName).setText("")
        findViewById<EditText>(R.id.targetFullNameKana).setText("")
        findViewById<EditText>(R.id.targetLastName).setText("")
        findViewById<EditText>(R.id.targetLastNameKana).setText("")
        findViewById<EditText>(R.id.targetFirstName).setText("")
        findViewById<EditText>(R.id.targetFirstNameKana).setText("")
        findViewById<TextView>(R.id.targetBirthday).setText("1970年01月01日")
        tYear = "1970"
        tMonth = "01"
        tDay = "01"

        findViewById<RegisterSpinner>(R.id.targetFromPref).setSelection(0)
        findViewById<RegisterSpinner>(R.id.targetBlood).setSelection(0)
        findViewById<TextView>(R.id.targetBirthtime).setText("12時00分")
        tHour = "12"
        tMin = "00"

    }

    /**
     * Returns the message for the first failing check, or the literal "success" when every enabled
     * check passes, so callers must compare against that exact string. Checks run top to bottom
     * and each one returns at once, so their order decides which message the user sees. Several
     * if/else-if pairs below behave like independent ifs, because each first branch returns.
     */
    fun validateProfile() : String{
        if (Prefix.useProfiles.contains("fullName")) {
            // Tests run in this order: empty, then a leading half- or full-width space, then
            // length above Prefix.inputEditTextLength. Reading text[0] relies on the empty case
            // having returned first.
            if (findViewById<EditText>(R.id.fullName).text.toString() == "") {
                return "あなたの「名前」を入力してください。"
            } else if (space.matches(findViewById<EditText>(R.id.fullName).text[0].toString())) {
                return "あなたの「名前」を入力してください。"
            } else if (findViewById<EditText>(R.id.fullName).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「名前」は８文字以内で入力してください。"
            }
        }

        // Allow-list check on the whole name. The trailing useProfiles test keeps it off when
        // fullName is hidden: the hidden field would be empty and fail the + quantifier.
        if (allLanguage.matches(findViewById<EditText>(R.id.fullName).text.toString()) == false
                    && Prefix.useProfiles.contains("fullName") == true) {
            return "あなたの「名前」に使用できない文字が入力されています。"

        } else if(Prefix.useProfiles.contains("fullNameKana")) {

            // Presence and length of the kana full name are checked before its Hiragana test just
            // below.
            if (findViewById<EditText>(R.id.fullNameKana).text.toString() == "") {
                return "あなたの「名前(かな)」を入力してください。"
            } else if (findViewById<EditText>(R.id.fullNameKana).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「名前(かな)」は８文字以内で入力してください。"
            }
        }
        // The kana name must be Hiragana or ー only: "やまだたろう" passes, while "やまだ たろう" fails on the
        // space.
        if (validateHiragana.matches(findViewById<EditText>(R.id.fullNameKana).text.toString()) == false
                    && Prefix.useProfiles.contains("fullNameKana")) {
            return "あなたの「名前(かな)」にひらがな以外が入力されています。"
        } else if (Prefix.useProfiles.contains("lastName")) {

            // The surname is checked for empty, too long, outside the allow-list, then
            // isNotJapaneseInput. A name like "Smith" clears allLanguage but is caught by the last
            // test, as is any embedded space.
            if (findViewById<EditText>(R.id.lastName).text.toString() == "") {
                return "あなたの「姓」を入力してください。"
            } else if (findViewById<EditText>(R.id.lastName).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「姓」は${Prefix.inputEditTextLength}文字以内で入力してください。"
            } else if (allLanguage.matches(findViewById<EditText>(R.id.lastName).text.toString()) == false && Prefix.useProfiles.contains("lastName")) {
                return "あなたの「姓」に使用できない文字が入力されています。"
            } else if (isNotJapaneseInput(findViewById<EditText>(R.id.lastName).text.toString())) {
                return "あなたの「姓」に使用できない文字が入力されています。"
            }
        }
        // The given name goes through the same four tests as the surname.
        if (Prefix.useProfiles.contains("firstName")) {

            if (findViewById<EditText>(R.id.firstName).text.toString() == "") {
                return "あなたの「名」を入力してください。"
            } else if (findViewById<EditText>(R.id.firstName).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「名」は${Prefix.inputEditTextLength}文字以内で入力してください。"
            } else if (allLanguage.matches(findViewById<EditText>(R.id.firstName).text.toString()) == false && Prefix.useProfiles.contains("firstName")) {
                return "あなたの「名」に使用できない文字が入力されています。"
            } else if (isNotJapaneseInput(findViewById<EditText>(R.id.firstName).text.toString())) {
                return "あなたの「名」に使用できない文字が入力されています。"
            }

        }
        // Presence and length for both kana names come before either Hiragana test, so an empty
        // firstNameKana is reported ahead of a Katakana lastNameKana.
        if (Prefix.useProfiles.contains("lastNameKana")) {
            if (findViewById<EditText>(R.id.lastNameKana).text.toString() == "") {
                return "あなたの「姓(かな)」を入力してください。"
            } else if (findViewById<EditText>(R.id.lastNameKana).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「姓(かな)」は８文字以内で入力してください。"
            }
        }
        if (Prefix.useProfiles.contains("firstNameKana")) {
            if (findViewById<EditText>(R.id.firstNameKana).text.toString() == "") {
                return "あなたの「名(かな)」を入力してください。"
            } else if (findViewById<EditText>(R.id.firstNameKana).text.toString().length > Prefix.inputEditTextLength) {
                return "あなたの「名(かな)」は８文字以内で入力してください。"
            }
        }
        if (validateHiragana.matches(findViewById<EditText>(R.id.lastNameKana).text.toString()) == false
                    && Prefix.useProfiles.contains("lastNameKana")) {
            return "あなたの「姓(かな)」にひらがな以外が入力されています。"
        } else if (validateHiragana.matches(findViewById<EditText>(R.id.firstNameKana).text.toString()) == false
                    && Prefix.useProfiles.contains("firstNameKana")) {
            return "あなたの「名(かな)」にひらがな以外が入力されています。"
        } else if (Prefix.useProfiles.contains("targetFullName")) {

            // The target full name is optional: empty passes, but if filled it must not start with
            // a space and must fit the length limit.
            if (findViewById<EditText>(R.id.targetFullName).text.toString() != "") {
                if (space.matches(findViewById<EditText>(R.id.targetFullName).text[0].toString())) {
                    return "あの人の「名前」を入力してください。"
                }
            }

            if (findViewById<EditText>(R.id.targetFullName).text.toString().length > Prefix.inputEditTextLength) {
                return "あの人の「名前」は８文字以内で入力してください。"
            }

        }

        // The non-empty guard is what lets an empty target name through, since an empty string
        // never matches allLanguage.
        if (allLanguage.matches(findViewById<EditText>(R.id.targetFullName).text.toString()) == false
                    && Prefix.useProfiles.contains("targetFullName")) {
            if (findViewById<EditText>(R.id.targetFullName).text.toString() != "") {
                return "あの人の「名前」に使用できない文字が入力されています。"
            }
        }
        // Unlike targetFullName, the target kana name is required whenever its field is enabled.
        if (Prefix.useProfiles.contains("targetFullNameKana")) {

            if (findViewById<EditText>(R.id.targetFullNameKana).text.toString() == "") {
                return "あの人の「名前(かな)」を入力してください。"
            } else if (findViewById<EditText>(R.id.targetFullNameKana).text.toString().length > Prefix.inputEditTextLength) {
                return "あの人の「名前(かな）」は８文字以内で入力してください。"
            }

        }
        // Hiragana-only rule for the target kana name, the same as for the user's own.
        if (Prefix.useProfiles.contains("targetFullNameKana")) {

            if (findViewById<EditText>(R.id.targetFullNameKana).text.toString() != "") {

                if (validateHiragana.matches(findViewById<EditText>(R.id.targetFullNameKana).text.toString()) == false
                            && Prefix.useProfiles.contains("targetFullNameKana")) {
                    return "あの人の「名前(かな)」にひらがな以外が入力されています。"
                }
            }
        }
        // 相手の姓名がどれか一つでも入力されている場合のみ検証する
        if ((findViewById<EditText>(R.id.targetLastName).text.toString() != "" || findViewById<EditText>(R.id.targetLastNameKana).text.toString() != ""
                            || findViewById<EditText>(R.id.targetFirstName).text.toString() != "" || findViewById<EditText>(R.id.targetFirstNameKana).text.toString() != "")
            ) {
            // Reached only when at least one target split-name field has text; from then on every
            // enabled split field is required. For example, typing only 佐藤 into targetLastName
            // yields the missing-given-name message when targetFirstName is enabled.
            if (Prefix.useProfiles.contains("targetLastName")) {

                if (findViewById<EditText>(R.id.targetLastName).text.toString() == "") {
                    return "あの人の「姓」を入力してください。"
                } else if (findViewById<EditText>(R.id.targetLastName).text.toString().length > Prefix.inputEditTextLength) {
                    return "あの人の「姓」は${Prefix.inputEditTextLength}文字以内で入力してください。"
                }
                // The target surname gets the allow-list test and then isNotJapaneseInput, like
                // the user's own surname.
                if (allLanguage.matches(findViewById<EditText>(R.id.targetLastName).text.toString()) == false && Prefix.useProfiles.contains("targetLastName")) {

                    if (findViewById<EditText>(R.id.targetLastName).text.toString() != "") {
                        return "あの人の「姓」に使用できない文字が入力されています。"
                    }
                }
                if (isNotJapaneseInput(findViewById<EditText>(R.id.targetLastName).text.toString())) {
                    return "あの人の「姓」に使用できない文字が入力されています。"
                }
            }
            // The target given name gets the same presence, length, allow-list and
            // isNotJapaneseInput tests as the target surname.
            if (Prefix.useProfiles.contains("targetFirstName")) {

                if (findViewById<EditText>(R.id.targetFirstName).text.toString() == "") {
                    return "あの人の「名」を入力してください。"
                } else if (findViewById<EditText>(R.id.targetFirstName).text.toString().length > Prefix.inputEditTextLength) {
                    return "あの人の「名」は${Prefix.inputEditTextLength}文字以内で入力してください。"
                }
                if (allLanguage.matches(findViewById<EditText>(R.id.targetFirstName).text.toString()) == false
                            && Prefix.useProfiles.contains("targetFirstName")) {

                    if (findViewById<EditText>(R.id.targetFirstName).text.toString() != "") {
                        return "あの人の「名」に使用できない文字が入力されています。"
                    }
                }
                if (isNotJapaneseInput(findViewById<EditText>(R.id.targetFirstName).text.toString())) {
                    return "あの人の「名」に使用できない文字が入力されています。"
                }
            }
            // Presence and length of the target kana names are both checked before the Hiragana
            // tests at the end.
            if (Prefix.useProfiles.contains("targetLastNameKana")) {

                if (findViewById<EditText>(R.id.targetLastNameKana).text.toString() == "") {
                    return "あの人の「姓(かな)」を入力してください。"
                } else if (findViewById<EditText>(R.id.targetLastNameKana).text.toString().length > Prefix.inputEditTextLength) {
                    return "あの人の「姓(かな)」は８文字以内で入力してください。"
                }
            }
            if (Prefix.useProfiles.contains("targetFirstNameKana")) {

                if (findViewById<EditText>(R.id.targetFirstNameKana).text.toString() == "") {
                    return "あの人の「名(かな)」を入力してください。"
                } else if (findViewById<EditText>(R.id.targetFirstNameKana).text.toString().length > Prefix.inputEditTextLength) {
                    return "あの人の「名(かな)」は８文字以内で入力してください。"
                }
            }
            if (Prefix.useProfiles.contains("targetLastName") == false) {

            }
            // Hiragana-only rule for the two target kana names, checked surname first.
            if (validateHiragana.matches(findViewById<EditText>(R.id.targetLastNameKana).text.toString()) == false
                        && Prefix.useProfiles.contains("targetLastNameKana")) {
                return "あの人の「姓(かな)」にひらがな以外が入力されています。"
            }
            if (validateHiragana.matches(findViewById<EditText>(R.id.targetFirstNameKana).text.toString()) == false
                        && Prefix.useProfiles.contains("targetFirstNameKana")) {
                return "あの人の「名(かな)」にひらがな以外が入力されています。"
            }
        }

        // Only reached when no check returned.
        return "success"
    }

    /**
     * && binds tighter than ||, so the result is true when the full name or full kana is set, or
     * both split names are set, or both split kana are set. For example, only targetLastName "佐藤"
     * gives false, so onCreate leaves the target form at its defaults.
     */
    fun isTargetProfileFound(profile: ProfileParams) : Boolean {
        return profile.targetFullName != "" ||
                profile.targetFullNameKana != "" ||
                profile.targetLastName != "" &&
                profile.targetFirstName != "" ||
                profile.targetLastNameKana != "" &&
                profile.targetFirstNameKana != ""
    }

    /**
     * Same grouping as isTargetProfileFound, applied to the live EditText contents instead of a
     * saved profile.
     */
    fun isInputedTargetProfile() : Boolean {
        if(findViewById<EditText>(R.id.targetFullName).text.toString() != ""
            || findViewById<EditText>(R.id.targetFullNameKana).text.toString() != ""
            || findViewById<EditText>(R.id.targetLastName).text.toString() != ""
            && findViewById<EditText>(R.id.targetFirstName).text.toString() != ""
            || findViewById<EditText>(R.id.targetLastNameKana).text.toString() != ""
            && findViewById<EditText>(R.id.targetFirstNameKana).text.toString() != "" ) {
            return true
        } else {
            return false
        }
    }

    /**
     * getCurrentFocus is null when no view in the window has focus, and then nothing is hidden.
     * Otherwise the focused view's window token is passed with flags 0.
     */
    fun hideInputBoard() {

        val view = this.getCurrentFocus()

        if(view != null) {
            //InputMethodManagerのインスタンス取得
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty space
     * closes the keyboard. The event still goes to the default handling, whose result is returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        hideInputBoard()

        return super.onTouchEvent(event)
    }
}
