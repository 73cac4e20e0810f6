/*
 * Holds one sample's conditions (temperature, pressure, phase assemblage, oxygen fugacity model
 * and iron-state model) and derives quantities from them. logfO2 evaluates the fugacity at the
 * stored temperature and pressure, dlogfO2 subtracts a named buffer's value at those same
 * conditions, and calculateIronState passes that logfO2 and the melt to the iron-state model. Most
 * methods force-unwrap their nullable fields, so these fields must be set before they are called.
 */
package org.gartenex.chemistry

import org.renvalio.gartenex.chemistry.Assemblage
import org.renvalio.gartenex.chemistry.Constant
import org.renvalio.gartenex.minerals.Melt
import org.renvalio.gartenex.oxidation.Fugacity
import org.renvalio.gartenex.oxidation.IIronState
import org.renvalio.gartenex.oxidation.IOxygenBuffer
import org.renvalio.gartenex.oxidation.IronState_Kress_1991
import org.renvalio.gartenex.oxidation.OxygenBufferManager

// the defaults are those of clear()
data class Environment (var sample: String? = "",
                        var referenceID: String? = null,
                        var reference: String? = "",
                        var temperature: Double? = 1473.15,
                        var pressure: Double? = 0.001,
                        var assemblage: Assemblage? = Assemblage(),
                        var fugacity: Fugacity? = Fugacity.from("QFM"),
                        var ironState: IIronState? = IronState_Kress_1991()) {

    /**
     * The cast throws unless the assemblage holds a compound "LQ" that is a Melt.
     */
    fun getMelt(): Melt {
        return assemblage!!.getCompound("LQ") as Melt
    }

    fun getTemperatureC(): Double? {
        return if (temperature == null) null else temperature!! - Constant.deltaTK
    }

    /**
     * The getter subtracts and this setter adds the same Constant.deltaTK, so a set followed by a
     * get returns the given value, and null passes through both.
     */
    fun setTemperatureC(aTemperature: Double?) {
        if (aTemperature == null) {
            temperature = null
        } else {
            temperature = aTemperature + Constant.deltaTK
        }
    }


    fun logfO2(): Double {
        return fugacity!!.logfO2(this.temperature!!, this.pressure!!)
    }

    /**
     * Positive when the sample is more oxidizing than the named buffer at the same temperature and
     * pressure.
     */
    fun dlogfO2(bufferName: String?): Double {
        val logfO2 = logfO2()
        val buffer: IOxygenBuffer = OxygenBufferManager.get(bufferName)
        return logfO2 - buffer.calculate(this.temperature!!, this.pressure!!)

    }

    /**
     * The second call consumes the ratio from the first, and the method returns true whenever no
     * exception is thrown.
     */
    fun calculateIronState() : Boolean {

        // Calculate Fe3/fe3+fe2 molar from the appropriate model
        val fe3fe2m = this.ironState!!.calculate(getMelt(), this.temperature!!, this.pressure!!, this.logfO2())
        // Calculate Fe3 and Fe2 from the molar ratio
        this.ironState!!.calculateFeRatio(getMelt(), fe3fe2m)

        return true
    }


    /**
     * Restores the constructor defaults, but referenceID is left as it is.
     */
    fun clear() {
        this.sample = ""
        this.reference = ""
        this.ironState = IronState_Kress_1991()
        this.temperature = 1473.15
        this.pressure = 0.001
        this.fugacity = Fugacity.from("QFM")
        this.assemblage = Assemblage()
    }


    /**
     * Null, zero and negative values all count as having no temperature.
     */
    fun hasTemperature() : Boolean {
        return if (this.temperature != null) this.temperature!! > 0.0 else false
    }

    fun hasPressure() : Boolean {
        return if (this.pressure != null) this.pressure!! > 0.0 else false
    }

}
