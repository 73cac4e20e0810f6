/*
 * Function of the environment that ISolver implementations solve against temperature.
 */
package org.renvalio.gartenex.models.solver;

import org.renvalio.gartenex.chemistry.Environment;

public interface SolverFunction {
    public double value(Environment environment);
}
