/*
 * Holds no state; its constructor and its one method do nothing.
 */
package org.renvalio.gartenex.math.optimization;

public class Fit
{
	public Fit()
	{
	}

	public void qqq()
	{
	}

}
