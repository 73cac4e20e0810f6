/*
 * Gathers, under key MeltParams, derived variables of the current melt: temperature and pressure
 * terms, ln(1 − x) of each oxide's MC value, Fe, Ni and Cu partition terms, and a sulfur-to-metal
 * log ratio. Each call reads the melt from the Environment and builds a new unmodifiable map, so
 * nothing is kept between calls.
 */
package org.renvalio.gartenex.models;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.minerals.Melt;

public class Melt_Parameters  implements IMeltVariableModel  {
    public String key() {
        return "MeltParams";
    }
    public Map<String,Double> calculate(Environment env) {
        Melt melt = env.getMelt();
        double SUM_CAT = melt.getParameter("SUMCAT");
        // The FeO, NiO and CuO MC values are summed once and shared by the Za terms and the sulfur
        // ratio.
        double SUM_SF_MET = melt.MC("FeO") + melt.MC("NiO") + melt.MC("CuO");
        // Each F term is −ln(oxide MC / SUMCAT). For example, FeO MC 0.1 with SUMCAT 1.0 gives FFe
        // = −ln 0.1 ≈ 2.303, and FeZa multiplies this by ln(SUM_SF_MET).
        double FFe = -Math.log(melt.MC("FeO")/SUM_CAT);
        double FNi = -Math.log(melt.MC("NiO")/SUM_CAT);
        double FCu = -Math.log(melt.MC("CuO")/SUM_CAT);

        // Collectors.toMap throws on a duplicate key, so every key string in this list must stay
        // distinct. The last three entries pass melt parameters through unchanged, and the sulfur
        // value comes from SCSS_S_Oxidation.calculate_S2.
        return Collections.unmodifiableMap(Stream.of(
                new SimpleEntry<>("1/T", 1.0/env.getTemperatureK()),
                new SimpleEntry<>("P/T", env.getPressure()/env.getTemperatureK()),
                new SimpleEntry<>("P", env.getPressure() ),
                new SimpleEntry<>("log(1-SiO2)", Math.log(1.0 - melt.MC("SiO2"))),
                new SimpleEntry<>("log(1-TiO2)", Math.log(1.0 - melt.MC("TiO2"))),
                new SimpleEntry<>("log(1-Al2O3)", Math.log(1.0 - melt.MC("Al2O3"))),
                new SimpleEntry<>("log(1-FeO)", Math.log(1.0 - melt.MC("FeO"))),
                new SimpleEntry<>("log(1-MgO)", Math.log(1.0 - melt.MC("MgO"))),
                new SimpleEntry<>("log(1-CaO)", Math.log(1.0 - melt.MC("CaO"))),
                new SimpleEntry<>("log(1-Na2O)", Math.log(1.0 - melt.MC("Na2O"))),
                new SimpleEntry<>("log(1-K2O)", Math.log(1.0 - melt.MC("K2O"))),
                new SimpleEntry<>("log(1-(Na2O+K2O))", Math.log(1.0 - melt.MC("Na2O") - melt.MC("K2O") )),
                new SimpleEntry<>("log(1-NiO)", Math.log(1.0 - melt.MC("NiO"))),
                new SimpleEntry<>("log(1-CuO)", Math.log(1.0 - melt.MC("CuO"))),
                new SimpleEntry<>("log(1-H2O)", Math.log(1.0 - melt.MC("H2O") )),
                new SimpleEntry<>("FeZa", FFe * Math.log(SUM_SF_MET)),
                new SimpleEntry<>("FeZb", FFe),
                new SimpleEntry<>("NiZa", FNi * Math.log(SUM_SF_MET)),
                new SimpleEntry<>("NiZb", FNi),
                new SimpleEntry<>("CuZa", FCu * Math.log(SUM_SF_MET)),
                new SimpleEntry<>("CuZb", FCu),
                new SimpleEntry<>("log(S/Fe+Ni+Cu)", Math.log( SCSS_S_Oxidation.calculate_S2(env)/SUM_SF_MET)),
                new SimpleEntry<>("SUMCAT", melt.getParameter("SUMCAT")),
                new SimpleEntry<>("NBO/T", melt.getParameter("NBO/T")),
                new SimpleEntry<>("ln(Si/O)", melt.getParameter("ln(Si/O)"))
        ).collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue)));
    }
}
