/*
 * Overrides the base linear formula with its own expression in T, log10 T and P. Both constructors
 * discard the coefficients they receive and pass zeros to the base class.
 */
package org.renvalio.gartenex.oxidation;

public class OxygenBuffer_QFM_ONeill_1987a extends OxygenBuffer {
    public OxygenBuffer_QFM_ONeill_1987a(double new_dC, double new_dT, double new_dP, String newName, String newRef) {
        super(0, 0, 0, newName, newRef);
    }

    public OxygenBuffer_QFM_ONeill_1987a(double new_dC, double new_dT, double new_dP, String[] newKeys, String newRef) {
        super(0, 0, 0, newKeys, newRef);
    }

    @Override
    public double calculate(double T0, double P0) {
        final double T = T0 > 0 ? T0 : 1;
        final double P = P0 > 0 ? P0 : 0.001;
        // P is scaled by 0.1 before use. The same clamping as in the base class keeps T and P
        // positive.
        return 82.75 + 0.00484 * T - 30681 / T - 24.45 * Math.log10(T) + 940 * (P * 0.1) / T - 0.02 * (P * 0.1);
    }
}
