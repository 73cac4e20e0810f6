/*
 * Contract for iron redox models: compute from melt and conditions, or split iron.
 */
package org.renvalio.gartenex.oxidation;

import org.renvalio.gartenex.minerals.Melt;

public interface IIronState {
    double calculate(Melt aMelt, double TK, double Pkb, double logfO2);
    void calculateFeRatio(Melt aMelt, double aFe2Fe3Ratio);
}
