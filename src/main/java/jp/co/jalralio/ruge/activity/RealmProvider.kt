/*
 * Hands out the default Realm; @JvmStatic lets Java call getRealmInstance without going through
 * INSTANCE.
 */
package jp.co.jalralio.ruge.activity

import io.realm.Realm

object RealmProvider {

    @JvmStatic
    fun getRealmInstance(): Realm = Realm.getDefaultInstance()
}
