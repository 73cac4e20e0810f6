package org.gartenex.chemistry

data class ChemElement(

    /** Name of the element */
    var name: String,

    /** Atomic weight */
    var weight: Double

)
