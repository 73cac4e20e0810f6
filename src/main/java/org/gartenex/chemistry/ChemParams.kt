/*
 * Holds one mutable set of values for a chemistry calculation: a sample name and number, TK and
 * Pkb each with Prev and Exp companions, logfO2 values with an optional buffer, further scalar
 * terms, and four Double arrays. Every property has a default, so an instance can start empty and
 * be filled field by field.
 */
package org.gartenex.chemistry

/**
 * The data-class equals compares the arrays by reference, and copy() shares them, so writing into
 * wt of a copy changes the source too.
 */
data class ChemParams(
    public var sample: String? = null,
    public var sampleNo : Int = -1,
    public var TK : Double = 0.0 ,
    public var TKPrev : Double = 0.0,
    public var TKExp: Double = 0.0,
    public var Pkb : Double = 0.0,
    public var PkbPrev : Double = 0.0,
    public var PkbExp : Double = 0.0,

    public var logfO2 :  Double = 0.0,
    public var logfO2_dQFM :  Double = 0.0,
    public var logfO2_dNNO : Double = 0.0,
    public var logfO2Shift :   Double = 0.0 ,
    public var logfO2Buffer : ChemBuffer? = null,

    public var FeRAT :  Double = 0.0 ,
    public var FI :  Double = 0.0,
    public var dFI :Double = 0.0,
    public var dFI_ML : Double = 0.0,
    public var SCAT_NM : Double = 0.0,
    public var SCAT_NF : Double = 0.0,
    public var ALUM : Double = 0.0,
    public var FU4 : Double = 0.0,
    public var FU6 : Double = 0.0,

    public var Mol : Double = 0.0,
    public var Mol_Src : Double = 0.0,
    public var Weight_Src : Double = 0.0,
    public var Volume_Src : Double = 0.0,

    public var wt : Array<Double> = arrayOf(),
    public var mc1 : Array<Double> = arrayOf(),
    public var ml1 : Array<Double> =arrayOf(),
    public var trace : Array<Double> =arrayOf(),

    public var SF_SATURATED : Double = 0.0
)
