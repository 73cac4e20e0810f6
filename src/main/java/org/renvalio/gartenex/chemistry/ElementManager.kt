/*
 * Keeps a lazily built table of chemical elements keyed by symbol and hands out copies of them.
 * The first call to get, contains or names fills the map through instantiate, which passes each
 * entry to add. destroy drops the map, so the next such call rebuilds it from scratch. get never
 * returns a stored instance, only a new Element copied from it.
 */
package org.renvalio.gartenex.chemistry

import java.util.HashMap
import java.util.logging.Logger

/**
 * A glorified `Map<String,Element>` singleton class. Returns copies of stored `Element` object on requests.
 *
 */
object ElementManager {

    /**
     * Null until first use and again after destroy, so every public accessor checks for null and
     * calls instantiate before touching it.
     */
    private var elementMap: MutableMap<String, Element>? = null

    /**
     * Each entry gets its symbol as name, its atomic weight and a quantity of 1.0, while activity
     * and volume stay at their default of 0.0.
     */
    private fun instantiate() {

        // Must be assigned before the add calls, because add dereferences the map with !! and
        // would throw on null.
        elementMap = HashMap()

        add(Element("H", 1.00794, 1.0))
        add(Element("He", 4.002602, 1.0))
        add(Element("Li", 6.941, 1.0))
        add(Element("Be", 9.012182, 1.0))
        add(Element("B", 10.811, 1.0))
        add(Element("C", 12.0107, 1.0))
        add(Element("N", 14.0067, 1.0))
        add(Element("O", 15.9994, 1.0))
        add(Element("F", 18.9984032, 1.0))
        add(Element("Ne", 20.1797, 1.0))
        add(Element("Na", 22.98976928, 1.0))
        add(Element("Mg", 24.305, 1.0))
        add(Element("Al", 26.9815386, 1.0))
        add(Element("Si", 28.0855, 1.0))
        add(Element("P", 30.973762, 1.0))
        add(Element("S", 32.065, 1.0))
        add(Element("Cl", 35.453, 1.0))
        add(Element("Ar", 39.948, 1.0))
        add(Element("K", 39.0983, 1.0))
        add(Element("Ca", 40.078, 1.0))
        add(Element("Sc", 44.955912, 1.0))
        add(Element("Ti", 47.867, 1.0))
        add(Element("V", 50.9415, 1.0))
        add(Element("Cr", 51.9961, 1.0))
        add(Element("Mn", 54.938045, 1.0))
        add(Element("Fe", 55.845, 1.0))
        add(Element("Co", 58.933195, 1.0))
        add(Element("Ni", 58.6934, 1.0))
        add(Element("Cu", 63.546, 1.0))
        add(Element("Zn", 65.38, 1.0))
        add(Element("Ga", 69.723, 1.0))
        add(Element("Ge", 72.64, 1.0))
        add(Element("As", 74.9216, 1.0))
        add(Element("Se", 78.96, 1.0))
        add(Element("Br", 79.904, 1.0))
        add(Element("Kr", 83.798, 1.0))
        add(Element("Rb", 85.4678, 1.0))
        add(Element("Sr", 87.62, 1.0))
        add(Element("Y", 88.90585, 1.0))
        add(Element("Zr", 91.224, 1.0))
        add(Element("Nb", 92.90638, 1.0))
        add(Element("Mo", 95.96, 1.0))
        add(Element("Tc", 98.0, 1.0))
        add(Element("Ru", 101.07, 1.0))
        add(Element("Rh", 102.90550, 1.0))
        add(Element("Pd", 106.42, 1.0))
        add(Element("Ag", 107.8682, 1.0))
        add(Element("Cd", 112.411, 1.0))
        add(Element("In", 114.818, 1.0))
        add(Element("Sn", 118.710, 1.0))
        add(Element("Sb", 121.760, 1.0))
        add(Element("Te", 127.60, 1.0))
        add(Element("I", 126.90447, 1.0))
        add(Element("Xe", 131.293, 1.0))
        add(Element("Cs", 132.9054519, 1.0))
        add(Element("Ba", 137.327, 1.0))
        add(Element("La", 138.90547, 1.0))
        add(Element("Ce", 140.116, 1.0))
        add(Element("Pr", 140.90765, 1.0))
        add(Element("Nd", 144.242, 1.0))
        add(Element("Pm", 145.0, 1.0))
        add(Element("Sm", 150.36, 1.0))
        add(Element("Eu", 151.964, 1.0))
        add(Element("Gd", 157.25, 1.0))
        add(Element("Tb", 158.92535, 1.0))
        add(Element("Dy", 162.500, 1.0))
        add(Element("Ho", 164.93032, 1.0))
        add(Element("Er", 167.259, 1.0))
        add(Element("Tm", 168.93421, 1.0))
        add(Element("Yb", 173.054, 1.0))
        add(Element("Lu", 174.9668, 1.0))
        add(Element("Hf", 178.49, 1.0))
        add(Element("Ta", 180.94788, 1.0))
        add(Element("W", 183.84, 1.0))
        add(Element("Re", 186.207, 1.0))
        add(Element("Os", 190.23, 1.0))
        add(Element("Ir", 192.217, 1.0))
        add(Element("Pt", 195.084, 1.0))
        add(Element("Au", 196.966569, 1.0))
        add(Element("Hg", 200.59, 1.0))
        add(Element("Tl", 204.3833, 1.0))
        add(Element("Pb", 207.2, 1.0))
        add(Element("Bi", 208.98040, 1.0))
        add(Element("Po", 209.0, 1.0))
        add(Element("At", 210.0, 1.0))
        add(Element("Rn", 222.0, 1.0))
        add(Element("Fr", 223.0, 1.0))
        add(Element("Ra", 226.0, 1.0))
        add(Element("Ac", 227.0, 1.0))
        add(Element("Th", 232.03806, 1.0))
        add(Element("Pa", 231.03588, 1.0))
        add(Element("U", 238.02891, 1.0))
        add(Element("Np", 237.0, 1.0))
        add(Element("Pu", 244.0, 1.0))
        add(Element("Am", 243.0, 1.0))
        add(Element("Cm", 247.0, 1.0))
        add(Element("Bk", 247.0, 1.0))
        add(Element("Cf", 251.0, 1.0))
        add(Element("Es", 252.0, 1.0))
        add(Element("Fm", 257.0, 1.0))
        add(Element("Md", 258.0, 1.0))
        add(Element("No", 259.0, 1.0))
        add(Element("Lr", 262.0, 1.0))
        add(Element("Rf", 265.0, 1.0))
        add(Element("Db", 268.0, 1.0))
        add(Element("Sg", 271.0, 1.0))
        add(Element("Bh", 272.0, 1.0))
        add(Element("Hs", 270.0, 1.0))
        add(Element("Mt", 276.0, 1.0))
        add(Element("Ds", 281.0, 1.0))
        add(Element("Rg", 280.0, 1.0))
        add(Element("Cn", 285.0, 1.0))
    }

