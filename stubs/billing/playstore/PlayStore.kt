/*
 * Stand-in for the Google Play store's billing, which is not served here. It records each
 * purchase asked for and answers it on the main thread: unpaid, unless a test's own call to
 * answerPaid(true) made it answer paid. No start, setting or date changes that.
 */
package playstore

import android.app.Activity
import android.os.Handler
import android.os.Looper

object PlayStore {

    val purchases = mutableListOf<String>()

    private var isPaid = false

    fun answerPaid(isPaid: Boolean) {
        this.isPaid = isPaid
    }

    fun purchase(activity: Activity, itemcd: String, isSubscription: Boolean, answer: (Boolean) -> Unit) {
        purchases.add(itemcd)
        Handler(Looper.getMainLooper()).post { answer(isPaid) }
    }
}
