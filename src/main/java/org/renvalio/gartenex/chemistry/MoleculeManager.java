package org.renvalio.gartenex.chemistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A static registry of molecules, built on first access.
 */
public class MoleculeManager {
    /**
     * Null until first use and again after destroy. LinkedHashMap keeps insertion order, which
     * toOxideWeight relies on.
     */
    private static Map<String, Molecule> moleculeMap;

    /**
     * Static class initializer that is called (once) before first access
     */
    private static void instantiate() {
        moleculeMap = new LinkedHashMap<>();

        // Each element comes before its oxides. toOxideWeight takes the first registered molecule
        // holding both the element and O, so reordering these entries changes its results.
        add(new Molecule("O"));
        // Chlorine
        add(new Molecule("Cl"));
        // Silica
        add(new Molecule("Si"));
        add(new Molecule("Si-O*2.0"));
        // Titanium
        add(new Molecule("Ti"));
        add(new Molecule("Ti-O*2.0"));
        // Aluminum
        add(new Molecule("Al"));
        add(new Molecule("Al-O*1.5", "Al2O3"));
        // Iron: Oxides
        add(new Molecule("Fe"));
        // Fe-O is registered before Fe-O*1.5, so iron converts by the first of these.
        add(new Molecule("Fe-O"));
        add(new Molecule("Fe-O*1.5", "Fe2O3"));
        // Chromium
        add(new Molecule("Cr"));
        add(new Molecule("Cr-O*1.5", "Cr2O3"));
        // Manganese
        add(new Molecule("Mn"));
        add(new Molecule("Mn-O"));
        // Magnesium
        add(new Molecule("Mg"));
        add(new Molecule("Mg-O"));
        // Calcium
        add(new Molecule("Ca"));
        add(new Molecule("Ca-O"));
        // Sodium
        add(new Molecule("Na"));
        add(new Molecule("Na-O*0.5", "Na2O"));
        // Potassium
        add(new Molecule("K"));
        add(new Molecule("K -O*0.5", "K2O"));
        // Phosphorus
        add(new Molecule("P"));
        add(new Molecule("P -O*2.5", "P2O5"));
        //Vanadium
        add(new Molecule("V"));
        add(new Molecule("V -O*2.5", "V2O5"));
        //Tungsten
        add(new Molecule("W"));
        add(new Molecule("W -O*3.0"));
        // Nickel
        add(new Molecule("Ni"));
        add(new Molecule("Ni-O"));
        // Cuprum
        add(new Molecule("Cu"));
        add(new Molecule("Cu-O"));
        // Cobalt
        add(new Molecule("Co"));
        add(new Molecule("Co-O"));
        // Sulfur
        add(new Molecule("S"));
        // Gold, Iridium, PGE
        add(new Molecule("Au"));
        add(new Molecule("Ir"));
        add(new Molecule("Pd"));
        add(new Molecule("Pt"));
        add(new Molecule("Re"));
        add(new Molecule("Os"));
        // Hydrogen
        add(new Molecule("H -O*0.5", "H2O"));
        // Carbon
        add(new Molecule("C -O"));
        // Registered after C -O, so carbon converts by C -O.
        add(new Molecule("C -O*2.0", "CO2"));
    }

    /**
     * The function adds data of an oxide to the map
     *
     * @param molecule molecule
     */
    private static void add(Molecule molecule) {
        Logger.getGlobal().fine("loading molecule - " + molecule.getName());
        // A duplicate name replaces the earlier molecule but keeps its original position.
        moleculeMap.put(molecule.getName(), molecule);
    }

    /**
     * Provide a molecule with given name
     *
     * @param key name of the molecule
     */
    @Nullable
    public static Molecule get(String key) {
        // Any accessor rebuilds the map when it is null.
        if (moleculeMap == null)
            instantiate();
        // Unknown names give null.
        if (!moleculeMap.containsKey(key))
            return null;
        // Returns a new Molecule built from the stored one, not the stored instance itself.
        return new Molecule(moleculeMap.get(key));
    }

    /**
     * Check if a molecule with given name exists
     *
     * @param key name of a molecule
     */
    public static boolean contains(String key) {
        if (moleculeMap == null)
            instantiate();
        return moleculeMap.containsKey(key);
    }

    /**
     * Provide molecule names
     *
     * @return returns a set view of the keys contained in the moleculeMap
     */
    @NotNull
    public static Set<String> names() {
        if (moleculeMap == null)
            instantiate();
        // A live view of the map keys in insertion order. Removing from it removes molecules from
        // the registry.
        return moleculeMap.keySet();
    }

    /**
     * Resets to the default (not instantiated) state
     */
    public static void destroy() {
        // The next access rebuilds the registry.
        moleculeMap = null;
    }

    /**
     * The function recalculates oxide weight from weight of element to which it belongs
     *
     * @param weight   value of element weight to be recalculated to oxide weight
     * @param elementName element name of which weight to be recalculated
     * @return oxide weight
     */
    public static double toOxideWeight(String elementName, double weight) {
        String moleculeName = "";
        // the first oxide listed for the element
        for(String moleculeNameIt : names())
            if (get(moleculeNameIt).element(elementName) != null && get(moleculeNameIt).element("O") != null) {
                moleculeName = moleculeNameIt;
                break;
            }
        // Returns -1.0 when no registered molecule holds both the element and oxygen.
        if(moleculeName.isEmpty())
            return -1.0;
        // The oxide weight is the element weight times oxide weight over (element weight × atoms
        // per oxide). Example: 10 of Si with Si-O*2.0 at 60.08, Si 28.09 and one atom gives about
        // 21.39.
        return weight * get(moleculeName).getWeight() / (ElementManager.get(elementName).getWeight() * get(moleculeName).element(elementName).getQuantity());
    }
}
