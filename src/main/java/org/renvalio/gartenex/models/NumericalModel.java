/*
 * Holds a model's key array, name and reference, which start as an empty array and empty strings.
 * Subclasses change them through the protected setters.
 */
package org.renvalio.gartenex.models;

public class NumericalModel  {
	
	private String[] keys = new String[] {};
	private String name = "", ref = "";

	public NumericalModel() {}
	public NumericalModel( String x[], String nameref ) {
	}
	public NumericalModel(String nam, String nameref) {
	}

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] keys() {
        return keys;
    }
    protected void setKeys(String[] v) {
        this.keys = v;
    }
	
	public String getName() {
		return name;
	}
	protected void setName(String name) {
		this.name = name;
	}

	public String getRef() {
		return ref;
	}
	protected void setRef(String ref) {
		this.ref = ref;
	}
}
