package unnamed

/** Remembers which permissions the app has asked for. */
object PermissionHelper {
    fun markAsked(permission: String) = PreferenceStore.putBoolean("asked_$permission", true)
}
