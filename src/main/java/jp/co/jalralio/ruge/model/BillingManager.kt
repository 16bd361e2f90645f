/*
 * Passes a purchase to the store and then runs the success or failure callback stored by
 * initialize. Before initialize is called both callbacks do nothing, and each later call replaces
 * them.
 */
package jp.co.jalralio.ruge.model

import android.app.Activity
import jp.co.jalralio.ruge.activity.EmptyCallback
import playstore.PlayStore

/** Buys the monthly contract from the store and reports the store's answer. */
class BillingManager {

    private var successAction: () -> Unit = EmptyCallback
    private var failAction: () -> Unit = EmptyCallback

    fun initialize(activity: Activity, successAction: () -> Unit, failAction: () -> Unit) {
        this.successAction = successAction
        this.failAction = failAction
    }

    fun startPurchase(activity: Activity, itemcd: String, isSubscription: Boolean) {
        // isPaid from the store's answer selects which stored action runs.
        PlayStore.purchase(activity, itemcd, isSubscription) { isPaid ->
            if (isPaid) successAction() else failAction()
        }
    }
}
