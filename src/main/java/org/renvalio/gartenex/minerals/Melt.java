/*
 * Represents a melt as a Compound named LQ with alias LIQ, whose default projection is the shared
 * Constant.PROJECTION list. setCompositionFromWeight rescales stored weights to percent and fills
 * molar amounts and molarities as mole fractions. getOxygen reads those molarities, and
 * getParameter derives named compositional indices, mostly natural logs of ratios.
 */
package org.renvalio.gartenex.minerals;

import java.util.List;
import java.util.Objects;

import org.renvalio.gartenex.chemistry.Compound;
import org.renvalio.gartenex.chemistry.Constant;
import org.renvalio.gartenex.chemistry.Molecule;

public class Melt extends Compound
{
	public Melt()
	{
		super();

		init();
	}

	public Melt(Melt melt)
	{
		super(melt);

		init();
	}

	/**
	 * Both constructors run this after the superclass constructor, so a copy gets the same name
	 * and alias as a new melt.
	 */
	private void init()
	{
		setName("LQ");
		setAliases(new String[] { "LIQ" });
	}

	@Override
	public List<String> defaultProjection()
	{
		return Constant.PROJECTION;
	}

	/**
	 * Names must match exactly, and a null or unknown name throws. Because most results are
	 * logarithms, a zero numerator gives negative infinity and 0/0 gives NaN.
	 */
	public double getParameter(String aName)
	{
		if ( Objects.equals(aName, "ln(Si/O)") ) {
			return Math.log(MC("SiO2") / getOxygen());
		}
		else if ( Objects.equals(aName, "ln(Si/(Si+Al))") ) {
			return Math.log(MC("SiO2") / (MC("SiO2") + MC("Al2O3")));
		}
		else if ( Objects.equals(aName, "ln(Ca/(Si+Ca))") ) {
			return Math.log(MC("CaO") / (MC("SiO2") + MC("CaO")));
		}
		else if ( Objects.equals(aName, "ln(Al/(Al+Na+K))") ) {
			return Math.log(MC("Al2O3") / (MC("Al2O3") + MC("Na2O") + MC("K2O")));
		}
		else if ( Objects.equals(aName, "ln(1-(Na+K)/(Si+Al))") ) {
			return Math.log(1.0 - (MC("Na2O") + MC("K2O")) / (MC("SiO2") + MC("Al2O3")));
		}
		else if ( Objects.equals(aName, "ln(Mg/Fe2+)") ) {
			return Math.log(MC("MgO") / MC("FeO"));
		}
		else if ( Objects.equals(aName, "ln(Fe2+/Fe*)") ) {
			return Math.log(MC("FeO") / (MC("FeO") + MC("Fe2O3")));
		}
		else if ( Objects.equals(aName, "SUMCAT") ) {
			return (MC("FeO") + MC("MnO") + MC("MgO") + MC("CaO") + MC("K2O") + MC("Na2O") + MC("NiO"));
		}
		else if ( Objects.equals(aName, "NBO/T") ) {
			double T =
					MC("SiO2") + MC("TiO2") + MC("Al2O3")
					+ MC("P2O5") + MC("Fe2O3") + MC("Cr2O3");

			// Returning early avoids dividing by zero. For example, T = 0.25 gives (1 - 0.25) /
			// 0.25 = 3.
			if ( T == 0.0 ) {
				return T;
			}

			return (1 - T) / T;
		}

		throw new RuntimeException("Unknown parameter - " + aName);
	}
	
	/**
	 * Sums each molecule's molarity times its oxygen count and skips molecules with no O element.
	 * The result is meaningful only after setCompositionFromWeight has set the molarities.
	 */
	double getOxygen()
	{
		double oxygen = 0.0;

		for ( Molecule molecule: mMoleculeList.values() ) {
			if ( molecule.element("O") == null ) {
				continue;
			}

			oxygen += molecule.getQuantityMolarity() * molecule.element("O").getQuantity();
		}

		return oxygen;
	}

	@Override
	public void setCompositionFromWeight()
	{
		double sumWT = 0.0;
		double sumMol = 0.0;

		// metallic Ni and Cu are converted to their oxides
		if ( mMoleculeList.containsKey("Ni") && WT("Ni") > 0 ) {
			WT("NiO", 1.27259282985821 * WT("Ni"));
			WT("Ni", 0.0);
			// Removing the zeroed metal entry keeps it out of the sums below.
			mMoleculeList.remove("Ni");
		}

		if ( mMoleculeList.containsKey("Cu") && WT("Cu") > 0 ) {
			WT("CuO", 1.25177666572247 * WT("Cu"));
			WT("Cu", 0.0);
			mMoleculeList.remove("Cu");
		}

		for ( Molecule molecule: mMoleculeList.values() ) {
			sumWT += molecule.getQuantityWeight();
		}

		// With no weight at all, nothing is rescaled, but the Ni and Cu conversion above has
		// already been applied.
		if ( sumWT == 0 ) {
			return;
		}

		for ( Molecule molecule: mMoleculeList.values() ) {
			// Weights of 30 and 10 become 75 and 25, and the molar amount on the next line uses
			// this rescaled weight.
			molecule.setQuantityWeight(100.0 * molecule.getQuantityWeight() / sumWT);
			molecule.setQuantityMolar(molecule.getQuantityWeight() / molecule.getWeight());

			sumMol += molecule.getQuantityMolar();
		}

		// After this loop, molarity and molar amount both hold the same mole fraction, and the
		// fractions sum to 1.
		for ( Molecule molecule: mMoleculeList.values() ) {
			molecule.setQuantityMolarity(molecule.getQuantityMolar() / sumMol);
			molecule.setQuantityMolar(molecule.getQuantityMolar() / sumMol);
		}
	}


}
