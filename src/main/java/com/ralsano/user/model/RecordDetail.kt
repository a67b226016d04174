package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 检测记录: one face scan (iuid) with its date and score.
 */
data class RecordDetail(val iuid: String = "", val date: String = "", val score: String? = null) : BaseNode() {
    override val childNode: MutableList<BaseNode>? get() = null
}
