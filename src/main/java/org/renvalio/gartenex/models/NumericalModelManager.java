/*
 * Static registry that maps each IMeltVariableModel's key() to its instance. The map is built on
 * the first call to get, contains or add. get throws UnknownNumericalModelException for a key that
 * was never registered.
 */
package org.renvalio.gartenex.models;

import java.util.HashMap;
import java.util.Map;

public class NumericalModelManager {
    private static Map<String, IMeltVariableModel > numericalModelMap;
    /**
     * The map is assigned before the add calls, so the null check in add passes and the six
     * built-in models are registered in the order listed.
     */
    private static void instantiate() {
        numericalModelMap = new HashMap<>();
        add(new SCSS_Li_and_Ripley_2005());
        add(new SCSS_Li_and_Ripley_2009());
        add(new SCSS_Righter_et_al_2009());
        add(new SCSS_S_Oxidation());
        add(new Melt_Parameters());
        add(new SP_Nikolaev2016());
    }
    public static IMeltVariableModel get(String k) {
        if (numericalModelMap == null) instantiate();
        if (contains(k))
            return numericalModelMap.get(k);
        else
            throw new UnknownNumericalModelException(k);
    }
    public static boolean contains(String k) {
        if (numericalModelMap == null) instantiate();
        return numericalModelMap.containsKey(k);
    }
    /**
     * A model whose key already exists replaces the earlier one. The return value is the replaced
     * model, or null if the key was new.
     */
    public static IMeltVariableModel add(IMeltVariableModel model) {
        if (numericalModelMap == null) instantiate();
        return numericalModelMap.put(model.key(), model );
    }
}
