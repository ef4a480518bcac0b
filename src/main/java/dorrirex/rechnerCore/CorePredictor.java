package dorrirex.rechnerCore;

import java.util.ArrayList;

/**
 * A core predictor answers a query vector with the stored situations nearest to it.
 */
public interface CorePredictor {

    /**
     * @return the nearest situations as {bin, weight}, nearest first
     */
    ArrayList<double[]> predictGuessFactors(double[] queryVector);
}
