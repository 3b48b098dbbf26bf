/*
 * Gson maps the JSON "Key" string to date and "Value" integer to count.
 */
package dalvilin.sportsdata.data

import com.google.gson.annotations.SerializedName

data class EventCount(
        @SerializedName("Key")
        val date: String,
        @SerializedName("Value")
        val count: Int
        )
