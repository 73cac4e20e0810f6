/*
 * Maps buffer keys to buffer objects and fills the static map lazily on the first get or contains
 * call. Built-in buffers are registered first, then those found through ServiceLoader. Each buffer
 * is stored under every one of its keys. When a key repeats, the later entry replaces the earlier
 * one. get tries an exact key, then a stripped and uppercased key, then one with comparison signs
 * removed, and throws UnknownOxygenBufferException if all three fail.
 */
package org.renvalio.gartenex.oxidation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.logging.Logger;

public class OxygenBufferManager {
    /**
     * Stays null until the first lookup triggers instantiate().
     */
    private static Map<String, IOxygenBuffer> oxygenBufferMap;

    private static void instantiate() {
        oxygenBufferMap = new HashMap<>();

        final List<OxygenBuffer> oxygenBuffers = new ArrayList<OxygenBuffer>() {{
            add(new OxygenBuffer(6.471, -26834.7, 0.055,
                    new String[] {"IW", "MW", "FeFeO"},
                    "Myers,Eugster,1983"));
            add(new OxygenBuffer(16.092, -36951.3, 0.083,
                    new String[] {"WM"},
                    "Myers,Eugster,1983"));
            add(new OxygenBuffer(8.99, -29260.0, 0.061,
                    new String[] {"IM"},
                    "Huebner J.S.,1971"));
            add(new OxygenBuffer(13.48, -23847.6, 0.019,
                    new String[] {"MH"},
                    "Myers,Eugster,1983"));
            add(new OxygenBuffer(8.29, -24441.9, 0.092,
                    new String[] {"QFM", "FMQ"},
                    "Myers,Eugster,1983"));
            // Zero coefficients are passed because this subclass ignores them and uses its own
            // formula.
            add(new OxygenBuffer_QFM_ONeill_1987a(0.0, 0.0, 0.0,
                    new String[] {"QFM87"},
                    "O'Neill_1987a"));
            add(new OxygenBuffer(6.396, -27517.5, 0.05,
                    new String[] {"IQF"},
                    "Myers,Eugster,1983"));
            add(new OxygenBuffer(9.36, -24930.0, 0.046,
                    new String[] {"NNO", "NI-NIO", "NiNiO"},
                    "Huebner J.S.,1971"));
            add(new OxygenBuffer(7.936, -25070.0, 0.055,
                    new String[] {"CCO"},
                    "Myers,Gunter,1979"));
            add(new OxygenBuffer(2.74, -19559.0, 0.13,
                    new String[] {"COC>5"},
                    "Woermann et al.,1977"));
            add(new OxygenBuffer(-0.044, -20586.0, -0.028,
                    new String[] {"COC<5", "COC"},
                    "French B.H., 1966"));
            // With dT and dP at zero, AIR returns a constant -0.68 at any temperature and
            // pressure.
            add(new OxygenBuffer(-0.68, 0.0, 0.0,
                    new String[] {"AIR"},
                    "Experiments at air"));
            // CONST and ND both evaluate to 0 for every T and P.
            add(new OxygenBuffer(0, 0, 0,
                    new String[] {"CONST"},
                    "Constant fugacity"));

            add(new OxygenBuffer(0, 0, 0,
                    new String[] {"ND"},
                    "Undefined"));
        }};

        // register built-in buffers
        for (OxygenBuffer oxygenBuffer: oxygenBuffers) {
            for (String key: oxygenBuffer.keys()) {
                Logger.getGlobal().fine("loading oxygen buffer - " + oxygenBuffer.toString() + " as " + key);
                // put overwrites an existing key, so a later buffer that shares a key takes it
                // over.
                oxygenBufferMap.put(key, oxygenBuffer);
            }
        }

        // load services
        final ServiceLoader<OxygenBuffer> oxygenBufferLoader = ServiceLoader.load(OxygenBuffer.class);
        // Service buffers load after the built-ins, so a provider that reuses a built-in key
        // replaces that built-in entry.
        for (OxygenBuffer oxygenBuffer: oxygenBufferLoader) {
            for (String key: oxygenBuffer.keys()) {
                Logger.getGlobal().fine("loading oxygen buffer - " + oxygenBuffer.toString() + " as " + key);
                oxygenBufferMap.put(key, oxygenBuffer);
            }
        }
    }

    public static IOxygenBuffer get(String key) {
        if (oxygenBufferMap == null) {
            instantiate();
        }
        //
        // Exact match
        //
        if (OxygenBufferManager.contains(key)) {
            return oxygenBufferMap.get(key);
        }

        //
        // Fuzzy match
        // 1. remove modifiers "~", "*".
        // 2. uppercase
        //
        String newKey = key.replace("~", "").replace("*", "").trim().toUpperCase();
        if (OxygenBufferManager.contains(newKey)) {
            return oxygenBufferMap.get(newKey);
        }

        //
        // Fuzzy match
        // 1. Remove comparison operators
        //
        newKey = newKey.replace(">", "").replace("<", "");
        if (OxygenBufferManager.contains(newKey)) {
            return oxygenBufferMap.get(newKey);
        }

        // The message holds the fully stripped key, not the caller's original string.
        throw new UnknownOxygenBufferException(newKey);
    }

    public static boolean contains(final String key) {
        if (oxygenBufferMap == null) {
            instantiate();
        }
        return oxygenBufferMap.containsKey(key);
    }
}
