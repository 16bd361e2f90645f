/*
 * Supplies a no-op () -> Unit for callers that require a card action.
 */
package jp.co.jalralio.ruge.activity

// 何もしない
object EmptyCardAction: () -> Unit {
    override fun invoke() {
    }
}
