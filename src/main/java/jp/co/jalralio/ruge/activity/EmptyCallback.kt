/*
 * Callback whose invoke does nothing, for callers that require a () -> Unit.
 */
package jp.co.jalralio.ruge.activity

object EmptyCallback : () -> Unit {

    override fun invoke() {
    }
}
