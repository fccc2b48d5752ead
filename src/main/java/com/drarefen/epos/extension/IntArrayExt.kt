package com.drarefen.epos.extension

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Convert RGB value, bulb Intensity in Luminosity value and correct specificity of some bulbs
 */
fun IntArray.getRealRGB(intensity: Int): IntArray {
    // Zero intensity returns black directly, skipping the yellow substitution, and avoids dividing
    // by zero.
    if (intensity == 0) return intArrayOf(0, 0, 0)

    // Scales the colour up to full brightness. Example: [100, 50, 0] at intensity 50 gives factor
    // 2 and [200, 100, 0]. Results above 255 are clamped.
    val newIntensity = 100.0F / intensity
    return intArrayOf(
        (this[0] * newIntensity).roundToInt().rangeCheck(0, 255),
        (this[1] * newIntensity).roundToInt().rangeCheck(0, 255),
        (this[2] * newIntensity).roundToInt().rangeCheck(0, 255)
    ).convertIfBlack()
}

/**
 * get RGB values with forced Intensity for some devices
 */
fun IntArray.getRGBWithIntensity(intensity: Int): IntArray {
    // Scales the colour down. Example: [200, 100, 0] at intensity 50 gives [100, 50, 0].
    val newIntensity = intensity / 100.0F
    return intArrayOf(
        (this[0] * newIntensity).roundToInt().rangeCheck(0, 255),
        (this[1] * newIntensity).roundToInt().rangeCheck(0, 255),
        (this[2] * newIntensity).roundToInt().rangeCheck(0, 255)
    ).convertIfBlack()
}

private fun getIntensityFromRGB(r: Int, g: Int, b: Int): Int {
    val HSV = FloatArray(3)
    Color.RGBToHSV(r, g, b, HSV)
    return (HSV[2] * 100.0f).roundToInt()
}

private fun IntArray.convertIfBlack(): IntArray {
    return when {
        //Correct black value to yellow (max luminosity)
        this[0] == 0 && this[1] == 0 && this[2] == 0 -> {
            // Any all-zero result is replaced by this yellow, so callers never get black from
            // here.
            return intArrayOf(255, 227, 0)
        }
        else -> this
    }
}

/**
 * Limit the presentValue, to min and max
 * @param minValue the minimal value of the range
 * @param maxValue the maximal value of the range
 * @return the presentValue limite between minValue and maxValue
 */
private fun Int.rangeCheck(minValue: Int, maxValue: Int) = when {
    this < minValue -> minValue
    this > maxValue -> maxValue
    else -> this
}
