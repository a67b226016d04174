/*
 * A leaf node that closes a prescription in the list. It carries the total price, the state and
 * three int flags. PrescriptionAdapter gives it item type 2, as a node that is neither a title nor
 * a detail.
 */
package com.ralsano.user.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/** The footer of a prescription in the list: total and buttons. */
public class PrescriptionFooter extends BaseNode {
    /**
     * Until set, the strings are null, the total is 0.0 and every flag is 0.
     */
    private String iuid, state;
    private double totalPrice;
    /**
     * The same three flags as on PrescriptionTitle, held here as plain ints. A flag never set
     * reads as 0.
     */
    private int finish_flag, pay_flag, refund_flag;

    public String getIuid() { return iuid; }
    public void setIuid(String iuid) { this.iuid = iuid; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public double getTotalPrice() { return totalPrice; }
    public void setTotalPrice(double totalPrice) { this.totalPrice = totalPrice; }
    public int getFinish_flag() { return finish_flag; }
    public void setFinish_flag(int finish_flag) { this.finish_flag = finish_flag; }
    public int getPay_flag() { return pay_flag; }
    public void setPay_flag(int pay_flag) { this.pay_flag = pay_flag; }
    public int getRefund_flag() { return refund_flag; }
    public void setRefund_flag(int refund_flag) { this.refund_flag = refund_flag; }

    /**
     * null keeps the footer a leaf, so nothing expands below the total.
     */
    @Override
    public List<BaseNode> getChildNode() { return null; }
}
