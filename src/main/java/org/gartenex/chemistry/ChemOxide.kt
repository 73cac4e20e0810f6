package org.gartenex.chemistry

data class ChemOxide(

    /** Oxide formula */
    var name: String,

    /** Molecular weight */
    var weight: Double,

    /** Volume of mole ox in J/mole*bar */
    var volume: Double,

    /** # cations */
    var cation: Double,

    /** # oxygen */
    var oxygen: Double

)
