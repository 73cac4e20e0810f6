/*
 * Estimates the temperature at which spinel saturates in a silicate melt, and that spinel's cation
 * composition, from melt chemistry, pressure and oxygen fugacity. Fitted constants K2 to K5 are
 * built from melt oxide fractions and derived melt parameters, and K1 from K3 and the MgO/FeO
 * ratio. calculateComposition turns these constants into tetrahedral and octahedral site
 * fractions. calculateTemperature inverts a chromite exchange relation built on those fractions.
 * Both public entry points pass calculateTemperature to a solver as a function of the environment,
 * and composition then converts the site fractions into spinel oxide proportions.
 */
package com.gartenex.apps.spinmelt.model;

import org.renvalio.gartenex.models.solver.ISolver;
import org.renvalio.gartenex.models.solver.SolverByTemperature;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.exception.InsufficientDataException;
import org.apache.commons.math3.exception.util.DummyLocalizable;
import org.renvalio.gartenex.chemistry.CompoundManager;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.chemistry.Quantity;
import org.renvalio.gartenex.minerals.Melt;
import org.renvalio.gartenex.minerals.Spinel;
import org.renvalio.gartenex.models.IMeltVariableModel;
import org.renvalio.gartenex.oxidation.OxygenBufferManager;

public class SP_Nikolaev2016 implements IMeltVariableModel {
    @Override
    public String key() {
        return "Nikolaev2016";
    }

    /**
     * Coefficients of the temperature relation in calculateTemperature; calculate_K1 does not use
     * them.
     */
    private final double A_K1 = 29487.51;
    private final double B_K1 = -154.06582;
    private final double C_K1 = 0.631387;
    private final double D_K1 = 0.105647;
    private final double E_K1 = 5.600915;
    private final double F_K1 = 1.386679;
    private final double U_K1 = -6.061507;

    /**
     * K2 coefficients; calculate_K2 returns its sum without exponentiating, unlike K3 to K5, so K2
     * can come out negative.
     */
    private final double A_K2 = 842.2664;
    private final double B_K2 = 18.82093;
    private final double C_K2 = -0.393882;
    private final double D_K2 = -0.038369;
    private final double E_K2 = -3.676115;
    private final double F_K2 = -0.150623;
    private final double G_K2 = 0.123333;
    private final double H_K2 = 0.050719;
    private final double U_K2 = -0.547074;

    private final double A_K3 = -1603.25;
    private final double B_K3 = 24.96474;
    private final double C_K3 = -0.012165;
    private final double D_K3 = -0.0485;
    private final double E_K3 = -5.726482;
    private final double F_K3 = 0.322385;
    private final double G_K3 = 0.159402;
    private final double U_K3 = -0.518716;

    private final double A_K4 = 1692.2;
    private final double B_K4 = 90.7442;
    private final double C_K4 = 0.276999;
    private final double D_K4 = 0.000369;
    private final double E_K4 = -5.715489;
    private final double F_K4 = 0.281343;
    private final double U_K4 = -2.784771;

    private final double A_K5 = 3846.68;
    private final double B_K5 = -54.44714;
    private final double C_K5 = -0.0142;
    private final double D_K5 = 0.079199;
    private final double E_K5 = -0.473072;
    private final double F_K5 = 10.566594;
    private final double G_K5 = 0.159666;
    private final double H_K5 = -0.281741;
    private final double U_K5 = 0.34355;

    /**
     * K1 is K3 times the melt's MgO/FeO molar ratio; TK and Pkb are not used. A zero FeO divides
     * by zero, which calculateTemperature rejects before this point.
     */
    protected double calculate_K1(Melt melt, double TK, double Pkb, double K3) {
        return K3 * melt.MC("MgO") / melt.MC("FeO");
    }

    protected double calculate_K2(Melt melt, double TK, double Pkb) {
        // The Al2O3 molar fraction is scaled to percent before the log; zero Al2O3 gives negative
        // infinity.
        double lnCAl = Math.log(melt.MC("Al2O3") * 100.0);
        double xH2O = melt.WT("H2O");
        double Param1_K2 = melt.getParameter("ln(Si/(Si+Al))");
        double Param2_K2 = melt.getParameter("ln(Ca/(Si+Ca))");
        double Param3_K2 = melt.getParameter("ln(Al/(Al+Na+K))");
        double Param4_K2 = melt.getParameter("ln(Mg/Fe2+)");
        return A_K2/TK + B_K2*Pkb/TK + C_K2*lnCAl + D_K2*xH2O + E_K2*Param1_K2 + F_K2*Param2_K2 + G_K2*Param3_K2 + H_K2*Param4_K2 + U_K2;
    }

    protected double calculate_K3(Melt melt, double TK, double Pkb, double dQFM) {
        double xH2O = melt.WT("H2O");
        double Param1_K3 = melt.getParameter("ln(Si/(Si+Al))");
        // Takes the log of NBO/T, so a zero or negative value yields an infinite or NaN exponent
        // and therefore an infinite, zero or NaN K3.
        double Param2_K3 = Math.log(melt.getParameter("NBO/T"));
        double Param3_K3 = melt.getParameter("ln(Al/(Al+Na+K))");
        return Math.exp(A_K3/TK + B_K3*Pkb/TK + C_K3*dQFM + D_K3*xH2O + E_K3*Param1_K3 + F_K3*Param2_K3 + G_K3*Param3_K3 + U_K3);
    }

