/*
 * Computes SCSS under key Li&Ripley2009 with the same shape as the 2005 model but different
 * coefficients. TiO2, CaO and H2O terms replace the Na2O, K2O, MgO and ln FeO terms.
 */
package org.renvalio.gartenex.models;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.renvalio.gartenex.chemistry.Environment;

public class SCSS_Li_and_Ripley_2009 implements IMeltVariableModel  {

    @Override
    public String key() {
        return "Li&Ripley2009";
    }
    public Map<String,Double> calculate(Environment env) {

        // SiO2, TiO2, FeO, CaO, H2O and SUM must all be present, because a missing key fails when
        // its value is unboxed.
        Map<String,Double> MC = env.getMelt().getMolarityFull();
// calculation
        double SCSS = -1.76
                - 0.474 * (10000 / env.getTemperatureK())
                - 0.021 * (env.getPressure())
                - 3.192 * (MC.get("SiO2"))
                + 2.565 * (MC.get("TiO2"))
                + 5.559 * MC.get("FeO")
                + 2.709 * (MC.get("CaO"))
                - 3.049 * (MC.get("H2O"))  ;

        // After exp gives x, x·SUM/(1−x) rescales it: x = 0.02 with SUM = 50 gives 1/0.98 ≈
        // 1.0204.
        SCSS = Math.exp(SCSS);
        SCSS =  SCSS * MC.get("SUM") / (1 - SCSS);

        return Collections.unmodifiableMap(Stream.of(
                new SimpleEntry<>("SCSS", SCSS)
        ).collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue)));

    }
}
