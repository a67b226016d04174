package com.ralsano.user.util

import com.blankj.utilcode.util.SPUtils

/**
 * The signed-in user, kept in the shared preferences "user".
 */
object UserUtil {
    private val sp: SPUtils get() = SPUtils.getInstance("user")

    fun isLogin(): Boolean = sp.getBoolean("isLogin", false)

    fun login() = sp.put("isLogin", true)

    fun logout() = sp.clear()

    fun getUserId(): String = sp.getString("userId", "")

    fun saveUserId(userId: String?) = sp.put("userId", userId ?: "")

    fun getToken(): String = sp.getString("token", "")

    fun saveToken(token: String?) = sp.put("token", token ?: "")

    fun getName(): String = sp.getString("name", "")

    fun saveName(name: String?) = sp.put("name", name ?: "")

    fun getThe_img(): String = sp.getString("the_img", "")

    fun saveThe_img(the_img: String?) = sp.put("the_img", the_img ?: "")

    /** When the product was last recorded as viewed, in milliseconds as text; "" if never. */
    fun getProductid_time(productid: String): String? = sp.getString("product_$productid", "")

    fun saveProductid_time(productid: String, time: String) = sp.put("product_$productid", time)
}
