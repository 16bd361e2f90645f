package jp.co.jalralio.ruge.model.realm

/** One sub-menu of a reading, kept for the profile it was read for. */
open class ResultSubMenuParams {
    var itemcd = ""
    var profileId = 0
    var id = 0
    var subMenuTitle = ""
    var body = ""
    var cardId = ""
    var imageUrl = ""
    var imageMarginTop = ""
}
