/*
 * Models yielding one Double from temperature then pressure, the reverse of IronStateModel's
 * argument order.
 */
package org.gartenex.core

interface OxygenBufferModel : NumericalModel {
    fun calculate(temperature: Double, pressure: Double): Double
}
