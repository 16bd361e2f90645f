package jp.co.jalralio.ruge.activity

/**
 * The see-through card steps, each holding the one before it as outer: the move, the cards
 * shown, the centre line faded out, then the screen, four steps up.
 */
class CardLineSequence(activity: TopActivity) {

    val outer = Move(Show(FadeOut(activity)))

    class Move(val outer: Show)
    class Show(val outer: FadeOut)
    class FadeOut(val outer: TopActivity)
}
