/*
 * Finds the temperature at which a model's predicted temperature equals the trial temperature,
 * using Brent's method between 1073.15 K and 1873.15 K. Each trial temperature is written into the
 * shared Environment, and its iron state is recomputed before the function reads it. byRange
 * samples the same residual on a fixed grid. Both methods leave the caller's Environment changed.
 */
package org.renvalio.gartenex.models.solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.analysis.solvers.UnivariateSolver;
import org.apache.commons.math3.exception.NoBracketingException;
import org.apache.commons.math3.util.Pair;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.models.IMeltVariableModel;

public class SolverByTemperature implements ISolver {

    /**
     * Evaluates the model over a temperature range and returns pairs of
     * (temperature, temperature minus model temperature).
     */
    public static List<Pair<Double, Double>> byRange(IMeltVariableModel model, Environment environment, double[] range, double step) {
        // Initial capacity is ceil((hi - lo) / step); for example, 1000 to 1100 with step 25 gives
        // 4, while the inclusive loop adds 5 points.
        List<Pair<Double, Double>> results = new ArrayList<>((int)Math.ceil((range[1] - range[0]) / step));
        for (double TK = range[0]; TK <= range[1]; TK += step) {
            environment.setTemperatureK(TK);
            // The iron state is recomputed for each new temperature so the model never reads
            // values from the previous step.
            environment.calculateIronState();
            double result = model.calculate(environment).get("TK");
            // A positive residual means the sampled temperature is above the model's estimate.
            results.add(new Pair<>(TK, TK - result));
        }
        return results;
    }

    /**
     * Finds the temperature at which the model temperature equals the current one.
     * Returns 0.0 if no root is bracketed.
     */
    @Override
    public double solve(SolverFunction function, Environment environment) {
        UnivariateSolver solver = new BrentSolver();
        try {
            // Allows at most 100 evaluations, and the residual must change sign between the two
            // bounds.
            double TK = solver.solve(100, TK_it -> {
                environment.setTemperatureK(TK_it);
                environment.calculateIronState();
                return TK_it - function.value(environment);
            }, 1073.15, 1873.15);
            // The solver's last trial point need not be the root, so the temperature is set back
            // to the returned value.
            environment.setTemperatureK(TK);
        } catch (NoBracketingException e) {
            // Returned when the residual has the same sign at both bounds; the environment keeps
            // the last trial temperature.
            return 0.0;
        }
        return environment.getTemperatureK();
    }

    @Override
    public List<String> variables() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove labels.
        return Arrays.asList(
                "Conditions.T, C",
                "Spinel (wt.%).TiO2",
                "Spinel (wt.%).Al2O3",
                "Spinel (wt.%).Fe2O3",
                "Spinel (wt.%).FeO",
                "Spinel (wt.%).MgO",
                "Spinel (wt.%).Cr2O3",
                "Spinel (at.%).Ti",
                "Spinel (at.%).Al",
                "Spinel (at.%).Fe3+",
                "Spinel (at.%).Fe2+",
                "Spinel (at.%).Mg",
                "Spinel (at.%).Cr",
                "Spinel.#mg",
                "Spinel.Al/R3",
                "Spinel.Cr/R3",
                "Spinel.Fe3/R3",
                "Spinel (parameters).#mg",
                "Spinel (parameters).Al/R3",
                "Spinel (parameters).Cr/R3",
                "Spinel (parameters).Fe3/R3"
        );
    }

}
