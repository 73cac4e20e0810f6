/*
 * Computes a value in (0,1) from the melt's normalized MC values, temperature, pressure and
 * logfO2. Twelve melt entries are rescaled to sum 1 and weighted by the coefficient vector. A
 * temperature term and a logfO2 term are then added, followed by the same pressure terms as the
 * Kress-named model. The result goes through a base-10 logistic.
 */
package org.renvalio.gartenex.oxidation;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.util.MathArrays;
import org.renvalio.gartenex.minerals.Melt;

public class IronState_Nikolaev_1996 extends IronState {
    /**
     * Order must match the twelve entries built in calculate. The zero weights belong to MnO,
     * P2O5, Cr2O3 and H2O, which still change the other fractions through normalization.
     */
    final ArrayRealVector coefficients =
            new ArrayRealVector(new double[] {-1.4238, -4.3585, -9.4488, -0.755, 0.0, -2.2326, 0.3404, 2.4766, 4.4534, 0.0, 0.0, 0.0});

    public IronState_Nikolaev_1996() {
        setName("Nikolaev,1996");
        setKeys(new String[] {"Nikolaev,1996"});
        setRef("Nikolaev, Borisov, Ariskin, 1996 // Calculation of the Ferric–Ferrous Ratio in Magmatic Melts: Testing and Additional Calibration of Empirical Equations for Various Magmatic Series. Geochemistry International, Vol. 34, No. 8, 1996, pp. 641–649., Tholeiitic series");
    }

    @Override
    public double calculate(Melt aMeltMolar, double T_K, double P, double logfO2) {
        final double PPa = (P > 0.0) ? P * 1e8 : 101299.99999999999 ; // pressure, Pa
        final double T_Kr = 1673.15; // 1400 Centigrade

        // Al2O3, Na2O, K2O, P2O5, Cr2O3 and H2O enter at half weight, and FeO with Fe2O3 forms one
        // entry. An all-zero melt makes normalizeArray throw. A melt of SiO2 0.5 and MgO 0.5 dots
        // to 0.5·(-1.4238) + 0.5·(-2.2326) = -1.8282.
        final ArrayRealVector ML_double =
                new ArrayRealVector(
                        MathArrays.normalizeArray(
                                new double[] {aMeltMolar.MC("SiO2"), aMeltMolar.MC("TiO2"), aMeltMolar.MC("Al2O3") * 0.5,
                                        (aMeltMolar.MC("FeO") + aMeltMolar.MC("Fe2O3")), aMeltMolar.MC("MnO"), aMeltMolar.MC("MgO"),
                                        aMeltMolar.MC("CaO"), aMeltMolar.MC("Na2O") * 0.5, aMeltMolar.MC("K2O") * 0.5, aMeltMolar.MC("P2O5") * 0.5,
                                        aMeltMolar.MC("Cr2O3") * 0.5, aMeltMolar.MC("H2O") * 0.5
                                }, 1.0)
                );

        final double TSR_TC_da_el = ML_double.dotProduct(coefficients) + 3282.16 / T_K + 0.1395 * logfO2;

        // At 1 kbar and T_K = T_Kr the middle term vanishes, leaving -70.1/T_K + 3.85/(10·T_K).
        final double sumA = TSR_TC_da_el
                + 1.0 * (-7.01 * (PPa / Math.pow(10.0, 7.0)) / T_K)
                + 1.0 * (-1.54 * (PPa / Math.pow(10.0, 9.0) / 10.0 * (T_K - T_Kr)) / T_K)
                + 1.0 * (3.85 * Math.pow((PPa / Math.pow(10.0, 8.0)), 2.0) / (T_K * 10.0));

        // sumA = 0 gives 0.5, sumA = 1 gives about 0.091; the power is base 10, not e.
        return 1.0 / (1.0 + Math.pow(10.0, sumA));
    }
}
