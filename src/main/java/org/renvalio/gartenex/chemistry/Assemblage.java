/*
 * Holds the phases of a system keyed by compound name. It creates an entry on first lookup and
 * offers bulk recomputation and summary strings over all phases.
 */
package org.renvalio.gartenex.chemistry;

import java.util.HashMap;
import java.util.Map;

public class Assemblage {
    /**
     * Keyed by Compound.getName(); a second compound with the same name replaces the first.
     */
    private final Map<String, Compound> mCompoundList;

    public Assemblage() {
        mCompoundList = new HashMap<>();
    }

    /**
     * Returns the live map, so changes made through it affect this assemblage.
     */
    public Map<String, Compound> getCompoundList() {
        return mCompoundList;
    }

    public void setCompound(Compound aCompound) {
        mCompoundList.put(aCompound.getName(), aCompound);
    }

    /**
     * A lookup adds any missing entry: a compound from CompoundManager if it knows the name,
     * otherwise a new empty Mineral carrying that name, so later lookups hit the map.
     */
    public Compound getCompound(String aCompoundName) {
        if (!mCompoundList.containsKey(aCompoundName)) {
            if (CompoundManager.contains(aCompoundName)) {
                setCompound(CompoundManager.get(aCompoundName));
            } else {
                Compound aCompound = new Mineral();
                aCompound.setName(aCompoundName);
                setCompound(aCompound);
            }
        }

        return mCompoundList.get(aCompoundName);
    }

    public boolean isExistsCompound(String aCompoundName) {
        return mCompoundList.containsKey(aCompoundName);
    }

    void clear() {
        mCompoundList.clear();
    }

    void setCompositionFromWeight() {
        // Each phase normalizes its own weights; see Compound.setCompositionFromWeight.
        for (Compound phase : mCompoundList.values()) {
            phase.setCompositionFromWeight();
        }
    }

    String getAssemblageString() {
        StringBuilder assemblageString = new StringBuilder();
        for (Compound phase : mCompoundList.values()) {
            assemblageString.append("+").append(phase.getName());
        }
        // Dropping the first character removes the leading "+", so phases SP and OL give "SP+OL"
        // in HashMap order, and no phases give "".
        return assemblageString.length() == 0 ? "" : assemblageString.substring(1);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        double sumAll = 0;
        double sumPhase = 0;
        // Values are appended without separators; sumPhase is reset for each phase and added to
        // sumAll after that phase's molecules.
        for (Compound phase : mCompoundList.values()) {
            sumPhase = 0;
            for (Molecule mol : phase.molecules().values()) {
                sumPhase += mol.getQuantityMolar();
                sb.append(phase.getName());
                sb.append(mol.getName());
                sb.append(mol.getQuantityMolar());
                sb.append(mol.getQuantityMolarity());
                sb.append(mol.getQuantityWeight());
            }
            sb.append(phase.getName());
            sb.append(sumPhase);
            sumAll += sumPhase;
        }
        sb.append(sumAll);
        return sb.toString();
    }
}
