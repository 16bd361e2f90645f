/*
 * Base screen class that the other screens extend: it holds the settings, database and id helpers,
 * moves between screens, and talks to the fortune server. request runs one HTTP call on a worker
 * thread and delivers the parsed JSON on the UI thread, where the Realm saves of sendPreResult and
 * sendResult happen. Both of those use the last stored profile, save the answer, record the menu
 * with setSelectedData, and only then open the next screen, which reads that selection back.
 * initialize must get the screen's progress bar for request to show a busy state.
 */
package jp.co.jalralio.ruge.activity

import adnetwork.InterstitialAd
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import io.realm.RealmResults
import jp.co.jalralio.ruge.Prefix
import jp.co.jalralio.ruge.commons.showAlertDialog
import jp.co.jalralio.ruge.model.BillingManager
import jp.co.jalralio.ruge.model.IdManager
import jp.co.jalralio.ruge.model.RealmManager
import jp.co.jalralio.ruge.model.SharedPreferencesManager
import jp.co.jalralio.ruge.model.realm.ContentsInfoParams
import jp.co.jalralio.ruge.model.realm.ProfileParams
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Animation type for presentNextActivity that turns the transition off; any other value,
 * ACTIVITY_ANIME_RIGHT included, slides.
 */
const val ACTIVITY_ANIME_KEEP = "keep"
const val ACTIVITY_ANIME_RIGHT = "right"

// PreResultActivity に鑑定結果を表示させる
const val EXTRA_IS_RESULT = "isResult"

// 通信先のスキームとホストを差し替える JVM のシステムプロパティ (実機では設定しない)
const val API_HOST_PROPERTY = "ruge.apiHost"

/**
 * The base of every screen: settings, the store, view ids, screen changes, and the requests to
 * the fortune API and the result API.
 */
open class CustomActivity : Activity() {

    val spm by lazy { SharedPreferencesManager(this) }
    /**
     * Each screen gets its own RealmManager, which takes a Realm instance when the screen object
     * is constructed.
     */
    val realmManager = RealmManager()
    val idManager = IdManager()
    /**
     * Must be assigned before any use; reading it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingManager: BillingManager
    val matchParent = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Stays null until initialize, and request then shows no busy indicator.
     */
    private var progressBar: ProgressBar? = null

    // 画面の大きさを記録し、通信中の表示を隠す
    fun initialize(progressBar: ProgressBar) {
        this.progressBar = progressBar
        progressBar.visibility = View.INVISIBLE
        // Fills the shared Prefix.displaySize point with the display's width and height in pixels.
        windowManager.defaultDisplay.getSize(Prefix.displaySize)
    }

