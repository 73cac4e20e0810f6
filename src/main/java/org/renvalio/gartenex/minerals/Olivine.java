/*
 * Defines olivine as a Mineral with five endmembers, each half a SiO2 plus one divalent oxide. It
 * also stores per-endmember thermometry coefficients keyed by term labels such as "CONST", "1/TK"
 * and "ln(Si/O)". Both constructors run init after the superclass constructor, so copies rebuild
 * the same table. calculateEndmembersComposition splits the five oxides' MC values into fractions
 * of their sum and matches each oxide to its endmember by key.
 */
package org.renvalio.gartenex.minerals;

import org.renvalio.gartenex.chemistry.Mineral;
import org.renvalio.gartenex.chemistry.MineralEndmemeber;

public class Olivine extends Mineral
{
	public Olivine()
	{
		super();

		init();
	}

	public Olivine(Olivine source)
	{
		super(source);

		init();
	}

	@Override
	public void init()
	{
		setName("OL");

		mEndmemberList.put("FO", new MineralEndmemeber("FO"));
		// Half a SiO2 per divalent oxide gives the same 1:2 silicon-to-metal ratio as the formula
		// Mg2SiO4.
		mEndmemberList.get("FO").setMolecule("SiO2", 0.5);
		mEndmemberList.get("FO").setMolecule("MgO", 1.0);
		// Composition is set from the molecule counts before the coefficients are attached; every
		// endmember here follows this order.
		mEndmemberList.get("FO").setCompositionFromQuantity();
		mEndmemberList.get("FO").setThermometryCoefficient("CONST", -4.292811784);
		mEndmemberList.get("FO").setThermometryCoefficient("1/TK", 5402.606869455);
		// Every endmember in this class uses the same P/TK coefficient of 1.2.
		mEndmemberList.get("FO").setThermometryCoefficient("P/TK", 1.2);
		mEndmemberList.get("FO").setThermometryCoefficient("ln(Si/O)", -1.389146677);
		mEndmemberList.get("FO").setThermometryCoefficient("ln(Si/(Si+Al))", 0.309372232);
		mEndmemberList.get("FO").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", -0.911348994);

		mEndmemberList.put("FA", new MineralEndmemeber("FA"));
		mEndmemberList.get("FA").setMolecule("SiO2", 0.5);
		mEndmemberList.get("FA").setMolecule("FeO", 1.0);
		mEndmemberList.get("FA").setCompositionFromQuantity();
		mEndmemberList.get("FA").setThermometryCoefficient("CONST", -5.301514483);
		mEndmemberList.get("FA").setThermometryCoefficient("1/TK", 6035.286969007);
		mEndmemberList.get("FA").setThermometryCoefficient("P/TK", 1.2);
		mEndmemberList.get("FA").setThermometryCoefficient("ln(Si/O)", -1.126816449);
		mEndmemberList.get("FA").setThermometryCoefficient("ln(Si/(Si+Al))", 1.034705269);
		mEndmemberList.get("FA").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", -0.718565327);

		mEndmemberList.put("MN", new MineralEndmemeber("MN"));
		mEndmemberList.get("MN").setMolecule("SiO2", 0.5);
		mEndmemberList.get("MN").setMolecule("MnO", 1.0);
		mEndmemberList.get("MN").setCompositionFromQuantity();
		mEndmemberList.get("MN").setThermometryCoefficient("CONST", -3.094397235);
		mEndmemberList.get("MN").setThermometryCoefficient("1/TK", 2201.026646908);
		mEndmemberList.get("MN").setThermometryCoefficient("P/TK", 1.2);
		mEndmemberList.get("MN").setThermometryCoefficient("ln(Si/O)", -0.873435733);
		mEndmemberList.get("MN").setThermometryCoefficient("ln(Si/(Si+Al))", -0.680312136);
		mEndmemberList.get("MN").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", 0.591277069);

		mEndmemberList.put("CA", new MineralEndmemeber("CA"));
		mEndmemberList.get("CA").setMolecule("SiO2", 0.5);
		mEndmemberList.get("CA").setMolecule("CaO", 1.0);
		mEndmemberList.get("CA").setCompositionFromQuantity();
		mEndmemberList.get("CA").setThermometryCoefficient("CONST", -11.648634875);
		mEndmemberList.get("CA").setThermometryCoefficient("1/TK", 4128.076409835);
		mEndmemberList.get("CA").setThermometryCoefficient("P/TK", 1.2);
		mEndmemberList.get("CA").setThermometryCoefficient("ln(Si/O)", -5.088397477);
		mEndmemberList.get("CA").setThermometryCoefficient("ln(Si/(Si+Al))", 4.722598632);
		mEndmemberList.get("CA").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", -2.736316223);

		mEndmemberList.put("NI", new MineralEndmemeber("NI"));
		mEndmemberList.get("NI").setMolecule("SiO2", 0.5);
		mEndmemberList.get("NI").setMolecule("NiO", 1.0);
		mEndmemberList.get("NI").setCompositionFromQuantity();
		// NI sets only the CONST, 1/TK and P/TK terms. It has no entries for the three ln
		// composition terms that the other endmembers carry.
		mEndmemberList.get("NI").setThermometryCoefficient("CONST", -4.799704169242343);
		mEndmemberList.get("NI").setThermometryCoefficient("1/TK", 9908.44509828933);
		mEndmemberList.get("NI").setThermometryCoefficient("P/TK", 1.2);
	}

	@Override
	public void calculateEndmembersComposition()
	{
		// SiO2 is left out of the sum. With MgO 0.45, FeO 0.05 and the others zero, the sum is
		// 0.5, so FO gets 0.9 and FA gets 0.1.
		double sum = MC("FeO") + MC("MnO") + MC("MgO") + MC("CaO") + MC("NiO");

		// A zero sum skips the update and leaves previous quantities untouched.
		if (sum > 0) {
			mEndmemberList.get("FA").setQuantityMolarity(MC("FeO")  / sum);
			mEndmemberList.get("MN").setQuantityMolarity(MC("MnO")  / sum);
			mEndmemberList.get("FO").setQuantityMolarity(MC("MgO")  / sum);
			mEndmemberList.get("CA").setQuantityMolarity(MC("CaO")  / sum);
			mEndmemberList.get("NI").setQuantityMolarity(MC("NiO")  / sum);
		}
	}

}
