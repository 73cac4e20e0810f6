/*
 * Sulfide mineral named SF with two endmembers, FE and NI, each pairing one metal atom with one S.
 * Both constructors run init after the super call, so a copy gets freshly built endmembers.
 * normalize fills in values when the MC values of the metals, or of all three elements, are zero.
 */
package org.renvalio.gartenex.minerals;

import org.renvalio.gartenex.chemistry.Mineral;
import org.renvalio.gartenex.chemistry.MineralEndmemeber;

public class Sulfide extends Mineral {

	public Sulfide() {
		super();
		init();
	}
	public Sulfide( Sulfide o ) {
		super(o);
		init();
	}
	/**
	 * The molecules are set before setCompositionFromQuantity, so each endmember's composition is
	 * derived from its completed quantities.
	 */
	public void init() {
		
		setName("SF");
		mEndmemberList.put("FE", new MineralEndmemeber("FE") );
		mEndmemberList.get("FE").setMolecule("Fe",1.0);
		mEndmemberList.get("FE").setMolecule("S",1.0);
		mEndmemberList.get("FE").setCompositionFromQuantity();
		mEndmemberList.put("NI", new MineralEndmemeber("NI") );
		mEndmemberList.get("NI").setMolecule("Ni",1.0);
		mEndmemberList.get("NI").setMolecule("S",1.0);
		mEndmemberList.get("NI").setCompositionFromQuantity();
	}

	void normalize() {
		
		// All three MC values are zero: WT sets an even Fe/S split with no Ni, the composition is
		// rebuilt from weight, and the method stops.
		if( MC("Ni") + MC("Fe") + MC("S") == 0 ) {
			
			WT("S",0.5);
			WT("Fe",0.5);
			WT("Ni",0.0);
			setCompositionFromWeight();
			return;
		}
		
		// Only the metals are zero: WT gives Fe the MC value of S and the composition is rebuilt.
		// If either metal is nonzero, normalize changes nothing.
		if( MC("Ni") + MC("Fe") == 0 ) {
			
			WT("Fe",MC("S"));
			setCompositionFromWeight();
			return;
		}
	}
	
	public void calculateEndmembersComposition() {
	
	}
}
