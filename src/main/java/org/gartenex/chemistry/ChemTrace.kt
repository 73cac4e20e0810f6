/*
 * Wraps one mutable name, so equality and hashing follow that name.
 */
package org.gartenex.chemistry

data class ChemTrace(
    var name: String
)
