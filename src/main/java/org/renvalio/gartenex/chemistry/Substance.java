package org.renvalio.gartenex.chemistry;

import java.util.Locale;

/**
 *  Base class to store set of molecular composition and thermodynamic data
 */
public class Substance
{
    private String name;                          //!< molecule name
    private String[] aliases;                     //!< molecule aliases, may be found as columns names in the input spreadsheet file
    private double mWeight = 0.0;                 //!< molecular weight
    private double mQuantity = 0.0;               //!< abs quantity
    private double mQuantityMolar = 0.0;          //!< quantity expressed as molar weight
    private double mQuantityMolarity = 0.0;       //!< quantity expressed relative molar weight
    private double mQuantityWeight = 0.0;         //!< quantity expressed as normalized weight

    /**
     * Create default substance
     */
    public Substance(){}

    /**
     * Create a substance as a copy of a pre-existing one
     *
     * @param substance source substance to copy from
     */
    public Substance(Substance substance)
    {
        setName(substance.getName());
        setWeight(substance.getWeight());
        setQuantity(substance.getQuantity());
        setQuantityMolar(substance.getQuantityMolar());
        setQuantityMolarity(substance.getQuantityMolarity());
        setQuantityWeight(substance.getQuantityWeight());
    }

    /**
     * The function sets the name of a molecule
     *
     * @param newName molecule name
     */
    public void setName(String newName) { name = newName; }

    /**
     * The function returns the name of a molecule
     *
     * @return molecule name
     */
    public String getName() { return name; }

    /**
     * Sets aliases of the molecule
     *
     * @param newAliases molecule aliases
     */
    public void setAliases(String[] newAliases) { aliases = newAliases; }

    /**
     * Fetch aliases of the molecule
     *
     * @return aliases
     */
    public String[] getAliases() { return aliases; }

    /**
     * Provide details about substance in a readable form
     *
     * @return details
     */
    public String getDetails() { return getName();}

    /**
     * The function sets molecular weight of a molecule
     *
     * @param newWeight molecular weight
     */
    public void setWeight(double newWeight) { mWeight = newWeight; }

    /**
     * The function returns molecular weight
     *
     * @return molecular weight
     */
    public double getWeight() { return mWeight; }

    /**
     * The function sets a quantity of substance component
     *
     * @param aQuantity quantity
     */
    public void setQuantity(double aQuantity) { mQuantity = aQuantity; }

    /**
     * The function returns quantity of substance component
     *
     * @return quantity
     */
    public double getQuantity() { return mQuantity; }

    /**
     * The function sets a quantity of substance component expressed as molar weight
     *
     * @param aQuantityMolar molar weight
     */
    public void setQuantityMolar(double aQuantityMolar) { mQuantityMolar = aQuantityMolar; }

    /**
     * The function returns component quantity expressed as molar weight
     *
     * @return molar weight
     */
    public double getQuantityMolar() { return mQuantityMolar; }

    /**
     * The function sets a quantity of substance component expressed as relative molar weight
     *
     * @param aQuantityMolarity relative molar weight
     */
    public void setQuantityMolarity(double aQuantityMolarity) { mQuantityMolarity = aQuantityMolarity; }

    /**
     * The function returns component quantity expressed as relative molar weight
     *
     * @return molarity
     */
    public double getQuantityMolarity() { return mQuantityMolarity; }

    /**
     * The function sets a quantity of substance component expressed as normalized weight
     *
     * @param aQuantityWeight weight
     */
    public void setQuantityWeight(double aQuantityWeight) { mQuantityWeight = aQuantityWeight; }

    /**
     * The function returns substance component quantity expressed as normalized weight
     *
     * @return weight
     */
    public double getQuantityWeight() { return mQuantityWeight; }

    /**
     * Provide component readable details represented as a string
     *
     * @return string like "#-769461369, name=H2O, wt.=18.000000, quantity=0.000000, ML=0.000000, MC=0.000000, WT=0.000000"
     */
    @Override
    public String toString()
    {
        return String.format(Locale.US, "#%d, name=%s, wt.=%f, quantity=%f, ML=%f, MC=%f, WT=%f",
            hashCode(),
            getDetails(),
            mWeight,
            mQuantity,
            mQuantityMolar,
            mQuantityMolarity,
            mQuantityWeight);
    }
}