    protected double calculate_K4(Melt melt, double TK, double Pkb, double dQFM) {
        double xH2O = melt.WT("H2O");
        double Param1_K4 = melt.getParameter("ln(Fe2+/Fe*)");
        double Param2_K4 = melt.getParameter("ln(Si/(Si+Al))");
        return Math.exp(A_K4 / TK + B_K4 * Pkb / TK + C_K4 * dQFM + D_K4 * xH2O + E_K4 * Param1_K4 + F_K4 * Param2_K4 + U_K4);
    }
    protected double calculate_K5(Melt melt, double TK, double Pkb, double dQFM) {
        double xH2O = melt.WT("H2O");
        double Param1_K5 = melt.getParameter("ln(Fe2+/Fe*)");
        double Param2_K5 = melt.getParameter("ln(Si/(Si+Al))");
        double Param3_K5 = Math.log(melt.getParameter("NBO/T"));
        double Param4_K5 = melt.getParameter("ln(Mg/Fe2+)");
        return Math.exp(A_K5/TK + B_K5*Pkb/TK + C_K5*dQFM + D_K5*xH2O + E_K5*Param1_K5 + F_K5*Param2_K5 + G_K5*Param3_K5 + H_K5 * Param4_K5 + U_K5);
    }

    private SpComposition calculateComposition(Melt melt, double TK, double Pkb, double logfO2) {
        // Oxygen fugacity offset from the QFM87 buffer at the same temperature and pressure; K3,
        // K4 and K5 each use it through their C coefficient.
        double dQFM = logfO2 - OxygenBufferManager.get("QFM87").calculate(TK, Pkb);

        double K2 = calculate_K2(melt, TK, Pkb);
        double K3 = calculate_K3(melt, TK, Pkb, dQFM);
        double K4 = calculate_K4(melt, TK, Pkb, dQFM);
        double K5 = calculate_K5(melt, TK, Pkb, dQFM);

        // K1 depends on K3, so it must be computed after K3.
        double K1 = calculate_K1(melt, TK, Pkb, K3);

        double XAl_sp = 1.5 * K2;
        double XTi_sp = K5 * melt.MC("TiO2");
        // Example: with K1 = 1 and XTi_sp = 0, XFe2_sp = (1/3) / 2 = 1/6.
        double XFe2_sp = (1.0 / 3.0 + XTi_sp) / (K1 + 1.0);
        double XFe3_sp = K4 * XFe2_sp;

        SpComposition composition = new SpComposition();
        // Negative octahedral Fe3+ is clamped to zero before the tetrahedral Fe3+ is derived as
        // twice its value.
        composition.setX_fe3_oct(XFe3_sp * 3.0 / 4.0);
        if(composition.getX_fe3_oct() < 0.0)
            composition.setX_fe3_oct(0.0);
        composition.setX_fe3_tet(2.0 * composition.getX_fe3_oct());
        composition.setX_ti_oct(1.5 * XTi_sp);
        composition.setX_al_oct(XAl_sp);
        // Cr takes the octahedral remainder. For example, Ti 0.05, Fe3+ 0.1 and Al 0.3 give 1 -
        // 0.3 - 0.3 = 0.4. A zero or negative remainder becomes 0.01, which keeps the squared Cr
        // term in K_CHROM nonzero.
        composition.setX_cr_oct(1 - 2.0 * (composition.getX_ti_oct() + composition.getX_fe3_oct()) - composition.getX_al_oct());
        if (composition.getX_cr_oct() <= 0.0)
            composition.setX_cr_oct(0.01);

        // Fe2+ and Mg share each site in the ratio 1:K1. The two tetrahedral fractions therefore
        // sum to 1 - 2·Fe3+oct, and the two octahedral fractions sum to Fe3+oct + Ti.
        composition.setX_fe2_tet((1 - 2.0 * composition.getX_fe3_oct()) / (K1 + 1.0));
        composition.setX_fe2_oct((composition.getX_fe3_oct() + composition.getX_ti_oct()) / (K1 + 1.0));

        if(composition.getX_fe2_tet() <= 0.0)
            composition.setX_fe2_tet(0.01);

        composition.setX_mg_oct(K1 * composition.getX_fe2_oct());
        composition.setX_mg_tet(K1 * composition.getX_fe2_tet());

        return composition;
    }
    double calculateTemperature(Melt melt, double TK, double Pkb, double logfO2) {
        // Because the comparison is against Double.MIN_VALUE, only zero or negative FeO and Cr2O3
        // are rejected. The exception reaches the caller, and composition() stores its message.
        if(melt.MC("FeO") <= Double.MIN_VALUE) throw new InsufficientDataException(new DummyLocalizable("FeO is necessary in the melt, should be greater than 0.0 wt.%"));
        if(melt.MC("Cr2O3") <= Double.MIN_VALUE) throw new InsufficientDataException(new DummyLocalizable("Cr2O3 is necessary in the melt, should be greater than 0.0 wt.%"));

        SpComposition composition = calculateComposition(melt, TK, Pkb, logfO2);
        double dQFM = logfO2 - OxygenBufferManager.get("QFM87").calculate(TK, Pkb);
        // Cations other than Si and alkalis, in percent. For example, SiO2 0.5, Na2O 0.03 and K2O
        // 0.01 give 100 - 50 - 8 = 42.
        double Scat = 100.0 - melt.MC("SiO2") * 100.0 - 2 * (melt.MC("Na2O") * 100.0 + melt.MC("K2O") * 100.0);
        double A_m = melt.MC("FeO") * 100.0 * Math.pow(melt.MC("Cr2O3") * 100.0, 2);
        // Evaluated as (Fe2+tet · Cr² / A_m) · Scat³. A result that is infinite or NaN is reported
        // as missing FeO or Cr2O3 data.
        double K_CHROM = composition.getX_fe2_tet()* Math.pow(composition.getX_cr_oct(), 2) / A_m * Math.pow(Scat, 3);
        if(! Double.isFinite(K_CHROM)) throw new InsufficientDataException(new DummyLocalizable("FeO, Cr2O3 is necessary in the melt"));
        double Param1_K1 = melt.getParameter("ln(Fe2+/Fe*)");
        double Param2_K1 = melt.getParameter("ln(Si/(Si+Al))");
        // Solves the relation ln K_CHROM = (A + B·P)/T + the compositional terms for T. A zero
        // denominator gives an infinite result and a negative K_CHROM gives NaN; neither case is
        // checked here.
        return (A_K1 + B_K1 * Pkb) / (Math.log(K_CHROM) -
                (
                        C_K1 * dQFM
                                + D_K1 * melt.WT("H2O")
                                + E_K1 * Param1_K1
                                + F_K1 * Param2_K1
                                + U_K1
                ));
    }

