package unnamed

import android.content.Context
import com.template.pressure.R
import com.template.pressure.utils.BloodPressureLevel
import com.template.pressure.utils.SugLevel

/** Level texts (res/values/levels.xml, indexed by level) and the level of a reading. */
object LevelFormatter {
    // An index outside the array gives an empty text.
    private fun text(context: Context, arrayRes: Int, level: Int): String =
        context.resources.getStringArray(arrayRes).getOrElse(level) { "" }

    fun pressureLevelText(context: Context, level: Int): String = text(context, R.array.pressure_level_names, level)

    fun sugarLevelText(context: Context, level: Int): String = text(context, R.array.sugar_level_names, level)

    fun levelDetails(context: Context, level: Int): String = text(context, R.array.level_details, level)

    fun levelContent(context: Context, level: Int): String = text(context, R.array.level_contents, level)

    fun levelHint(context: Context, level: Int): String = text(context, R.array.level_hints, level)

    /** Blood-pressure class (mmHg); the higher class of the two readings decides. */
    fun calculateLevel(contraction: Int, diastolic: Int): Int = when {
        contraction >= 180 || diastolic >= 110 -> BloodPressureLevel.CRITICAL
        contraction >= 160 || diastolic >= 100 -> BloodPressureLevel.MODERATE
        contraction >= 140 || diastolic >= 90 -> BloodPressureLevel.MILD
        contraction >= 120 || diastolic >= 80 -> BloodPressureLevel.IDEAl // 正常高值
        contraction < 90 || diastolic < 60 -> BloodPressureLevel.LOW
        else -> BloodPressureLevel.NORMAL
    }.level

    /** Fasting blood-sugar class (mmol/L). */
    fun levelOf(value: Float): Int = when {
        value < 3.9f -> SugLevel.LOW
        value < 4.4f -> SugLevel.NORMAL
        value < 6.1f -> SugLevel.IDEAl
        value < 7.0f -> SugLevel.MILD
        value < 11.1f -> SugLevel.MODERATE
        else -> SugLevel.CRITICAL
    }.level
}
