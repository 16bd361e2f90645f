package jp.co.jalralio.ruge.model

import android.app.Activity
import playstore.PlayStore

/** Buys the monthly contract from the store and reports the store's answer. */
class BillingManager {

    private var successAction: () -> Unit = {}
    private var failAction: () -> Unit = {}

    fun initialize(activity: Activity, successAction: () -> Unit, failAction: () -> Unit) {
        this.successAction = successAction
        this.failAction = failAction
    }

    fun startPurchase(activity: Activity, itemcd: String, isSubscription: Boolean) {
        PlayStore.purchase(activity, itemcd, isSubscription) { isPaid ->
            if (isPaid) successAction() else failAction()
        }
    }
}
