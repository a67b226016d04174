/*
 * A leaf node for one drug picture under a PrescriptionTitle. PrescriptionAdapter gives it item
 * type 1. Every field stays null until its setter runs.
 */
package com.ralsano.user.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** One drug picture of a prescription (an entry of its "DrugMV"). */
public class PrescriptionDetail extends BaseNode {
    private String the_img, iuid, state;

    public String getThe_img() { return the_img; }
    public void setThe_img(String the_img) { this.the_img = the_img; }
    public String getIuid() { return iuid; }
    public void setIuid(String iuid) { this.iuid = iuid; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    /**
     * null because a picture is a leaf with no children.
     */
    @Override
    public List<BaseNode> getChildNode() { return null; }
}
