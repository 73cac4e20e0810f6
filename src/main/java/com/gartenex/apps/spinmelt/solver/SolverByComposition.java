/*
 * Estimates a temperature by matching the spinel composition that the shared model predicts
 * against the spinel already in the environment's assemblage. A bounded Brent search changes the
 * environment's Kelvin temperature and scores each trial as a sum of squared oxide differences. It
 * then leaves the environment at the best point found and returns that point.
 */
package com.gartenex.apps.spinmelt.solver;

import com.gartenex.apps.spinmelt.config.ModelRepository;
import com.gartenex.apps.spinmelt.model.SP_Nikolaev2016;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.apache.commons.math3.optim.univariate.UnivariateOptimizer;
import org.apache.commons.math3.optim.univariate.UnivariatePointValuePair;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.apache.commons.math3.util.FastMath;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.minerals.Spinel;
import org.renvalio.gartenex.models.solver.ISolver;
import org.renvalio.gartenex.models.solver.SolverByFugacity;
import org.renvalio.gartenex.models.solver.SolverFunction;

public class SolverByComposition implements ISolver {
    @Override
    public double solve(SolverFunction function, Environment environment) {
        // The relative tolerance is 10 ulp(1) and the absolute tolerance is 1 ulp(1), which asks
        // for close to machine precision; Commons Math rejects a relative tolerance below 2
        // ulp(1). The caps of 100 iterations and 100 evaluations below end an unconverged search
        // with an exception.
        UnivariateOptimizer optimizer = new BrentOptimizer(FastMath.ulp(1d) * 10, FastMath.ulp(1d));

        // The argument x is the trial temperature in Kelvin, and each evaluation writes it into
        // the caller's environment.
        UnivariateFunction optimizerFunction = x -> {
            environment.setTemperatureK(x);
            // Iron state depends on temperature, so it has to be recomputed before the model reads
            // the environment.
            environment.calculateIronState();

            SP_Nikolaev2016 model = ModelRepository.INSTANCE.getSpModel();

            Spinel newSpinel = model.composition(environment, new SolverByFugacity());
            // The spinel stored under "SP" is the fixed reference that every trial composition is
            // compared against.
            Spinel oldSpinel = (Spinel) environment.getAssemblage().getCompound("SP");

            SummaryStatistics summaryStatistics = new SummaryStatistics();
            // Differences of 0.1 and -0.2 give 0.01 + 0.04 = 0.05, so the sign of each difference
            // does not matter.
            Arrays.asList("TiO2", "Al2O3", "Fe2O3", "FeO", "MgO", "Cr2O3").forEach(
                    key -> summaryStatistics.addValue(oldSpinel.MC(key) - newSpinel.MC(key))
            );

            return summaryStatistics.getSumsq();
        };

        // search between 500 and 3000 degrees Celsius, expressed in Kelvin
        UnivariatePointValuePair valuePair = optimizer.optimize(
                GoalType.MINIMIZE,
                new UnivariateObjectiveFunction(optimizerFunction),
                new SearchInterval(773.15, 3273.15),
                new MaxIter(100),
                new MaxEval(100)
        );

        // The optimizer's last evaluation need not be at the optimum, so the temperature is set
        // again here.
        environment.setTemperatureK(valuePair.getPoint());

        return valuePair.getPoint();

    }

    @Override
    public List<String> variables() {
        return null;
    }
}
