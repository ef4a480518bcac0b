/*
 * Sets out what a gun predictor provides: a bin array from a query vector and a width, training
 * from passed waves, and a display name.
 */
package dorrirex.rechnerGun.gun;

import dorrirex.rechnerCore.CorePredictor;

public abstract class AbstractPredictor{
    public CorePredictor predictor;

    public abstract double[] predict(double[] queryVector, double bandWidth);
    public abstract void wavePassed(double[] dataVector, int binNum, boolean isReal);
    public abstract String getName();
}
