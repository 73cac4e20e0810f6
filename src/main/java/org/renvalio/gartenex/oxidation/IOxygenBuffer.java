package org.renvalio.gartenex.oxidation;

public interface IOxygenBuffer {
    String getNameFull();
    /**
     * Computes the oxygen buffers value
     *
     * @param TK is temperature [K]
     * @param Pkb is pressure [kbar]
     * @return Computed oxygen buffers value, logarithm of oxygen fugacity
     */
    double calculate(double TK, double Pkb);
}
