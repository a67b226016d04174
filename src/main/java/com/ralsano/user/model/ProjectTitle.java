/*
 * A second-level category node. Its title and id are fixed at construction, and its children are
 * added afterwards.
 */
package com.ralsano.user.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目二级分类 (the_class, IUID); its childNode holds the ProjectDetail rows parsed from "childs".
 */
public class ProjectTitle extends BaseNode {
    private final String title;
    private final String iuid;
    /**
     * null until setChildNode is called. Until then the node has no children.
     */
    private List<BaseNode> childNode;

    public ProjectTitle(String title, String iuid) {
        this.title = title;
        this.iuid = iuid;
    }

    public String getTitle() {
        return title;
    }

    public String getIuid() {
        return iuid;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public void setChildNode(List<? extends BaseNode> childNode) {
        // Copies the list, so later changes to the caller's list do not reach this node. null
        // stays null: setChildNode(null) leaves the node without children.
        this.childNode = childNode == null ? null : new ArrayList<>(childNode);
    }
}
