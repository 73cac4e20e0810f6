/*
 * Holds one environment record's reference, sample, pressure, temperature and fugacity text, plus
 * a list of phase names and a map of float lists keyed by string.
 */
package org.renvalio.gartenex.io;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.renvalio.gartenex.chemistry.Environment;

public class EnvironmentInforex5Format
{
	public String reference;
	public String sample;
	public Double pressure;
	public Double temperature;
	public String fugacity;
	
	public List<String> phases;
	public HashMap<String, List<Float>> compositions;

	public Environment asEnvironment()
	{
		throw new NotImplementedException("");
	}
}
