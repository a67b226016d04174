package com.ralsano.user.model

/** The options of a prescription payment, sent as the DrugPay JSON. */
class DrugPay {
    var add_iuid: String = ""
    var express_fast_flag: Int = 0
    var fry_flag: Int = 0
    var askdrugheadid: String = ""
}
