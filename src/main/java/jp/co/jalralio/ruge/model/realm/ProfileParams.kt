package jp.co.jalralio.ruge.model.realm

/**
 * A registered profile: the user's own and the partner's (target). birthday is yyyyMMdd and
 * birthtime HHmm; gender is 男性 or 女性.
 */
open class ProfileParams {
    var id = 0
    var fullName = ""
    var fullNameKana = ""
    var lastName = ""
    var firstName = ""
    var lastNameKana = ""
    var firstNameKana = ""
    var birthday = ""
    var birthtime = ""
    var birthtimeUnknown = false
    var fromPref = ""
    var blood = ""
    var gender = ""
    var targetFullName = ""
    var targetFullNameKana = ""
    var targetLastName = ""
    var targetFirstName = ""
    var targetLastNameKana = ""
    var targetFirstNameKana = ""
    var targetBirthday = ""
    var targetBirthtime = ""
    var targetBirthtimeUnknown = false
    var targetFromPref = ""
    var targetBlood = ""
    var targetGender = ""
    /** The tarot menu shown on the top screen; the last index of tarotSelectMenuNames is none. */
    var selectedTarotIndex: String? = "3"
}
