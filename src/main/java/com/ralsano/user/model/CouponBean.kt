/*
 * Holds one coupon record and lets Android pass it between components by flattening it into a
 * Parcel. writeToParcel writes all 23 fields in declaration order, and the secondary constructor
 * reads them back in that same order. CREATOR hands that constructor to the Parcelable framework
 * so the receiving side can rebuild the object. A Parcel carries no field names, so adding,
 * removing or reordering a field means changing both sequences together.
 */
package com.ralsano.user.model

import android.os.Parcel
import android.os.Parcelable

//优惠券

data class CouponBean( val IUID: String?,
                       val coupons_id: String?,
                       val create_time: String?,
                       val end_time: String?,
                       val get_type: String?,
                       val is_use: Boolean,
                       val max_money: Double,
                       val money: Double,
                       val note: String?,
                       val order_id: String?,
                       val rebate: Int,
                       val start_time: String?,
                       val staus: String?,
                       val the_class: Int,
                       val threshold_money: Double,
                       val title: String?,
                       val title2: String?,
                       val type_flag: Int,
                       val use_flag: Int,
                       val use_money: Double,
                       val use_time: String?,
                       val user_name: String?,
                       val userid: String?) : Parcelable {
    /**
     * Rebuilds a coupon by reading each value with the reader that matches its writer. For
     * example, the sixth value is the use flag and the eleventh is the rebate Int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * The order here is the contract for the parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable strings can be written and read back as null, so the String? fields survive a
        // round trip unchanged.
        parcel?.writeString(IUID)
        parcel?.writeString(coupons_id)
        parcel?.writeString(create_time)
        parcel?.writeString(end_time)
        parcel?.writeString(get_type)
        // The constructor reads this flag with readByte and compares it to zero, so any nonzero
        // stored value comes back as true.
        parcel?.writeBoolean(is_use)
        parcel?.writeDouble(max_money)
        parcel?.writeDouble(money)
        parcel?.writeString(note)
        parcel?.writeString(order_id)
        parcel?.writeInt(rebate)
        parcel?.writeString(start_time)
        parcel?.writeString(staus)
        parcel?.writeInt(the_class)
        parcel?.writeDouble(threshold_money)
        parcel?.writeString(title)
        parcel?.writeString(title2)
        parcel?.writeInt(type_flag)
        parcel?.writeInt(use_flag)
        parcel?.writeDouble(use_money)
        parcel?.writeString(use_time)
        parcel?.writeString(user_name)
        parcel?.writeString(userid)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because that is the field the Parcelable framework looks up
     * to build instances.
     */
    companion object CREATOR : Parcelable.Creator<CouponBean> {
        override fun createFromParcel(parcel: Parcel): CouponBean {
            return CouponBean(parcel)
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<CouponBean?> {
            return arrayOfNulls(size)
        }
    }
}
