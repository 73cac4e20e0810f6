package com.gartenex.apps.spinmelt.config

import com.gartenex.apps.spinmelt.model.SP_Nikolaev2016
import com.gartenex.apps.spinmelt.model.SP_Nikolaev2020b
import org.renvalio.gartenex.oxidation.IronState
import org.renvalio.gartenex.oxidation.IronState_Nikolaev_1996

/**
 * Repository of the spinel and iron state models
 *
 */
object ModelRepository {

    var ironStateModel : IronState = IronState_Nikolaev_1996()

    /** @return new spinel model instance */
    val spModel get () = SP_Nikolaev2020b() as SP_Nikolaev2016

}
