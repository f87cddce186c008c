/*
 * Supplies product id lists for purchase flows. Each getter appends its id to one shared list and
 * returns that same instance, so every call adds another copy.
 */
package com.app.now_b4.billing

import kotlin.jvm.JvmStatic

object SKU {

    private val SKU_YEAR : ArrayList<String>? = ArrayList()
    private val SKU_LIFETIME : ArrayList<String>? = ArrayList()

    @JvmStatic
    fun getSkuListYearly(): ArrayList<String>?{
        SKU_YEAR?.add("premium_now_before_yearly")
        return SKU_YEAR
    }

    @JvmStatic
    fun getSkuListLifetime(): ArrayList<String>?{
        SKU_LIFETIME?.add("lifetime")
        return SKU_LIFETIME
    }
}
