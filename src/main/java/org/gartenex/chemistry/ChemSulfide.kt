/*
 * Holds three mutable Double values and a Double array; the generated equals compares the array by
 * reference, not by contents.
 */
package org.gartenex.chemistry

data class ChemSulfide (
    var SCSS : Double,
    var SCSS_S2: Double,
    var SCSS_S6_fr: Double,
    var mc: Array<Double>
    )
