package jp.co.jalralio.ruge.activity

// 透視カードの移動後: 中央のカードをフェードインして拡大する
class CardLineMoveDoneAction(private val outer: SeeThroughClickSetup) : () -> Unit {

    override fun invoke() {
        CardLineFade(CardLineSequence(outer.activity)).invoke()
    }
}
