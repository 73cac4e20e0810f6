/*
 * Contract for finding a temperature from a function of the environment and listing its variable
 * labels.
 */
package org.renvalio.gartenex.models.solver;

import java.util.List;

import org.renvalio.gartenex.chemistry.Environment;

public interface ISolver {
    public double solve(SolverFunction function, Environment environment);

    public List<String> variables();
}
