package com.template.pressure.utils

/** Blood-pressure levels; [level] is the bar segment of BloodPressureView and the string-array index. */
enum class BloodPressureLevel(val level: Int) {
    LOW(0), NORMAL(1), IDEAl(2), MILD(3), MODERATE(4), CRITICAL(5)
}
