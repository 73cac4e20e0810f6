/*
 * Models yielding one Double from a Melt, pressure, temperature and logfO2.
 */
package org.gartenex.core

import org.renvalio.gartenex.minerals.Melt

interface IronStateModel : NumericalModel {
    fun calculate(aMelt: Melt, pressure: Double, temperature: Double, logfO2: Double): Double
}
