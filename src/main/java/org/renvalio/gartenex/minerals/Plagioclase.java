/*
 * Defines plagioclase as a Mineral with three endmembers, each built from oxide molecule counts
 * and given thermometry coefficients keyed by term label. Both constructors run init after the
 * superclass constructor, so a copy gets the same name and endmember table. Unlike augite and
 * spinel, it sets no aliases.
 */
package org.renvalio.gartenex.minerals;

import org.renvalio.gartenex.chemistry.Mineral;
import org.renvalio.gartenex.chemistry.MineralEndmemeber;

public class Plagioclase extends Mineral
{
	public Plagioclase()
	{
		super();

		init();
	}

	public Plagioclase(Plagioclase source)
	{
		super(source);

		init();
	}

	@Override
	public void init()
	{
		setName("PL");

		mEndmemberList.put("AN", new MineralEndmemeber("AN"));
		mEndmemberList.get("AN").setMolecule("SiO2", 2.0);
		mEndmemberList.get("AN").setMolecule("Al2O3", 2.0);
		mEndmemberList.get("AN").setMolecule("CaO", 1.0);
		// Composition is set from the counts just above and must follow them; AB and OR repeat
		// this order.
		mEndmemberList.get("AN").setCompositionFromQuantity();
		mEndmemberList.get("AN").setThermometryCoefficient("CONST", -7.714969035513947);
		mEndmemberList.get("AN").setThermometryCoefficient("1/TK", 19111.644166362144);
		mEndmemberList.get("AN").setThermometryCoefficient("ln(Si/O)", 1.472384985950332);
		mEndmemberList.get("AN").setThermometryCoefficient("ln(Si/(Si+Al))", -2.3843527641925837);
		// Unlike olivine, no plagioclase endmember sets a P/TK coefficient.
		mEndmemberList.get("AN").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", -5.040142526534172);

		mEndmemberList.put("AB", new MineralEndmemeber("AB"));
		// AB and OR share the same SiO2 and Al2O3 counts and differ only in Na2O versus K2O.
		mEndmemberList.get("AB").setMolecule("SiO2", 3.0);
		mEndmemberList.get("AB").setMolecule("Al2O3", 1.0);
		mEndmemberList.get("AB").setMolecule("Na2O", 1.0);
		mEndmemberList.get("AB").setCompositionFromQuantity();
		mEndmemberList.get("AB").setThermometryCoefficient("CONST", -4.437441700897508);
		mEndmemberList.get("AB").setThermometryCoefficient("1/TK", 15711.099070899849);
		mEndmemberList.get("AB").setThermometryCoefficient("ln(Si/O)", 2.6762371929957482);
		mEndmemberList.get("AB").setThermometryCoefficient("ln(Si/(Si+Al))", -1.9787016030247355);
		mEndmemberList.get("AB").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", -1.4785174486224582);

		mEndmemberList.put("OR", new MineralEndmemeber("OR"));
		mEndmemberList.get("OR").setMolecule("SiO2", 3.0);
		mEndmemberList.get("OR").setMolecule("Al2O3", 1.0);
		mEndmemberList.get("OR").setMolecule("K2O", 1.0);
		mEndmemberList.get("OR").setCompositionFromQuantity();
		// OR is the only endmember here with a positive CONST and a negative 1/TK coefficient.
		mEndmemberList.get("OR").setThermometryCoefficient("CONST", 2.7011222803778634);
		mEndmemberList.get("OR").setThermometryCoefficient("1/TK", -1970.2482467048196);
		mEndmemberList.get("OR").setThermometryCoefficient("ln(Si/O)", -2.9518602141899075);
		mEndmemberList.get("OR").setThermometryCoefficient("ln(Si/(Si+Al))", 7.926947435129264);
		mEndmemberList.get("OR").setThermometryCoefficient("ln(1-(Na+K)/(Si+Al))", 1.4395084337089783);
	}

	@Override
	public void calculateEndmembersComposition()
	{
	}

}
