package jp.co.jalralio.ruge.model

import android.content.Context

/**
 * The app's settings. accessContents: 0 before the first launch, 1 until a profile is
 * registered, then counts up once per launch of the top screen. contractDate: when the monthly
 * contract was made ("" without one).
 */
class SharedPreferencesManager(context: Context) {

    private val preferences = context.getSharedPreferences("ruge", Context.MODE_PRIVATE)

    var accessContents: Int
        get() = preferences.getInt("accessContents", 0)
        set(value) = preferences.edit().putInt("accessContents", value).apply()

    var contractDate: String
        get() = preferences.getString("contractDate", "")!!
        set(value) = preferences.edit().putString("contractDate", value).apply()

    // アンケートに答えたか
    var isInterViewd: Boolean
        get() = preferences.getBoolean("isInterViewd", false)
        set(value) = preferences.edit().putBoolean("isInterViewd", value).apply()

    // レビュー依頼に答えたか
    var isReviewd: Boolean
        get() = preferences.getBoolean("isReviewd", false)
        set(value) = preferences.edit().putBoolean("isReviewd", value).apply()

    // コンテストのお知らせがまだか
    var needContest: Boolean
        get() = preferences.getBoolean("needContest", true)
        set(value) = preferences.edit().putBoolean("needContest", value).apply()

    // レビュー依頼がまだか
    var needReview: Boolean
        get() = preferences.getBoolean("needReview", false)
        set(value) = preferences.edit().putBoolean("needReview", value).apply()

    // メニュー一覧で表示するリスト (special, free, love などかカテゴリ名)
    var shownMenuListCategory: String
        get() = preferences.getString("shownMenuListCategory", "null")!!
        set(value) = preferences.edit().putString("shownMenuListCategory", value).apply()

    var wantShowResult: String
        get() = preferences.getString("wantShowResult", "")!!
        set(value) = preferences.edit().putString("wantShowResult", value).apply()
}
