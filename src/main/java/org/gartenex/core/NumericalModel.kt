/*
 * Base contract giving every model mutable name, reference and keys properties.
 */
package org.gartenex.core

interface NumericalModel {

    var name: String
    var reference: String
    var keys: Array<String>
}
