/*
 * Sets out what a movement predictor provides: bins from a query vector and a hit rate, and
 * training from passed waves.
 */
package dorrirex.rechnerMove.move;

import dorrirex.rechnerCore.CorePredictor;

public abstract class AbstractPredictor{
	public CorePredictor predictor;

	public abstract double[] predict(double[] queryVector, double hitRate);
	public abstract void wavePassed(double[] dataVector, int binNum, boolean isReal);

}
