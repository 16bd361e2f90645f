/*
 * PreResultActivity with isAdditionalUpdate switched on, which changes its guidance text and
 * sub-menu mode.
 */
package jp.co.jalralio.ruge.activity

// 鑑定済みのメニュー: 事前結果を追加更新として表示する
class AdditionalUpdateActivity : PreResultActivity() {

    override val isAdditionalUpdate = true
}
