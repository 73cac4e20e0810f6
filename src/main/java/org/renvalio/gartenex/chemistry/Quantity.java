package org.renvalio.gartenex.chemistry;

public enum Quantity {
    Quantity,       //!< abs quantity
    Weight,         //!< quantity expressed as weight
    Molar,          //!< quantity expressed as molar weight
    Molarity        //!< quantity expressed as relative molar weight
}
