/*
 * Computes a value in (0,1) from the melt's MC values, temperature, pressure and logfO2. It builds
 * a linear sum, adds temperature and pressure terms, and maps the sum through an exponential. The
 * constructor sets the name, keys and reference text.
 */
package org.renvalio.gartenex.oxidation;

import org.renvalio.gartenex.minerals.Melt;

public class IronState_Borisov_2018 extends IronState {
    public IronState_Borisov_2018() {
        setName("Kress,1991");
        setKeys(new String[] {"Kress,1991"});
        setRef("Kress, Carmichael Contrib. Mineral. & Petrol., 1991, V.108, N1/2, P.82-92");
    }

    /**
     * Implements Kress & Carmichael equation (Kress, Carmichael, 1991)
     * @see Kress, Carmichael Contrib. Mineral. & Petrol., 1991, V.108, N1/2, P.82-92
     */
    @Override
    public double calculate(Melt aMeltMolar, double T_K, double P, double logfO2) {
        // P is taken in kbar, and 1 kbar is 1e8 Pa; zero or negative P gives a fixed pressure in
        // Pa instead.
        final double PPa = (P > 0.0) ? P * 1e8 : 101299.99999999999 ; // pressure, Pa

        final double T_Kr = 1673.15; // 1400 Centigrade

        final double SUM_FeO_Al2O3_CaO_Na2O_K2O =
                -2.243 * aMeltMolar.MC("Al2O3") + -1.828 * aMeltMolar.MC("FeO") + 3.201 * aMeltMolar.MC("CaO") + 5.854 * aMeltMolar.MC("Na2O") + 6.215 * aMeltMolar.MC("K2O");

        // ln(10^logfO2) equals logfO2·ln10, so logfO2 = -8 adds about 0.196·(-18.42) ≈ -3.61.
        final double TSR_TC_da_el =
                11492.0 / T_K + 0.196 * Math.log(Math.pow(10.0, logfO2));

        double x = TSR_TC_da_el + -6.675 + SUM_FeO_Al2O3_CaO_Na2O_K2O;

        // This term is zero when T_K equals T_Kr.
        x += -3.36 * (1.0 - T_Kr / T_K - Math.log(T_K / T_Kr));

        // At 1 kbar (1e8 Pa) this adds -70.1/T_K.
        x += -7.01 * (PPa / Math.pow(10.0, 7.0)) / T_K;

        x += -1.54 * (PPa / Math.pow(10.0, 9.0) / 10.0 * (T_K - T_Kr)) / T_K;

        x += 3.85 * Math.pow((PPa / Math.pow(10.0, 8.0)), 2.0) / (T_K * 10.0);

        // x = 0 gives 1/3. A large x tends to 0 and a very negative x tends to 1.
        x = (1.0 / (1.0 + 2.0 * Math.exp(x)));

        return x;
    }
}
