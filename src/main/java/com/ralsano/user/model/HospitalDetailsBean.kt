/*
 * Bundles one hospital with its banner strings, doctors and products; hospital alone has no
 * default.
 */
package com.ralsano.user.model

data class HospitalDetailsBean(var banner:ArrayList<String> = ArrayList(),var doctors:ArrayList<Doctor> = ArrayList(),var hospital:Hospital,var hospital_product:ArrayList<Product> = ArrayList())
