package org.renvalio.gartenex.chemistry;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.renvalio.gartenex.minerals.Augite;
import org.renvalio.gartenex.minerals.Melt;
import org.renvalio.gartenex.minerals.Olivine;
import org.renvalio.gartenex.minerals.Plagioclase;
import org.renvalio.gartenex.minerals.Spinel;
import org.renvalio.gartenex.minerals.Sulfide;

public class CompoundManager
{
    private static Map<String, Compound> compoundMap;
    private static Map<String, String> compoundAliasesMap;

    /**
     * Static class initializer that is called (once) before first access
     */
    private static void instantiate()
    {
        compoundMap = new HashMap<>();
        compoundAliasesMap = new HashMap<>();

        add(new Melt());
        add(new Olivine());
        add(new Plagioclase());
        add(new Augite());
        add(new Spinel());
        add(new Sulfide());
    }

    /**
     * The function adds a compound and its aliases to the maps
     *
     * @param compound compound
     */
    private static void add(Compound compound) {
        Logger.getGlobal().fine("loading compound - " + compound);
        compoundMap.put(compound.getName(), compound);
        if(compound.getAliases() != null)
            for(String alias: compound.getAliases())
                compoundAliasesMap.put(alias, compound.getName());
    }

    /**
     * The function searches for a compound within a compound list
     *
     * @param key compound name
     */
    public static Compound get(String key) {
        if (compoundMap == null)
            instantiate();
        if( !compoundMap.containsKey(key) ) {
            if (!compoundAliasesMap.containsKey(key))
                return null;
            else key = compoundAliasesMap.get(key);
        }
        try {
            return compoundMap.get(key).getClass().getConstructor(compoundMap.get(key).getClass()).newInstance(compoundMap.get(key));
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ignored) {
        } catch (NoSuchMethodException ignored) { ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Check if a compound map includes a compound
     *
     * @param key compound name
     */
    public static boolean contains(String key) {
        if (compoundMap == null)
            instantiate();
        return compoundMap.containsKey(key);
    }

    /**
     * Provide compound names
     *
     * @return returns a set view of the keys contained in the compounds map
     */
    @NotNull
    public static Set<String> names(){
        if(compoundMap == null)
            instantiate();
        return compoundMap.keySet();
    }

    /**
     * Resets to the default (not instantiated) state
     */
    static void destroy(){
        compoundMap = null;
    }
}
