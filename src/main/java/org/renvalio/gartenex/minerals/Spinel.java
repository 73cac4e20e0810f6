/*
 * Defines spinel as a Mineral with no endmembers, registered under aliases. calculateVariables
 * derives the mg# value and oxide ratios once Al2O3, Fe2O3 and Cr2O3 are all present.
 * recalculateFe redistributes iron between FeO and Fe2O3 from the balance of the other oxides.
 */
package org.renvalio.gartenex.minerals;

import org.renvalio.gartenex.chemistry.Mineral;

public class Spinel extends Mineral
{
	public Spinel()
	{
		super();

		init();
	}

	public Spinel(Spinel source)
	{
		super(source);

		init();
	}

	@Override
	public void init()
	{
		setName("SP");
		setAliases(new String[] { "SPL", "SPIN", "SPINEL" });
	}

	@Override
	public void calculateEndmembersComposition()
	{

	}

	@Override
	public void calculateVariables()
	{
		if ( !hasMolecule("Al2O3") || !hasMolecule("Fe2O3") || !hasMolecule("Cr2O3") ) {
			return;
		}

		mVariableList.put("mg#", MC("MgO") / (MC("MgO") + MC("FeO")));

		mVariableList.put("rCr_Al", MC("Cr2O3") / MC("Al2O3"));
		mVariableList.put("rMg_Fe", MC("MgO") / MC("FeO"));
		mVariableList.put("rFe3_Fe2", MC("Fe2O3") / MC("FeO"));

		double R3 = MC("Al2O3") + MC("Cr2O3") + MC("Fe2O3");
		mVariableList.put("rAl_R3", MC("Al2O3") / R3);
		mVariableList.put("rCr_R3", MC("Cr2O3") / R3);
		mVariableList.put("rFe3_R3", MC("Fe2O3") / R3);
	}

	public void recalculateFe()
	{
		// The sum includes the old FeO and Fe2O3 values, so it must be computed before they are
		// overwritten. For example, Al2O3 0.2, Cr2O3 0.1, MgO 0.2, FeO 0.5 and the rest zero give
		// a sum of 1.0, Fe3 0.3667 and Fe2 0.1333.
		double sum =
				MC("TiO2")
				+ MC("Al2O3")
				+ MC("FeO")
				+ MC("Fe2O3")
				+ MC("MgO")
				+ MC("Cr2O3");

		double Fe3 =
				2.0 / 3.0 
				- (MC("Al2O3") + MC("Cr2O3") + 2.0 * MC("TiO2")) / sum;

		double Fe2 =
				1.0 / 3.0 
				+ (MC("TiO2") - MC("MgO")) / sum;

		if ( Fe3 < 0 ) {
			throw new IllegalArgumentException("Disbalance for Fe3+ content in SPINEL");
		}

		MC("FeO", Fe2);
		MC("Fe2O3", Fe3);

		setCompositionFromMolarity(1.0);
	}


}
