/*
 * Reports subscription status by delegating both checks to BillingPreference, which
 * BillingDialogViewHolder writes after purchases.
 */
package com.app.now_b4

import android.content.Context
import com.app.now_b4.billing.BillingPreference

/**
 * Класс для получения статуса подписки
 */
object DataManager{

    fun isSubscribed(ctx: Context): Boolean = BillingPreference.isSubscribed(ctx)

    fun isNotSubscribed(ctx: Context): Boolean = BillingPreference.isNotSubscribed(ctx)
}
