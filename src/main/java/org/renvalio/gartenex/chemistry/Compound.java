/*
 * Keeps a named set of molecules, each with four quantity figures (raw quantity, weight, molar,
 * molarity), plus a map of named variables, and converts between these figures. The
 * setCompositionFrom methods derive the other figures from one and then renormalize with to, which
 * scales one figure to a chosen total. Molecule lookups add missing molecules from
 * MoleculeManager, so reading a quantity can enlarge the map. The extract methods subtract molar
 * amounts, optionally as a dry run.
 */
package org.renvalio.gartenex.chemistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Compound extends Substance implements Cloneable {
    /**
     * Keyed by molecule name; the entries are copies owned by this compound.
     */
    protected final Map<String, Molecule> mMoleculeList;
    protected final Map<String, Double> mVariableList;

    public Compound() {
        mMoleculeList = new HashMap<>();
        mVariableList = new HashMap<>();
    }

    /**
     * Molecules are copied one by one so that the new compound can change quantities without
     * touching the source; the variable map is copied into a new map.
     */
    public Compound(Compound compound) {
        super(compound);
        mMoleculeList = new HashMap<>();
        compound.mMoleculeList.forEach((name, molecule) -> {
            mMoleculeList.put(name, new Molecule(molecule));
        });
        mVariableList = new HashMap<>(compound.mVariableList);
    }

    public List<String> defaultProjection() {
        return new ArrayList<>();
    }

    public Map<String, Molecule> molecules() {
        return mMoleculeList;
    }

    public Map<String, Double> variables() {
        return mVariableList;
    }

    /**
     * Scales the chosen figure so that it sums to aValue: weights 30 and 10 with aValue 100 give a
     * sum of 40, then 75 and 25.
     */
    public void to(Quantity type, double aValue) {
        // a zero target sets every quantity to zero
        double sum = aValue == 0 ? 1 : 0;

        if (aValue != 0) {
            for (Molecule molecule : mMoleculeList.values()) {
                switch (type) {
                    case Quantity:
                        sum += molecule.getQuantity();
                        break;
                    case Weight:
                        sum += molecule.getQuantityWeight();
                        break;
                    case Molar:
                        sum += molecule.getQuantityMolar();
                        break;
                    case Molarity:
                        sum += molecule.getQuantityMolarity();
                        break;
                    default:
                        break;
                }
            }
        }

        // Setting sum to 1 for a zero target avoids dividing by zero. With a nonzero target whose
        // figures are all zero, sum stays 0 and each result is NaN.
        for (Molecule molecule : mMoleculeList.values()) {
            switch (type) {
                case Quantity:
                    molecule.setQuantity(aValue * molecule.getQuantity() / sum);
                    break;
                case Weight:
                    molecule.setQuantityWeight(aValue * molecule.getQuantityWeight() / sum);
                    break;
                case Molar:
                    molecule.setQuantityMolar(aValue * molecule.getQuantityMolar() / sum);
                    break;
                case Molarity:
                    molecule.setQuantityMolarity(aValue * molecule.getQuantityMolarity() / sum);
                    break;
                default:
                    break;
            }
        }
    }

    public void to0(Quantity type) {
        to(type, 0);
    }

    public void to1(Quantity type) {
        to(type, 1);
    }

    public void to100(Quantity type) {
        to(type, 100);
    }

    public void setCompositionFromQuantity() {
        double sum = 0;

        for (Molecule molecule : mMoleculeList.values()) {
            sum += molecule.getQuantity();
        }

        for (Molecule molecule : mMoleculeList.values()) {
            // Molarity becomes each quantity's share, so quantities 2 and 6 give 0.25 and 0.75;
            // there is no guard for a zero total.
            molecule.setQuantityMolarity(molecule.getQuantity() / sum);
        }
    }

    public void setCompositionFromWeight() {
        double sumWT = 0;
        double sumMol = 0;

        for (Molecule molecule : mMoleculeList.values()) {
            sumWT += molecule.getQuantityWeight();
        }

        // A zero total weight leaves every figure unchanged.
        if (sumWT == 0) {
            return;
        }

        for (Molecule molecule : mMoleculeList.values()) {
            molecule.setQuantityWeight(100 * molecule.getQuantityWeight() / sumWT);
            // Reads the weight just rescaled to percent, so molar is that percent divided by the
            // molecular weight.
            molecule.setQuantityMolar(molecule.getQuantityWeight() / molecule.getWeight());

            sumMol += molecule.getQuantityMolar();
        }

        // Both molarity and molar end as fractions summing to 1: weights 60 and 40 with molecular
        // weights 60 and 40 give molar 1 and 1, then 0.5 each.
        for (Molecule molecule : mMoleculeList.values()) {
            molecule.setQuantityMolarity(molecule.getQuantityMolar() / sumMol);
            molecule.setQuantityMolar(molecule.getQuantityMolar() / sumMol);
        }
    }

    public void setCompositionFromMolar() {
        for (Molecule molecule : mMoleculeList.values()) {
            // The factor 100 is removed again by to100 below, since only the ratios between
            // molecules matter.
            molecule.setQuantityWeight(100 * molecule.getQuantityMolar() * molecule.getWeight());
            molecule.setQuantityMolarity(molecule.getQuantityMolar());
        }

        to100(Quantity.Weight);
        to1(Quantity.Molarity);
    }

    public void setCompositionFromMolarity(double aQuantityMolar) {
        for (Molecule molecule : mMoleculeList.values()) {
            // Weights follow molarity times molecular weight, and molar amounts split the given
            // total by molarity; the total is then also passed to the inherited setQuantityMolar.
            molecule.setQuantityWeight(100 * molecule.getQuantityMolarity() * molecule.getWeight());
            molecule.setQuantityMolar(aQuantityMolar * molecule.getQuantityMolarity());
        }

        to100(Quantity.Weight);
        setQuantityMolar(aQuantityMolar);
    }

    /**
     * Does nothing here; EnvironmentConverter calls it on a Spinel before reading that spinel's
     * variables.
     */
    public void calculateVariables() {
    }

    void setMolecule(Molecule aMolecule) {
        // Stores a copy so the caller's Molecule is not shared; an entry with the same name is
        // replaced.
        mMoleculeList.put(aMolecule.getName(), new Molecule(aMolecule));
    }

    public Molecule getMolecule(String aMoleculeName) {
        // A missing molecule is added as a copy from MoleculeManager, so the WT, ML and MC getters
        // also add entries.
        if (!mMoleculeList.containsKey(aMoleculeName)) {
            setMolecule(MoleculeManager.get(aMoleculeName));
        }

        return mMoleculeList.get(aMoleculeName);
    }

    public boolean hasMolecule(String aMoleculeName) {
        return mMoleculeList.containsKey(aMoleculeName);
    }

    public void setMolecule(String aMoleculeName, double aQuantity) {
        getMolecule(aMoleculeName).setQuantity(aQuantity);
    }

    public boolean isEmptyMolecule(String aMoleculeName) {
        // hasMolecule is checked first so that MC does not add a missing molecule. 1e-323 is near
        // the smallest subnormal double, so only zero or subnormal molarities count as empty.
        return !hasMolecule(aMoleculeName) || Math.abs(MC(aMoleculeName)) < 1e-323;
    }

    public double WT(String aMoleculeName) {
        return getMolecule(aMoleculeName).getQuantityWeight();
    }

    public void WT(String aMoleculeName, double WT) {
        getMolecule(aMoleculeName).setQuantityWeight(WT);
    }

    public double ML(String aMoleculeName) {
        return getMolecule(aMoleculeName).getQuantityMolar();
    }

    public void ML(String aMoleculeName, double ML) {
        getMolecule(aMoleculeName).setQuantityMolar(ML);
    }

    public double MC(String aMoleculeName) {
        return getMolecule(aMoleculeName).getQuantityMolarity();
    }

    public void MC(String aMoleculeName, double MC) {
        getMolecule(aMoleculeName).setQuantityMolarity(MC);
    }

    @Override
    public double getQuantityWeight() {
        // Sums molar amount times molecular weight, not the stored weight figures.
        double s = 0;

        for (Molecule molecule : mMoleculeList.values()) {
            s += (molecule.getQuantityMolar() * molecule.getWeight());
        }

        return s;
    }

    @Override
    public double getQuantityMolar() {
        double s = 0;

        for (Molecule molecule : mMoleculeList.values()) {
            s += molecule.getQuantityMolar();
        }

        return s;
    }

    double calculateMolarToWeight(double aMolar, String aMolecule) {
        double aWeight = MoleculeManager.get(aMolecule).getWeight();
        return calculateMolarToWeight(aMolar, aWeight);
    }

    double calculateMolarToWeight(double aMolar, double aWeight) {
        // Gives the weight percent that aMolar of a molecule would make after being added: a total
        // weight of 300, aMolar 1 and aWeight 100 give 100*100/400 = 25.
        return 100 * aMolar * aWeight / (getQuantityWeight() + aMolar * aWeight);
    }

    boolean extract(Map<String, Double> aQuantityMolar, boolean isCheckOnly) {
        boolean isGood = true;

        for (Map.Entry<String, Double> entry : aQuantityMolar.entrySet()) {
            // getMolecule adds any missing molecule, even in check-only mode.
            double val = getMolecule(entry.getKey()).getQuantityMolar() - entry.getValue();

            // A negative result marks failure, but without isCheckOnly the negative value is still
            // stored and the loop continues.
            if (val < 0) {
                isGood = false;
            }

            if (!isCheckOnly) {
                getMolecule(entry.getKey()).setQuantityMolar(val);
            }
        }

        return isGood;
    }

    boolean extract(Compound aPhase, double aFactor, boolean isCheckOnly) {
        boolean isGood = true;

        // Only this compound's molecules are subtracted; ML on aPhase adds to aPhase any of them
        // it lacks.
        for (Molecule molecule : mMoleculeList.values()) {
            double val = molecule.getQuantityMolar() - aFactor * aPhase.ML(molecule.getName());

            if (val < 0) {
                isGood = false;
            }

            if (!isCheckOnly) {
                molecule.setQuantityMolar(val);
            }
        }

        return isGood;
    }

    public Map<String, Double> getMolarityFull() {
        // These six oxides are counted at half their molar amount.
        Map<String, Double> Q = new HashMap<String, Double>() {{
            put("Al2O3", 0.5);
            put("Fe2O3", 0.5);
            put("Cr2O3", 0.5);
            put("Na2O", 0.5);
            put("K2O", 0.5);
            put("P2O5", 0.5);
        }};
        Map<String, Double> MC = new HashMap<>();
        double sum = 0;

        for (Molecule molecule : mMoleculeList.values()) {
            MC.put(molecule.getName(), molecule.getQuantityMolar());
            if (Q.containsKey(molecule.getName())) {
                MC.put(molecule.getName(), MC.get(molecule.getName()) * Q.get(molecule.getName()));
            }
            sum += MC.get(molecule.getName());
        }

        // SUM holds the total before normalization and is not divided, since the loop below covers
        // molecules only. For example, SiO2 0.5 and Al2O3 0.2 give 0.5 and 0.1 with SUM 0.6, then
        // about 0.833 and 0.167.
        MC.put("SUM", sum);

        // A zero total leaves the values unnormalized.
        if (sum != 0) {
            for (Molecule molecule : mMoleculeList.values()) {
                MC.put(molecule.getName(), MC.get(molecule.getName()) / sum);
            }
        }

        return MC;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        for (Molecule molecule : mMoleculeList.values()) {
            sb.append("\n");
            sb.append(molecule.toString());
        }

        return sb.toString();
    }
}
