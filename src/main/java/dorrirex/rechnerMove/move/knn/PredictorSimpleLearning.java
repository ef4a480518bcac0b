/*
 * Follows the same parallel-list layout as the other movement predictors, with an eight-entry
 * array that has zeros in the second, fifth and seventh places. predict selects members whose
 * range strictly holds the hit rate, adds their bins scaled by importance, and returns values that
 * sum to 1 unless nothing was added. wavePassed stores only real waves.
 */
package dorrirex.rechnerMove.move.knn;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;
import dorrirex.rechnerMove.move.AbstractPredictor;

import java.util.ArrayList;

public class PredictorSimpleLearning extends AbstractPredictor{

    ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();
    ArrayList<Double> importances = new ArrayList<Double>();
    ArrayList<double[]> threshold = new ArrayList<double[]>();
    ArrayList<Boolean> visit = new ArrayList<Boolean>();

    public final int BINS;

    private final double[] N1 = new double[]{10, 0, 3, 4, 0, 3, 0, 10 };




    public PredictorSimpleLearning(int bins)
    {
        BINS = bins;
        // The list index of this member matches index 0 in importances, threshold and visit, added
        // below.
        predictors.add(new KNNPredictor(N1, 10, 3, bins));
        predictor = predictors.get(0);
        importances.add(1.0);
        threshold.add(new double[]{0, Double.POSITIVE_INFINITY});
        visit.add(false);
    }



    public double[] predict(
        double[] dataVector, double hitRate){
        double[] sumBins = new double[BINS];
        for (int x = 0; x < predictors.size(); x++){
            double minThreshold = threshold.get(x)[0];
            double maxThreshold = threshold.get(x)[1];
			// Under {0, infinity} a hit rate of 0 selects no member, leaving the sum at zero.
			if (minThreshold < hitRate && hitRate < maxThreshold){

				double[] currentBins
					= predictors.get(x).predictBins(dataVector,5);
				// An importance of 1.0 leaves the bins as they are.
				double importance = importances.get(x);

				for (int j = 0; j < sumBins.length; j++)
					sumBins[j] += currentBins[j] * importance;
			}
		}
		// {3,1} becomes {0.75,0.25}; an all-zero sum returns zeros instead of dividing by zero.
		return MoveUtils.probabilizeBinValues(sumBins);
	}

	public ArrayList<double[]> predictGF(
			double[] dataVector){

		return predictor.predictGuessFactors(dataVector);
	}

	public void wavePassed(
			double[] dataVector, int binNum, boolean isReal){

		for (int i = 0; i < predictors.size(); i++){
			// Waves with isReal false are ignored, because the visit flag is false.
			if (isReal || visit.get(i))
				predictors.get(i).addData(dataVector, binNum, 1);
		}
	}

}
