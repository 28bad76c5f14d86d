package unnamed

/** HistoryDataActivity's name for a record of either type. */
typealias Data = RecordBase
