package com.ralsano.user.ui.activity

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/* synthetic class */
internal class PayPrescriptionActivityOnClick1(activity: PayPrescriptionActivity) : MutablePropertyReference0(activity as Any?) {
  /**
   * Reference to mAddressId. It backs the isInitialized check made before an order is placed.
   */
  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(PayPrescriptionActivity::class.java)
  }

  override fun getName(): String {
    return "mAddressId"
  }

  override fun getSignature(): String {
    return "getMAddressId()Ljava/lang/String;"
  }

  override operator fun get(): Any? {
    // Reads the lateinit mAddressId. Reading it before it is assigned throws.
    return (receiver as PayPrescriptionActivity).mAddressId
  }

  /**
   * The value must be a String, or the cast throws.
   */
  override operator fun set(value: Any?) {
    (receiver as PayPrescriptionActivity).mAddressId = value as String
  }
}
