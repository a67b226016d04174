/*
 * The head node of one prescription. It holds its own fields, the list of drug pictures as
 * childNode and the footer node. Through NodeFooterImp the node adapter reaches the footer by
 * getFooterNode and draws it after the children. PrescriptionAdapter gives this node item type 0.
 */
package com.ralsano.user.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;

import java.util.List;

/** A prescription in the list: its header, its drug pictures (childNode) and its footer. */
public class PrescriptionTitle extends BaseExpandNode implements NodeFooterImp {
    private String iuid, name, level, url, state;
    /**
     * Int flags that default to 0 until set, kept alongside the same flags on the footer.
     */
    private int finish_flag, pay_flag, refund_flag;
    /**
     * Both start null, so a title whose children and footer are never set shows only its header.
     */
    private List<BaseNode> childNode;
    private BaseNode footerNode;

    public String getIuid() { return iuid; }
    public void setIuid(String iuid) { this.iuid = iuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public int getFinish_flag() { return finish_flag; }
    public void setFinish_flag(int finish_flag) { this.finish_flag = finish_flag; }
    public int getPay_flag() { return pay_flag; }
    public void setPay_flag(int pay_flag) { this.pay_flag = pay_flag; }
    public int getRefund_flag() { return refund_flag; }
    public void setRefund_flag(int refund_flag) { this.refund_flag = refund_flag; }

    @Override
    public List<BaseNode> getChildNode() { return childNode; }
    @SuppressWarnings("unchecked")
    public void setChildNode(List<? extends BaseNode> childNode) { this.childNode = (List<BaseNode>) childNode; }

    @Override
    public BaseNode getFooterNode() { return footerNode; }
    /**
     * The node given here is the one getFooterNode hands to the adapter.
     */
    public void setFooterNode(BaseNode footerNode) { this.footerNode = footerNode; }
}