    @Override
    public Map<String, Double> calculate(Environment environment) {
        // The double-brace initialiser creates an anonymous HashMap subclass holding the single
        // key TK, with the solver's result as its value.
        return new HashMap<String, Double>() {{
            put("TK", new SolverByTemperature().solve(environmentIt -> calculateTemperature(environmentIt.getMelt(), environmentIt.getTemperatureK(), environmentIt.getPressure(), environmentIt.logfO2()), environment));
        }};
    }

    /**
     * Returns the spinel with liquidus temperature 0 and its zeroed molar composition when data is
     * missing or the solved temperature is not positive. Missing data also stores the exception
     * message as a comment.
     */
    public Spinel composition(Environment environment, ISolver solver){
        double TK=0.0;
        Spinel spinel = (Spinel) CompoundManager.get("SP");
        spinel.setLiquidusTK(0.0);
        // The composition is zeroed first so that every early return hands back an empty spinel
        // rather than a previous compound's values.
        spinel.to0(Quantity.Molar);
        spinel.setCompositionFromMolar();
        try {
            TK = solver.solve(environmentIt -> calculateTemperature(environmentIt.getMelt(), environmentIt.getTemperatureK(), environmentIt.getPressure(), environmentIt.logfO2()), environment);
        }catch (InsufficientDataException e){
            spinel.setComments(e.getLocalizedMessage());
            return spinel;
        }
        if(TK <= Double.MIN_VALUE)
            return spinel;

        // Site fractions are computed at the environment's own temperature, pressure and fO2.
        SpComposition composition = calculateComposition(environment.getMelt(), environment.getTemperatureK(), environment.getPressure(), environment.logfO2());

        spinel.setLiquidusTK(TK);
        // Octahedral fractions are weighted 2/3 and tetrahedral fractions 1/3, because each
        // three-cation unit holds two octahedral sites and one tetrahedral site. Oxides with both
        // kinds of site sum the two weighted terms.
        spinel.MC("TiO2", 2.0 / 3.0 * composition.getX_ti_oct());
        spinel.MC("Al2O3", 2.0 / 3.0 * composition.getX_al_oct());
        spinel.MC("FeO", 1.0 / 3.0 * composition.getX_fe2_tet() + 2.0 / 3.0 * composition.getX_fe2_oct());
        spinel.MC("Fe2O3", 1.0 / 3.0 * composition.getX_fe3_tet() + 2.0 / 3.0 * composition.getX_fe3_oct());
        spinel.MC("MgO", 1.0 / 3.0 * composition.getX_mg_tet() + 2.0 / 3.0 * composition.getX_mg_oct());
        spinel.MC("Cr2O3", 2.0 / 3.0 * composition.getX_cr_oct());
        // After all six oxides are set, to1 and setCompositionFromMolarity rebuild the stored
        // composition from these values.
        spinel.to1(Quantity.Molarity);
        spinel.setCompositionFromMolarity(0.0);
        return spinel;
    }
}
