package org.renvalio.gartenex.chemistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.renvalio.gartenex.Formatter;

/**
 *  Class Molecule is used for chemical analysis columns parsing and thermodynamic data input.
 */
public class Molecule extends Substance
{
    private Map<String, Element> mElementList;

    /**
     * Create molecule from its text notation
     *
     * @param aFormat text notation like Mg-O or Si-O*2
     */
    public Molecule(String aFormat)
    {
        parse(aFormat, "");
    }

    /**
     * Create a molecule from its text notation and name
     *
     * @param aFormat text notation like Mg-O or Si-O*2
     * @param aName text (like SiO2) to be used as the molecule's name
     */
    public Molecule(String aFormat, String aName)
    {
        parse(aFormat, aName);
    }

    /**
     * Create a molecule as a copy of a pre-existing one
     *
     * @param molecule source molecule to copy from
     */
    public Molecule(Molecule molecule)
    {
        super(molecule);
        mElementList = new HashMap<>();
        for(Map.Entry<String, Element> elementEntry : molecule.mElementList.entrySet())
            mElementList.put(elementEntry.getKey(), new Element(elementEntry.getValue()));
    }

    /**
     * The function parses an oxide. It sums the molecular weights of the chemical elements listed in an input string.
     *
     * @param aFormat string like "Mg-O" or "Si-O*2.0"
     * @param aName name of the molecule
     *
     */
    private void parse(String aFormat, String aName)
    {
        StringBuilder parsedName = new StringBuilder();
        double parsedWeight = 0.0;

        mElementList = new HashMap<>();
        String[] tmp = aFormat.replace(" ", "").split("-");
        for (String q : tmp)
        {
            String[] res = q.split("\\*");
            if (res.length == 0) continue;

            Element element = ElementManager.get(res[0]);
            if (element != null)
            {
                element.setQuantity((res.length == 2 ? Double.valueOf(res[1]) : 1.0));
                parsedWeight += element.getWeight() * element.getQuantity();
                parsedName.append(element.getName());
                parsedName.append(element.getQuantity() != 1.0 ? Formatter.getMoleculeFormatter().format(element.getQuantity()) : "");
                mElementList.put(element.getName(), element);
            }
        }
        setName(aName.isEmpty() ? parsedName.toString() : aName);
        setWeight(parsedWeight);
    }

    /**
     * The function returns an element with given name
     * @param aName name of the elemen required
     * @return element
     */
    public Element element(String aName) { return mElementList.get(aName);}

    /**
     * Provide details about the molecule expressed as a string
     * @return string like "SiO2(Si*1.00-O*2.00)"
     */
    @Override
    public String getDetails()
    {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, Element> elementEntry : mElementList.entrySet())
            sb.append(String.format(Locale.US, "-%s*%.2f", elementEntry.getKey(), elementEntry.getValue().getQuantity()));
        return getName() + "(" + sb.toString().substring(1) + ")";
    }
}
