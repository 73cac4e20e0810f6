/*
 * Variant of SP_Nikolaev2016 that returns its own key and replaces only the calculate_K2
 * expression, inheriting all other behaviour.
 */
package com.gartenex.apps.spinmelt.model;

import org.renvalio.gartenex.minerals.Melt;

public class SP_Nikolaev2020a extends SP_Nikolaev2016 {
    @Override
    public String key() {
        return "Nikolaev2020a";
    }

    @Override
    protected double calculate_K2(Melt melt, double TK, double Pkb) {
        // The exponent is linear in 1/TK, Pkb/TK, ln Al2O3, four melt log-ratios and H2O, and an
        // Al2O3 value of zero can make the result infinite.
        return Math.exp(4337.9632/TK + 68.43776*Pkb/TK +
                -0.364989064*Math.log(melt.MC("Al2O3")) +
                -6.178*melt.getParameter("ln(Si/(Si+Al))") +
                -0.04953*melt.getParameter("ln(Ca/(Si+Ca))")+
                0.360256186*melt.getParameter("ln(Al/(Al+Na+K))")+
                0.154890709*melt.getParameter("ln(Mg/Fe2+)")
                + -0.030879017*melt.WT("H2O")
                +-6.820895371);
    }
}
