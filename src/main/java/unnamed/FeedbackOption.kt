package unnamed

/** One uninstall feedback choice. */
data class FeedbackOption(val content: String)
