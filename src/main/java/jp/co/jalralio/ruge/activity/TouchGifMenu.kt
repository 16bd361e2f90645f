/*
 * Wraps one GIF menu position as a () -> Unit so that TouchGifMenuClick, or any code that takes a
 * callback, can run it.
 */
package jp.co.jalralio.ruge.activity

import io.realm.RealmResults

import jp.co.jalralio.ruge.Prefix

/**
 * gifNumber番目のGIFメニューの項目コードで事前結果を送信する
 */
class TouchGifMenu(val activity: TopActivity, val gifNumber: Int, val profileDatas: RealmResults<*>) : () -> Unit {

    override fun invoke() {
        val itemcd = Prefix.gifMenuItemcd[gifNumber]
        activity.sendPreResult(itemcd, profileDatas)
    }
}
