/*
 * Function object that calls the register screen's hideInputBoard, for the picker click listeners.
 */
package jp.co.jalralio.ruge.activity

class HideInputWindowAction(val activity: RegisterActivity) : () -> Unit {

    override fun invoke() {
        activity.hideInputBoard()
    }
}
