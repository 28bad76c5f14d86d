package unnamed

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject

/** Sends analytics events: the key/value pairs become the event's JSON properties. */
object TrackEventHelper {
    fun track(event: String, vararg keyValues: String) {
        try {
            val props = JSONObject()
            // Pairs are (key, value); a trailing key without a value is dropped. A repeated key keeps its last value.
            for (i in 0 until keyValues.size - 1 step 2) props.put(keyValues[i], keyValues[i + 1])
            SensorsDataAPI.sharedInstance().track(event, props)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /** The first-launch (novice) flow's events: sent the same way. */
    fun trackNoviceEvent(event: String, vararg keyValues: String) = track(event, *keyValues)
}
