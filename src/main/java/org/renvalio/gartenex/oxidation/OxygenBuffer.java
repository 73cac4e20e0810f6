/*
 * Holds one oxygen buffer curve, log fO2 = dC + dT/T + dP·(1000·P − 1)/T, together with its lookup
 * keys and reference. The first key becomes the display name.
 */
package org.renvalio.gartenex.oxidation;

import org.renvalio.gartenex.models.NumericalModel;

public class OxygenBuffer extends NumericalModel implements IOxygenBuffer {
    private double dC = 0;
    private double dT = 0;
    private double dP = 0;

    public OxygenBuffer(double new_dC, double new_dT, double new_dP, String newName, String newRef) {
        setCoefficients(new_dC, new_dT, new_dP);
        setDescriptions(new String[] {newName}, newRef);
    }

    public OxygenBuffer(double new_dC, double new_dT, double new_dP, String[] newKeys, String newRef) {
        setCoefficients(new_dC, new_dT, new_dP);
        setDescriptions(newKeys, newRef);
    }

    private void setDescriptions(String[] newKeys, String newRef) {
        // newKeys must have at least one element, or this indexing throws.
        setName(newKeys[0]);
        setKeys(newKeys);
        setRef(newRef);
    }

    private void setCoefficients(double new_dC, double new_dT, double new_dP) {
        dT = new_dT;
        dP = new_dP;
        dC = new_dC;
    }

    @Override
    public String getNameFull() {
        return getName();
    }

    @Override
    public double calculate(double T0, double P0) {
        // A non-positive T is clamped to 1 and P to 0.001. With P at 0.001, 1000·P − 1 is 0, so
        // the pressure term drops out.
        final double T = T0 > 0 ? T0 : 1;
        final double P = P0 > 0 ? P0 : 0.001;
        return dC + dT / T + dP * (1000 * P - 1) / T;
    }
}