    /**
     * Keys the element by its name, so a second element with the same name would replace the
     * first.
     */
    private fun add(element: Element) {
        // Logged at FINE, so the message appears only when the global logger is set to that level
        // or lower.
        Logger.getGlobal().fine("loading element - " + element)
        elementMap!![element.name] = element
    }

    /**
     * Usable as ElementManager["Fe"] from Kotlin and as a static method from Java; "Fe" yields a
     * new Element with weight 55.845 and quantity 1.0, while an unknown or differently cased key
     * such as "fe" yields null.
     */
    @JvmStatic
    operator fun get(key: String): Element? {
        if (elementMap == null) instantiate()
        // The copy constructor builds a separate Element, so changing activity or volume on the
        // result does not alter the stored entry that later calls copy.
        return if (!elementMap!!.containsKey(key)) null else Element(elementMap!![key]!!)
    }

    /**
     * Backs the Kotlin in operator, as in "Si" in ElementManager; a null key gives false because
     * every stored entry has a symbol as its key.
     */
    @JvmStatic
    operator fun contains(key: String?): Boolean {
        if (elementMap == null) instantiate()
        return elementMap!!.containsKey(key)
    }

    @JvmStatic
    fun names(): Set<String> {
        if (elementMap == null) instantiate()
        // Returns the map's live key set rather than a copy, so after destroy and a rebuild a
        // previously returned set still shows the discarded map.
        return elementMap!!.keys
    }

    @JvmStatic
    fun destroy() {
        // Only releases the table; it is rebuilt on demand, so calling get after destroy still
        // works.
        elementMap = null
    }
}