    /**
     * Starts intent from the given activity, which need not be this one, and picks the transition
     * from animeType. When isFinish is true it then finishes that activity, so Back does not
     * return to it.
     */
    fun presentNextActivity(activity: Activity, intent: Intent, isFinish: Boolean, animeType: String) {
        activity.startActivity(intent)
        if (animeType == ACTIVITY_ANIME_KEEP) {
            activity.overridePendingTransition(0, 0)
        } else {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        if (isFinish) {
            activity.finish()
        }
    }

    // 公開日時 (日本時間) を過ぎたメニューか
    fun checkMenuReleased(contentsInfo: ContentsInfoParams): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN)
        format.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        // Both sides are compared as text. Every field is zero-padded and fixed-width, so text
        // order matches time order, and openedAt must use the same pattern. skipReleasedCheck
        // makes every menu count as released.
        return Prefix.skipReleasedCheck || format.format(Date()) >= contentsInfo.openedAt
    }

    fun switchingAd(activity: Activity) {
        InterstitialAd.show(activity)
    }

    // メニューの事前結果を取得して表示する (鑑定済みなら追加更新として)
    fun sendPreResult(itemcd: String, profileDatas: RealmResults<*>) {
        // With no profile this gives null instead of throwing, and the first branch handles that
        // case.
        val profile = profileDatas.lastOrNull() as ProfileParams?
        val toRegister = { presentNextActivity(this, Intent(this, RegisterActivity::class.java), false, ACTIVITY_ANIME_RIGHT) }
        if (profile == null) {
            showAlertDialog(this, Prefix.preResultProfileNothingMainMessage, Prefix.preResultProfileNothingSubMessage, "OK", toRegister)
        } else if (realmManager.getContentsInfo(Prefix.appCode, itemcd).person == "2" && profile.targetFullName == "") {
            showAlertDialog(this, Prefix.preResultProfileShortageMainMessage, Prefix.preResultProfileShortageSubMessage, "OK", toRegister)
        } else {
            // Reached only with a profile that passed both checks; nothing is saved until the
            // server answers.
            request(Prefix.preResultUrl(Prefix.appCode, itemcd), null) { response ->
                realmManager.savePreResult(itemcd, response.getJSONArray("subMenus"))
                // The calling screen's class name is stored as the place the menu was opened from.
                realmManager.setSelectedData(itemcd, javaClass.simpleName)
                // A saved appraisal of this menu by this profile means it was read before, so the
                // pre-result opens as an additional update.
                val nextActivity = if (realmManager.getAppraisalHistoryFound(Prefix.appCode, itemcd, profile.id)) {
                    AdditionalUpdateActivity::class.java
                } else {
                    PreResultActivity::class.java
                }
                presentNextActivity(this, Intent(this, nextActivity), false, ACTIVITY_ANIME_RIGHT)
            }
        }
    }

    // 最後のプロフィールでメニューを鑑定して結果を表示する。itemcd が空なら最後の鑑定結果を表示する
    fun sendResult(itemcd: String, profileDatas: RealmResults<*>, beforeViewName: String) {
        // Needs at least one saved profile, because last() throws when there is none.
        val profile = profileDatas.last() as ProfileParams
        // Both paths open the result screen, which reads the menu to show from the selected data
        // saved just before.
        val resultIntent = Intent(this, PreResultActivity::class.java).putExtra(EXTRA_IS_RESULT, true)
        if (itemcd == "") {
            // An empty itemcd asks for no new reading: this profile's latest appraisal is shown
            // again, or an alert appears when it has none.
            val history = realmManager.getLastAppraisalHistory(profile.id)
            if (history == null) {
                showAlertDialog(this, "鑑定結果がありません。", "", "OK", EmptyCallback)
            } else {
                realmManager.setSelectedData(history.itemcd, beforeViewName)
                presentNextActivity(this, resultIntent, false, ACTIVITY_ANIME_RIGHT)
            }
            return
        }
        // Each value is URL-encoded as UTF-8 and the pairs are joined with &, so "a b" is sent as
        // a+b. An unknown birth time goes as an empty value.
        val form = mapOf("itemcd" to itemcd,
                "name" to profile.fullName, "birthday" to profile.birthday, "gender" to profile.gender,
                "birthtime" to if (profile.birthtimeUnknown) "" else profile.birthtime,
                "targetName" to profile.targetFullName, "targetBirthday" to profile.targetBirthday,
                "targetGender" to profile.targetGender)
                .map { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.joinToString("&")
        request(Prefix.resultUrl(Prefix.appCode, itemcd), form) { response ->
            realmManager.saveResult(Prefix.appCode, itemcd, profile.id, response.getJSONArray("subMenus"))
            realmManager.setSelectedData(itemcd, beforeViewName)
            // When called from a PreResultActivity, that screen closes as the result opens, so the
            // result replaces it rather than stacking on it.
            presentNextActivity(this, resultIntent, this is PreResultActivity, ACTIVITY_ANIME_RIGHT)
        }
    }

    /**
     * Asks url (a POST of form when there is one) on another thread and hands the JSON answer to
     * onResponse on this screen's thread. A failure shows the connection error; its OK runs
     * onError.
     */
    fun request(url: String, form: String?, onError: () -> Unit = EmptyCallback, onResponse: (JSONObject) -> Unit) {
        // Shown before the thread starts and hidden again on the UI thread once the call ends,
        // whether it succeeded or failed.
        progressBar?.visibility = View.VISIBLE
        Thread {
            val response = try {
                // When the property is set, its value replaces the leading scheme and host of url,
                // and the path and query are kept.
                val host = System.getProperty(API_HOST_PROPERTY)
                val connection = URL(if (host == null) url else url.replaceFirst(Regex("^https?://[^/]+"), host))
                        .openConnection() as HttpURLConnection
                // Ten seconds each for connecting and for reading.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                if (form != null) {
                    connection.doOutput = true
                    // Writing a body turns the request into a POST.
                    connection.outputStream.use { it.write(form.toByteArray()) }
                }
                // The whole body is parsed as one JSON object. An error status of 400 or above
                // makes inputStream throw, which ends in the catch just like bad JSON does.
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } catch (e: Exception) {
                // Any failure, from building the URL to parsing, becomes null and so leads to the
                // error dialog.
                null
            }
            // onResponse and onError run on the UI thread, the thread on which this screen and its
            // RealmManager were created.
            runOnUiThread {
                progressBar?.visibility = View.INVISIBLE
                if (response == null) {
                    showAlertDialog(this, Prefix.connectionErrorMainMessage, Prefix.connectionErrorSubMessage, "OK", onError)
                } else {
                    onResponse(response)
                }
            }
        }.start()
    }
}
