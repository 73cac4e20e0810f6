package com.gartenex.apps.spinmelt.model

/**
 * SpComposition represents composition of spinel.
 * All components are taken as molar fractions of cations in sub-lattices.
 */
data class SpComposition(

        /** mole fraction of Ti on octahedral site */
        var X_ti_oct: Double = 0.0,

        /** mole fraction of Al on octahedral site */
        var X_al_oct: Double = 0.0,

        /** mole fraction of Fe2+ on tetrahedral site */
        var X_fe2_tet: Double = 0.0,

        /** mole fraction of Fe2+ on octahedral site */
        var X_fe2_oct: Double = 0.0,

        /** mole fraction of Fe3+ on tetrahedral site */
        var X_fe3_tet: Double = 0.0,

        /** mole fraction of Fe3+ on octahedral site */
        var X_fe3_oct: Double = 0.0,

        /** mole fraction of Mg on tetrahedral site */
        var X_mg_tet: Double = 0.0,

        /** mole fraction of Mg on octahedral site */
        var X_mg_oct: Double = 0.0,

        /** mole fraction of Cr on octahedral site */
        var X_cr_oct: Double = 0.0

)
