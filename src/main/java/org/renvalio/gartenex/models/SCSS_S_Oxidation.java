/*
 * Splits melt sulfur by oxidation state: the S6 fraction is a logistic function of the fugacity
 * offset from QFM, and S2 is melt S times the remaining fraction.
 */
package org.renvalio.gartenex.models;

import java.util.Map;

import org.renvalio.gartenex.chemistry.Environment;

public class SCSS_S_Oxidation implements IMeltVariableModel  {
    @Override
    public String key() {
        return "Jugo2006";
    }

    @Override
    public Map<String,Double> calculate(Environment env) {
        return Map.of("S6", calculate_S6(env), "S2", calculate_S2(env));
    }
    public static double calculate_S6(Environment env) {
        double dQFM = env.getFugacity().dQFM(env.getTemperatureK(), env.getPressure());
        // Rises toward 0.86 as dQFM grows; at dQFM 0, this gives about 0.045.
        return 0.86/(1+(Math.exp(2.89-2.23*dQFM)));
    }
    public static double calculate_S2(Environment env) {
        return  env.getMelt().MC("S") * (1- calculate_S6(env));
    }
}
