package com.ralsano.user.model

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A group heading of the scan records, followed by its RecordDetail rows.
 */
data class RecordTitle(val title: String = "", override val childNode: MutableList<BaseNode>? = null) : BaseNode()
