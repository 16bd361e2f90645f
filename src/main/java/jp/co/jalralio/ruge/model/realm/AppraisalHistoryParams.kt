package jp.co.jalralio.ruge.model.realm

/** A reading that was done: which menu, for which profile. */
open class AppraisalHistoryParams {
    var appCode = ""
    var itemcd = ""
    var profileId = 0
}
