/*
 * A leaf node for a third-level project category, with fields bound to the JSON keys IUID and
 * name.
 */
package com.ralsano.user.model

import com.alibaba.fastjson.annotation.JSONField
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 项目三级分类 (childs)
 */
data class ProjectDetail(
    @JSONField(name = "IUID") var IUID: String = "",
    @JSONField(name = "name") var name: String = ""
) : BaseNode() {
    /**
     * null because the lowest level has no children.
     */
    override val childNode: MutableList<BaseNode>? get() = null
}
