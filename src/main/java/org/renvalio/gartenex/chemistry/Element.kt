package org.renvalio.gartenex.chemistry

import java.util.Locale

/**
 * The `Element` class represents a physical chemical element such as silicium, titanium, etc. In general that is a
 * Substance with no specific activity and volume. These two properties are necessary for mineral description including
 * those were `Element`s are used as separated entities.
 */
class Element : Substance {

    var activity = 0.0
    var volume = 0.0

    constructor() : super()

    constructor(element: Element) : super(element) {
        activity = element.activity
        volume = element.volume
    }

    constructor(aName: String?) : super() {
        name = aName
    }

    constructor(aName: String?, aWeight: Double, aQuantity: Double) : super() {
        name = aName
        weight = aWeight
        quantity = aQuantity
    }

    override fun toString(): String {
        return super.toString() + java.lang.String.format(Locale.US, ", a=%f, vol.=%f", activity, volume)
    }
}
