/*
 * Base for iron redox models. Subclasses supply calculate, and calculateFeRatio shares a melt's
 * iron between FeO and Fe2O3 by a given fraction.
 */
package org.renvalio.gartenex.oxidation;

import org.renvalio.gartenex.minerals.Melt;
import org.renvalio.gartenex.models.NumericalModel;

public abstract class IronState extends NumericalModel implements IIronState {
    /** {@inheritDoc} */
    @Override
    public abstract double calculate(Melt aMelt, double T_K, double P, double logfO2);

    /** {@inheritDoc} */
    @Override
    public void calculateFeRatio(Melt aMelt, double aFe2Fe3Ratio) {
        // Both the ML and MC totals are kept. With a ratio of 0.8 and an ML total of 10, FeO gets
        // 8 and Fe2O3 gets 2.
        final double ML_total = aMelt.ML("FeO") + aMelt.ML("Fe2O3");
        final double MC_total = aMelt.MC("FeO") + aMelt.MC("Fe2O3");
        aMelt.ML("FeO", ML_total * aFe2Fe3Ratio);
        aMelt.ML("Fe2O3", ML_total * (1.0 - aFe2Fe3Ratio));
        aMelt.MC("FeO", MC_total * aFe2Fe3Ratio);
        aMelt.MC("Fe2O3", MC_total * (1.0 - aFe2Fe3Ratio));
    }
}
