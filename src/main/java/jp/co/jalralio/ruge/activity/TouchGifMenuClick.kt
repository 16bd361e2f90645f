/*
 * Click listener that runs its TouchGifMenu on every tap, ignoring which view was tapped.
 */
package jp.co.jalralio.ruge.activity

import android.view.View

class TouchGifMenuClick(val touchGifMenu: TouchGifMenu) : View.OnClickListener {
    override fun onClick(v: View?) {
        touchGifMenu.invoke()
    }
}
