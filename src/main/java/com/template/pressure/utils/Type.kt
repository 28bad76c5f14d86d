package com.template.pressure.utils

/** Kind of measurement; passed between screens as a Serializable extra. */
enum class Type { PRESSURE, SUGAR }
