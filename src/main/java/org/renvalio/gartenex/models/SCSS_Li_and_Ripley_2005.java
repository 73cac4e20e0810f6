/*
 * Computes SCSS under key Li&Ripley2005 as a linear expression in 10000/T, pressure, ln FeO and
 * the melt's full molarity values, then rescales it. The result is returned as a single-entry
 * unmodifiable map.
 */
package org.renvalio.gartenex.models;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.renvalio.gartenex.chemistry.Environment;

public class SCSS_Li_and_Ripley_2005 implements IMeltVariableModel  {

    @Override
    public String key() {
        return "Li&Ripley2005";
    }

    public Map<String,Double> calculate(Environment env) {

        // FeO, SiO2, Na2O, K2O, MgO and SUM must all be in this map, because each value is unboxed
        // to a double and a missing key fails at that point.
        Map<String,Double> MC = env.getMelt().getMolarityFull();
        // calculation
        double SCSS = 1.229
                - 0.740 * (10000 / env.getTemperatureK())
                - 0.021 * (env.getPressure())
                - 0.311 * Math.log(MC.get("FeO"))
                - 6.166 * MC.get("SiO2")
                - 9.153 * (MC.get("Na2O") + MC.get("K2O"))
                - 1.914 * MC.get("MgO")
                + 6.594 * MC.get("FeO");

        // The linear sum is an exponent. exp gives x, and x·SUM/(1−x) rescales it: x = 0.01 with
        // SUM = 100 gives 1/0.99 ≈ 1.0101.
        SCSS = Math.exp(SCSS);
        SCSS =  SCSS * MC.get("SUM") / (1 - SCSS);

        return Collections.unmodifiableMap(Stream.of(
                new SimpleEntry<>("SCSS", SCSS)
        ).collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue)));

    }
}
