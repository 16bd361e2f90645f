package jp.co.jalralio.ruge.model

import android.view.View

/** Hands out view ids in order and remembers the last one, which the next view sits under. */
class IdManager {

    var beforeId = 0
        private set

    val newId: Int
        get() {
            beforeId = View.generateViewId()
            return beforeId
        }
}
