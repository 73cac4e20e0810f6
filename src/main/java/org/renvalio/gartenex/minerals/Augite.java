/*
 * Defines augite as a Mineral with seven endmembers, each built from fixed oxide molecule counts.
 * Both constructors call init after the superclass constructor, so copies get the same name,
 * aliases and endmember table. calculateEndmembersComposition divides the MC value of each
 * endmember's non-silica oxide by the sum over all seven, so the fractions add up to one.
 */
package org.renvalio.gartenex.minerals;

import org.renvalio.gartenex.chemistry.Mineral;
import org.renvalio.gartenex.chemistry.MineralEndmemeber;

public class Augite extends Mineral
{
	public Augite()
	{
		super();

		init();
	}

	public Augite(Augite source)
	{
		super(source);

		init();
	}

	@Override
	public void init()
	{
		setName("AG");
		setAliases(new String[] { "AUG", "AUGITE", "CPX" });

		mEndmemberList.put("EN", new MineralEndmemeber("EN"));
		mEndmemberList.get("EN").setMolecule("SiO2", 1.0);
		mEndmemberList.get("EN").setMolecule("MgO", 1.0);
		// Composition is derived only after the molecules are set; each endmember below repeats
		// this order.
		mEndmemberList.get("EN").setCompositionFromQuantity();

		mEndmemberList.put("FS", new MineralEndmemeber("FS"));
		mEndmemberList.get("FS").setMolecule("SiO2", 1.0);
		mEndmemberList.get("FS").setMolecule("FeO", 1.0);
		mEndmemberList.get("FS").setCompositionFromQuantity();

		mEndmemberList.put("WO", new MineralEndmemeber("WO"));
		mEndmemberList.get("WO").setMolecule("SiO2", 1.0);
		mEndmemberList.get("WO").setMolecule("CaO", 1.0);
		mEndmemberList.get("WO").setCompositionFromQuantity();

		mEndmemberList.put("AL", new MineralEndmemeber("AL"));
		mEndmemberList.get("AL").setMolecule("Al2O3", 1.0);
		mEndmemberList.get("AL").setCompositionFromQuantity();

		mEndmemberList.put("NI", new MineralEndmemeber("NI"));
		mEndmemberList.get("NI").setMolecule("SiO2", 1.0);
		mEndmemberList.get("NI").setMolecule("NiO", 1.0);
		mEndmemberList.get("NI").setCompositionFromQuantity();

		mEndmemberList.put("MN", new MineralEndmemeber("MN"));
		mEndmemberList.get("MN").setMolecule("SiO2", 1.0);
		mEndmemberList.get("MN").setMolecule("MnO", 1.0);
		mEndmemberList.get("MN").setCompositionFromQuantity();

		mEndmemberList.put("CR", new MineralEndmemeber("CR"));
		mEndmemberList.get("CR").setMolecule("Cr2O3", 1.0);
		mEndmemberList.get("CR").setCompositionFromQuantity();
	}

	@Override
	public void calculateEndmembersComposition()
	{
		// SiO2 is left out of the sum. With MgO 0.3, FeO 0.1, CaO 0.1 and the rest zero, the sum
		// is 0.5, giving EN 0.6, FS 0.2 and WO 0.2.
		double sum =
				MC("Al2O3")
				+ MC("FeO")
				+ MC("MnO")
				+ MC("MgO")
				+ MC("CaO")
				+ MC("NiO")
				+ MC("Cr2O3");

		// With a zero sum the division is skipped and earlier endmember quantities stay as they
		// were.
		if ( sum > 0 ) {
			mEndmemberList.get("EN").setQuantityMolarity(MC("MgO") / sum);
			mEndmemberList.get("FS").setQuantityMolarity(MC("FeO") / sum);
			mEndmemberList.get("WO").setQuantityMolarity(MC("CaO") / sum);
			mEndmemberList.get("AL").setQuantityMolarity(MC("Al2O3") / sum);

			mEndmemberList.get("NI").setQuantityMolarity(MC("NiO") / sum);
			mEndmemberList.get("MN").setQuantityMolarity(MC("MnO") / sum);
			mEndmemberList.get("CR").setQuantityMolarity(MC("Cr2O3") / sum);
		}
	}
}
