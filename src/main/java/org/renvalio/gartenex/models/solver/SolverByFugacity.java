/*
 * Finds the log fO2 in the range -20 to -2 at which the model temperature returned by the function
 * equals the environment's current temperature. During the search the environment uses a constant
 * fugacity whose offset is the trial log fO2 itself. On success the result is stored back as an
 * offset from the original buffer, or as an absolute value if there was none, and the unchanged
 * temperature is returned. On NoBracketingException the original fugacity object is restored and
 * 0.0 is returned.
 */
package org.renvalio.gartenex.models.solver;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.analysis.solvers.UnivariateSolver;
import org.apache.commons.math3.exception.NoBracketingException;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.oxidation.Fugacity;
import org.renvalio.gartenex.oxidation.IOxygenBuffer;

public class SolverByFugacity implements ISolver {
    /**
     * Finds the log fO2 at which the model temperature equals the current temperature.
     * Returns 0.0 if no root is bracketed.
     */
    @Override
    public double solve(SolverFunction function, Environment environment) {
        UnivariateSolver solver = new BrentSolver();
        // Kept only to restore on failure; on success the environment ends with a new fugacity
        // object instead.
        Fugacity fugacity = environment.getFugacity();
        try {
            IOxygenBuffer oxygenBuffer = null;
            // A constant fugacity has no buffer to return to, so oxygenBuffer stays null and the
            // result is stored as an absolute value.
            if (!environment.getFugacity().isConstant()) {
                oxygenBuffer = environment.getFugacity().getBuffer();
            }
            // With CONST, the offset set in the loop is the absolute log fO2 being tried.
            environment.setFugacity(Fugacity.from("CONST"));
            // At most 100 evaluations; exceeding them throws TooManyEvaluationsException, which is
            // not caught here.
            double logfO2 = solver.solve(
                    100,
                    logfO2_it -> {
                        environment.getFugacity().setOffset(logfO2_it);
                        environment.calculateIronState();

                        // Zero when the model temperature at this fO2 equals the current one;
                        // Brent needs opposite signs at -20 and -2.
                        return environment.getTemperatureK() - function.value(environment);
                    },
                    -20, -2
            );

            // restore the original buffer with the offset that gives the found log fO2
            if (oxygenBuffer != null) {
                // Buffer evaluated at the current conditions; a root of -8.5 against a buffer of
                // -9.2 gives an offset of 0.7.
                double dBuffer = logfO2 - oxygenBuffer.calculate(environment.getTemperatureK(), environment.getPressure());
                environment.setFugacity(Fugacity.from(oxygenBuffer.getNameFull()));
                environment.getFugacity().setOffset(dBuffer);
            } else {
                environment.getFugacity().setOffset(logfO2);
            }
        } catch (NoBracketingException e) {
            environment.setFugacity(fugacity);
            // SP_Nikolaev2016.composition treats this 0.0 as failure through its TK <=
            // Double.MIN_VALUE test.
            return 0.0;
        }
        // The temperature is not changed by this solver; the solved quantity is left in the
        // environment's fugacity.
        return environment.getTemperatureK();
    }

    @Override
    public List<String> variables() {
        // Fixed list of eighteen labels in section.name form: two conditions, six oxide wt.%, six
        // cation at.% and four ratios.
        return Arrays.asList(
                "Conditions.log fO2",
                "Conditions.ΔQFM",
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
                "Spinel (parameters).#mg",
                "Spinel (parameters).Al/R3",
                "Spinel (parameters).Cr/R3",
                "Spinel (parameters).Fe3/R3"
        );
    }
}
