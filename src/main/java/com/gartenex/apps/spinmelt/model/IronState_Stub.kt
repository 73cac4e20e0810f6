/*
 * Extends IronState with fixed results: calculate returns 1.0 for any melt, temperature, pressure
 * or logfO2, and calculateFeRatio does nothing.
 */
package com.gartenex.apps.spinmelt.model

import org.renvalio.gartenex.minerals.Melt
import org.renvalio.gartenex.oxidation.IronState

class IronState_Stub : IronState() {

    override fun calculate(melt: Melt, TK: Double, Pkb: Double, logfO2: Double): Double {
        return 1.0
    }

    override fun calculateFeRatio(melt: Melt, ratio: Double) {
    }

}
