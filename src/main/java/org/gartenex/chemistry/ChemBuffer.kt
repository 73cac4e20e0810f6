package org.gartenex.chemistry

data class ChemBuffer(

    /** Name of the buffer */
    var name: String,

    /** Short name in output */
    var text: String,

    /** values of the buffer line. */
    var a0: Double,
    var a1: Double,
    var a2: Double

)
