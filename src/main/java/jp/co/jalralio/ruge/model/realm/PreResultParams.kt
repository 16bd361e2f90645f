package jp.co.jalralio.ruge.model.realm

/** One sub-menu of a menu's pre-result: its title and its trial body. */
open class PreResultParams {
    var itemcd = ""
    var id = 0
    var subMenuTitle = ""
    var body = ""
}
