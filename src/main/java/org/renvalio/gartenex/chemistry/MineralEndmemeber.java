package org.renvalio.gartenex.chemistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.renvalio.gartenex.minerals.Melt;

/**
 *  Class Endmember implements solid species like forsterite
 */

public class MineralEndmemeber extends Compound
{
    /**
     * Coefficients are keyed by name. "CONST" must be present before calculateLnKd is called,
     * because a missing key yields null and fails on unboxing.
     */
    final Map<String, Double> mThermometryCoefficientList;

    /**
     * Create endmember as a copy of pre-existing one
     * @param src source pre-existing endmember
     */
    public MineralEndmemeber(MineralEndmemeber src) {
        super(src);
        // The coefficients are copied into a new map, so later edits do not reach the source
        // endmember.
        mThermometryCoefficientList = new HashMap<>(src.mThermometryCoefficientList);
    }

    /**
     * Starts with no thermometry coefficients.
     */
    public MineralEndmemeber(String name) {
        setName(name);
        mThermometryCoefficientList = new HashMap<>();
    }

    /**
     * The function calculates ln Kd as the CONST coefficient plus the sum of the other thermometry
     * coefficients multiplied by the corresponding melt parameters (1/TK and P/TK terms are skipped)
     *
     * @param aMelt melt
     *
     * @return ln Kd
     */
    double calculateLnKd(Melt aMelt)
    {
        // Unlike getThermometryCoefficient, this has no default for a missing "CONST".
        double lnKd = mThermometryCoefficientList.get("CONST");
        for (Map.Entry<String, Double> entry : mThermometryCoefficientList.entrySet())
        {
            // "1/TK" and "P/TK" are skipped because they are not melt parameters. Every other key
            // is looked up with getParameter. Example: CONST 1.0 plus MgO coefficient 2.0 times
            // parameter 0.1 gives 1.2.
            if (!Objects.equals(entry.getKey(), "CONST") && !Objects.equals(entry.getKey(), "1/TK") &&  !Objects.equals(entry.getKey(), "P/TK"))
            {
                lnKd += entry.getValue() * aMelt.getParameter(entry.getKey());
            }
        }
        return lnKd;
    }

    /**
     * The function calculates natural logarithm of distribution coeffcient
     *
     * @param aMelt a melt in equilibrium with the compound
     *
     * @return K
     */
    double lnKd(Melt aMelt) {
        // A zero quantity returns 0 rather than taking log(0). If the quantity is positive and the
        // activity is 0, the result is positive infinity.
        if (getQuantityMolar() == 0.0) return 0.0;
        else return Math.log(getQuantityMolar() / calculateActivity(aMelt));

    }

    /**
     * The function calculates compound activity
     *
     * @param aMelt source melt
     * @return activity
     */
   public double calculateActivity(Melt aMelt)
    {
        // ALUM is alumina left after subtracting Na2O and K2O, and it replaces Al2O3 in the
        // product. SCAT_NM is 1 minus SiO2, Al2O3, Na2O and K2O.
        double ALUM = aMelt.MC("Al2O3")- aMelt.MC("Na2O") -  aMelt.MC("K2O");
        double SCAT_NF = ( aMelt.MC("SiO2") + aMelt.MC("Al2O3") );
        double SCAT_NM = ( 1.0 - aMelt.MC("SiO2") - aMelt.MC("Al2O3") - aMelt.MC("Na2O") -  aMelt.MC("K2O"));
        double activity = 1.0;
        // The product of (fraction / group sum) raised to each molecule's quantity. Example: SiO2
        // 0.5, Al2O3 0.1, MgO 0.2, no alkalis, quantities SiO2 1 and MgO 2 give SCAT_NF 0.6 and
        // SCAT_NM 0.4. The activity is (0.5/0.6)·(0.2/0.4)² ≈ 0.208.
        for (Map.Entry<String, Molecule> entry : mMoleculeList.entrySet())
        {
            // SiO2, Al2O3, Na2O and K2O are normalized by SCAT_NF, all other molecules by SCAT_NM
            if (Objects.equals(entry.getKey(), "SiO2") || Objects.equals(entry.getKey(), "Al2O3") || Objects.equals(entry.getKey(), "Na2O") || Objects.equals(entry.getKey(), "K2O"))
            {
                if (Objects.equals(entry.getKey(), "Al2O3"))
                {
                    // A zero factor makes the whole product zero, so it returns early and skips
                    // the remaining molecules.
                    if (ALUM == 0) return 0.0;
                    else activity = activity * Math.pow(ALUM / SCAT_NF, entry.getValue().getQuantity());
                }
                else
                {
                    if (aMelt.MC(entry.getKey()) == 0) return 0.0;
                    else activity = activity * Math.pow(aMelt.MC(entry.getKey()) / SCAT_NF, entry.getValue().getQuantity());
                }
            }
            else
            {
                if (aMelt.MC(entry.getKey()) == 0) return 0.0;
                else activity = activity * Math.pow(aMelt.MC(entry.getKey()) / SCAT_NM, entry.getValue().getQuantity());
            }
        }
        return activity;
    }

    /**
     * The function sets a thermometry coefficient
     *
     * @param aName coefficient name
     * @param aValue value
     */

    public void setThermometryCoefficient(String aName, double aValue)
    {
        // An existing coefficient with the same name is overwritten.
        mThermometryCoefficientList.put(aName, aValue);
    }

    /**
     * The function returns a thermometry coefficient with given name
     *
     * @param aName name of the coefficient
     *
     * @return value
     */
    double getThermometryCoefficient(String aName)
    {
        // A missing coefficient reads as 0.0.
        return (mThermometryCoefficientList.containsKey(aName) ? mThermometryCoefficientList.get(aName) : 0.0);
    }
}
