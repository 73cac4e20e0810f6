/*
 * Computes SCSS under key Righter2009 from 1/T, P/T with pressure divided by ten, ln FeO and oxide
 * molarities, with FeO and Fe2O3 combined in one term. The exponential is then scaled using the S
 * molecule weight from MoleculeManager and the melt's quantity weight.
 */
package org.renvalio.gartenex.models;

import java.util.AbstractMap.SimpleEntry;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.chemistry.MoleculeManager;

public class SCSS_Righter_et_al_2009 implements IMeltVariableModel  {

    @Override
    public String key() {
        return "Righter2009";
    }

    public Map<String,Double> calculate(Environment env) {
        Map<String,Double> MC = env.getMelt().getMolarityFull();
        // calculation
        double PGPa =  (env.getPressure()) / 10;

        // Unlike the Li and Ripley models, this exponent uses 1/T and PGPa/T directly, and the
        // result is never put through x·SUM/(1−x).
        double SCSS = 13.88
                - 8910 * (1 / env.getTemperatureK())
                - 584.9 * (PGPa / env.getTemperatureK())
                - 0.433 * Math.log(MC.get("FeO"))
                - 4.673 * MC.get("SiO2")
                - 5.866 * MC.get("Al2O3")
                + 9.170 * ( MC.get("FeO") + MC.get("Fe2O3") )
                + 3.144 * MC.get("CaO")
                - 0.760 * MC.get("MgO");

        SCSS = Math.exp(SCSS);
        // convert SCSS from ppm to wt%, then scale by the sulfur weight and the melt quantity weight
        SCSS = SCSS/10000;
        // Dividing by 100·S weight / melt weight is the same as multiplying by melt weight /
        // (100·S weight). For example, 0.2 with S weight 32 and melt weight 100 gives 0.2·100/3200
        // = 0.00625.
        SCSS = SCSS/(100 * MoleculeManager.get("S").getWeight()/env.getMelt().getQuantityWeight());

        return Collections.unmodifiableMap(Stream.of(
                new SimpleEntry<>("SCSS", SCSS)
        ).collect(Collectors.toMap(SimpleEntry::getKey, SimpleEntry::getValue)));
    }
}
