/*
 * Variant of SP_Nikolaev2016 with its own key, whose calculate_K2 adds a Z/W oxide-ratio term.
 */
package com.gartenex.apps.spinmelt.model;

import org.renvalio.gartenex.minerals.Melt;

public class SP_Nikolaev2020b extends SP_Nikolaev2016 {
    @Override
    public String key() {
        return "Nikolaev2020b";
    }

    @Override
    protected double calculate_K2(Melt melt, double TK, double Pkb) {
        // Z counts the MgO, FeO, MnO, CaO and NiO values twice and Na2O plus K2O once.
        double Z = 2*(melt.MC("MgO") + melt.MC("FeO") + melt.MC("MnO") + melt.MC("CaO") + melt.MC("NiO")) +
                (melt.MC("Na2O") + melt.MC("K2O"));
        // W weights SiO2 and TiO2 by 4, Al2O3, Cr2O3 and Fe2O3 by 3, and P2O5 by 5; if W is zero,
        // Z/W is infinite or NaN.
        double W = 4*(melt.MC("SiO2") + melt.MC("TiO2")) +
                3*(melt.MC("Al2O3") + melt.MC("Cr2O3") + melt.MC("Fe2O3")) +
                5*melt.MC("P2O5");
        // The two Al2O3 log terms combine to -0.1692·ln Al2O3 + 0.6967·ln(Z/W).
        return Math.exp(4526.476085/TK + 61.89448*Pkb/TK +
                -0.865896352*Math.log(melt.MC("Al2O3")) +
                0.696688202*Math.log(Z/W*melt.MC("Al2O3"))+
                -7.67475*melt.getParameter("ln(Si/(Si+Al))") +
                -0.49055*melt.getParameter("ln(Ca/(Si+Ca))") +
                0.616959915*melt.getParameter("ln(Al/(Al+Na+K))") +
                0.12072059 *melt.getParameter("ln(Mg/Fe2+)") +
                -0.09394959*melt.WT("H2O") +
                -6.814852163);
    }
}
