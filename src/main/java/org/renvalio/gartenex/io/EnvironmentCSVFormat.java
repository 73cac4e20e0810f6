/*
 * Plain data holder for one environment row: sample, temperature, pressure, fugacity text, SiO2
 * and two phase compositions.
 */
package org.renvalio.gartenex.io;

import java.util.List;

public class EnvironmentCSVFormat
{
	public String sample;
	public Double temperature;
	public Double pressure;
	public String fugacity;
	public Double SiO2;
	
	public List<Float> composition1;
	public String phase2;
	public List<Float> composition2;
}
