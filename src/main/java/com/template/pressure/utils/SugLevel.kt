package com.template.pressure.utils

/** Blood-sugar levels; [level] is the bar segment of BloodSugarView and the string-array index. */
enum class SugLevel(val level: Int) {
    LOW(0), NORMAL(1), IDEAl(2), MILD(3), MODERATE(4), CRITICAL(5)
}
