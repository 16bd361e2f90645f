/*
 * Stand-in for the ad network that shows the interstitial ad. It shows nothing: it records
 * each request, with the screen that made it.
 */
package adnetwork

import android.app.Activity

object InterstitialAd {

    val requests = mutableListOf<String>()

    fun show(activity: Activity) {
        requests.add(activity.javaClass.simpleName)
    }
}
