/*
 * Runs after the card line moves: starts a new CardLineFade on the click setup's activity.
 */
package jp.co.jalralio.ruge.activity

// 透視カードの移動後: 中央のカードをフェードインして拡大する
class CardLineMoveDoneAction(private val clickSetup: SeeThroughClickSetup) : () -> Unit {

    override fun invoke() {
        CardLineFade(clickSetup.activity).invoke()
    }
}
