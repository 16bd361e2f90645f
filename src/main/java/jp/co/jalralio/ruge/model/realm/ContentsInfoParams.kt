package jp.co.jalralio.ruge.model.realm

/**
 * One menu of the catalogue (contents_info). openedAt is "yyyy-MM-dd HH:mm:ss" in Japan time;
 * person is "2" for a two-person menu; flags and category hold comma-separated words.
 */
open class ContentsInfoParams {
    var appCode = ""
    var itemcd = ""
    var name = ""
    var person = "1"
    var category = ""
    var flags = ""
    var openedAt = ""
    var orderNum = 0
    var price = "0"
    var oldPrice = "0"
}
