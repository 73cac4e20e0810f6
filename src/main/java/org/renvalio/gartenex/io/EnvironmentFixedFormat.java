/*
 * Holds one fixed-layout environment record and turns it into an Environment with two phases.
 * asEnvironment copies the trimmed reference and sample and fills pressure and temperature with
 * defaults when the Environment reports them absent. It then parses the fugacity text, builds one
 * compound per phase from its twelve oxide weights, and adds both compounds to the assemblage.
 */
package org.renvalio.gartenex.io;

import java.util.List;

import org.renvalio.gartenex.chemistry.Compound;
import org.renvalio.gartenex.chemistry.CompoundManager;
import org.renvalio.gartenex.chemistry.Environment;
import org.renvalio.gartenex.oxidation.Fugacity;

public class EnvironmentFixedFormat
{
	public String reference;
	public String sample;
	public Double pressure;
	public Double temperature;
	public String fugacity;
	
	public String phase1;
	/**
	 * Read by position: SiO2, TiO2, Al2O3, FeO, MnO, MgO, CaO, Na2O, K2O, P2O5, Cr2O3, H2O. Fewer
	 * than twelve entries makes asEnvironment throw IndexOutOfBoundsException, and composition2
	 * follows the same order.
	 */
	public List<Float> composition1;
	public String phase2;
	public List<Float> composition2;

	public Environment asEnvironment()
	{
		Environment tEnv = new Environment();

		tEnv.setReference(reference.trim());
		tEnv.setSample(sample.trim());
		tEnv.setPressure(pressure);
		// The default is applied after the setter, so the Environment's own hasPressure check
		// decides what counts as missing; temperature below follows the same pattern.
		if ( !tEnv.hasPressure() ) { tEnv.setPressure(0.001); }

		tEnv.setTemperatureC(temperature);
		if ( !tEnv.hasTemperature() ) { tEnv.setTemperatureC(1200.0); }

		tEnv.setFugacity(Fugacity.from(fugacity));

		Compound LQ = CompoundManager.get(phase1.trim());
		LQ.WT("SiO2", composition1.get(0).floatValue());
		LQ.WT("TiO2", composition1.get(1).floatValue());
		LQ.WT("Al2O3", composition1.get(2).floatValue());
		LQ.WT("FeO", composition1.get(3).floatValue());
		LQ.WT("MnO", composition1.get(4).floatValue());
		LQ.WT("MgO", composition1.get(5).floatValue());
		LQ.WT("CaO", composition1.get(6).floatValue());
		LQ.WT("Na2O", composition1.get(7).floatValue());
		LQ.WT("K2O", composition1.get(8).floatValue());
		LQ.WT("P2O5", composition1.get(9).floatValue());
		LQ.WT("Cr2O3", composition1.get(10).floatValue());
		LQ.WT("H2O", composition1.get(11).floatValue());
		// Called only after every weight is set, so the composition is built from the full set of
		// twelve oxides; the second phase repeats this order.
		LQ.setCompositionFromWeight();

		tEnv.getAssemblage().setCompound(LQ);

		Compound SP = CompoundManager.get(phase2.trim());
		SP.WT("SiO2", composition2.get(0).floatValue());
		SP.WT("TiO2", composition2.get(1).floatValue());
		SP.WT("Al2O3", composition2.get(2).floatValue());
		SP.WT("FeO", composition2.get(3).floatValue());
		SP.WT("MnO", composition2.get(4).floatValue());
		SP.WT("MgO", composition2.get(5).floatValue());
		SP.WT("CaO", composition2.get(6).floatValue());
		SP.WT("Na2O", composition2.get(7).floatValue());
		SP.WT("K2O", composition2.get(8).floatValue());
		SP.WT("P2O5", composition2.get(9).floatValue());
		SP.WT("Cr2O3", composition2.get(10).floatValue());
		SP.WT("H2O", composition2.get(11).floatValue());
		SP.setCompositionFromWeight();

		tEnv.getAssemblage().setCompound(SP);

		return tEnv;
	}
}
