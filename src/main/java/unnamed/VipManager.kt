package unnamed

/** VIP comes from a purchase, which this app cannot make: nobody is VIP unless a test says so. */
object VipManager {
    private var vipState = false

    fun isVip(): Boolean = vipState

    /** For tests only (no app code calls it). A change posts "KEY_VIP_STATE_CHANGED" on [MessageBus]. */
    fun setVip(vip: Boolean) {
        if (vipState == vip) return
        vipState = vip
        MessageBus.post("KEY_VIP_STATE_CHANGED", vip.toString())
    }
}
