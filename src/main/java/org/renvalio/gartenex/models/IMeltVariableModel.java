/*
 * Contract for a model that derives named double values from an Environment and is registered
 * under its key().
 */
package org.renvalio.gartenex.models;

import java.util.Map;

import org.renvalio.gartenex.chemistry.Environment;

public interface IMeltVariableModel {
	String key();
	Map<String,Double> calculate(Environment env);
}
