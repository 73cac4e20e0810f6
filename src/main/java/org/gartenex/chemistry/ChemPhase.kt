/*
 * Holds the mutable state of one chemical phase, with no behaviour of its own: identity, system
 * conditions with previous, next and shift variants, extraction and volume figures, solubilities
 * with previous copies, oxide and trace arrays, and minal lists.
 */
package org.gartenex.chemistry

/**
 * Only name, nameShort1 and nameShort2 need arguments. The generated equals compares Array fields
 * by reference, and copy() shares arrays and lists with the original.
 */
data class ChemPhase (
    // Phase properties
    var enabled: Boolean = true,
    var id: Int = -1,
    var name: String,
    var nameShort1: String,
    var nameShort2: String,

    // System property
    var TK: Double = 0.0,
    var TKPrev: Double = 0.0,
    var TKNext: Double = 0.0,
    var TKShift: Double = 0.0,
    var P: Double = 0.0,
    var PShift: Double = 0.0,
    var stop: Double = 0.0,

    var molExtract: Double = 0.0,
    var molExtract1: Double = 0.0,
    var molExtract2: Double = 0.0,
    var volume: Double = 0.0,
    var volumePrev: Double = 0.0,
    var volumeProp: Double = 0.0,
    var molFract: Double = 0.0,
    var FRACT_COEF: Double = 0.0,

    // Trace element
    var solubilityBulk: Double = 0.0,
    var solubilityMC: Double = 0.0,
    var solubilityMC_Prev: Double = 0.0,
    var solubilityML: Double = 0.0,
    var solubilityML_Prev: Double = 0.0,
    var solubilityWT: Double = 0.0,
    var solubilityWT_Prev: Double = 0.0,

    // Oxides
    var wt: Array<Double> = arrayOf(),
    var mc1: Array<Double> = arrayOf(),
    var ml1: Array<Double> = arrayOf(),
    var WT_Exp: Array<Double> = arrayOf(),
    var MC1_Exp: Array<Double> = arrayOf(),
    var ML1_Exp: Array<Double> = arrayOf(),

    // Trace elements
    var TRACE: Array<Double> = arrayOf(),
    var TRACE_D: Array<Array<Double>> = arrayOf(),
    var KD: Array<Double> = arrayOf(),

    var minals: List<ChemPhaseMinal> = listOf(),
    var minalsExp: List<ChemPhaseMinal> = listOf(),
)
