package org.gartenex

class Gartenex {

    /**
     * Perform crystallization task
     *
     * @param crystMAX maximal crystallization fraction
     */
    fun crystallization(crystMAX: Double) {
        var fi = 0.0
        var fiPrev = 0.0

        /*
        * main cycle: runs while fi is below crystMAX
        */
        while (fi < crystMAX)
        {
        }
    }
}
