/*
 * Stores each PickPurchaseRecord as Gson JSON under its purchase token. save overwrites an earlier
 * record for that token, and get returns null for an unknown token or unparseable JSON.
 */
package dalvilin.sportslib.picks

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.google.gson.Gson

/**
 * SharedPreferences-backed records of pick purchases, keyed by the Play purchase token.
 */
class PickPurchaseRecords(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("pick_purchase_records", Context.MODE_PRIVATE)
    private val gson = Gson()

    operator fun get(purchaseToken: String): PickPurchaseRecord? {
        val json = prefs.getString(purchaseToken, null) ?: return null
        return try {
            gson.fromJson(json, PickPurchaseRecord::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun save(purchaseToken: String, record: PickPurchaseRecord) {
        // The androidx edit helper applies asynchronously by default, so save returns before the
        // write reaches disk.
        prefs.edit { putString(purchaseToken, gson.toJson(record)) }
    }

    fun remove(purchaseToken: String) {
        prefs.edit { remove(purchaseToken) }
    }
}
