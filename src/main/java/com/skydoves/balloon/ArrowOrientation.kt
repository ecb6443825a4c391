/*
 * Names four arrow sides and swaps START with END for right-to-left layouts.
 */
package com.skydoves.balloon

/**
 * Gravity enumeration for specifying an arrow orientation.
 */
enum class ArrowOrientation {
    BOTTOM,
    TOP,
    START,
    END;

    internal companion object {
        /**
         * TOP and BOTTOM, and every value when isRtl is false, return unchanged.
         */
        internal fun ArrowOrientation.mirror(isRtl: Boolean): ArrowOrientation = when {
            isRtl && this == START -> END
            isRtl && this == END -> START
            else -> this
        }
    }
}
