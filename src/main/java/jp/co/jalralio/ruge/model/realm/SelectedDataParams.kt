package jp.co.jalralio.ruge.model.realm

/** The menu chosen last and the name of the screen it was chosen on. */
open class SelectedDataParams {
    var itemcd = ""
    var beforeViewName = ""
}
