/*
 * Fastjson-mapped data class whose camelCase Kotlin properties are tied by @JSONField to the
 * snake_case JSON keys, except askDrugId and name, which match directly.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Numeric fields default to 0 and askDrugId and name to empty strings, but the other text fields
 * are nullable with no default, so every construction must pass them explicitly.
 */
data class Drug(
    @JSONField(name = "askDrugId") val askDrugId: String = "",
    @JSONField(name = "day_num") val dayNum: Int = 0,
    @JSONField(name = "drug_frequency_memo") val drugFrequencyMemo: String?,
    @JSONField(name = "drug_num") val drugNum: Int = 0,
    @JSONField(name = "drug_total") val drugTotal: String?,
    @JSONField(name = "drug_way_name") val drugWayName: String?,
    @JSONField(name = "name") val name: String = "",
    @JSONField(name = "one_num") val oneNum: Int = 0,
    @JSONField(name = "one_unit") val oneUnit: String?,
    @JSONField(name = "onetime_num") val onetimeNum: Int = 0,
    @JSONField(name = "price_unit") val priceUnit: String?,
    @JSONField(name = "the_spec") val theSpec: String?,
    @JSONField(name = "the_spec_num") val theSpecNum: Int = 0,
    @JSONField(name = "the_unit") val theUnit: String?
)
