/*
 * Holds the mutable state of one mineral phase: an enabled flag, a phase index, current, previous
 * and next mole amounts and their changes, plus thermodynamic values and per-oxide coefficient
 * arrays.
 */
package org.gartenex.chemistry

/**
 * Only name must be supplied. Generated equals and hashCode compare the Array fields by reference,
 * so copies holding equal array contents are not equal.
 */
data class ChemPhaseMinal(
    var enabled : Boolean = true,
    var phase : Int = -1,
    var name : String,
    var stop  : Double = 0.0,
    var mol : Double = 0.0,
    var molPrev : Double = 0.0,
    var molNext : Double = 0.0,
    var dMol : Double = 0.0,
    var dMolPrev : Double = 0.0,
    var dMolNext : Double = 0.0,
    var oxideIndex : Int = -1,
    var mc1 : Array<Double> = arrayOf(),
    var IActivityModel : Int = 0,
    var THERMO_lnKd : Double = 0.0,
    var THERMO_Activity : Double = 0.0,
    var THERMO_CoefsOxides : Array<Double> = arrayOf(),
    var THERMO_CoefsOxides_Substitution : Array<Double> = arrayOf(),
    var THERMO_CoefsNames : Array<String> = arrayOf(),
    var THERMO_CoefsIndex : Array<Int> = arrayOf(),
    var THERMO_Coefs : Array<Double> = arrayOf(),
    var THERMO_Coefs_TK : Double = 0.0,
    var THERMO_Coefs_Pkb : Double = 0.0,
    var THERMO_Coefs_fO2 :  Double = 0.0,
) {
}
