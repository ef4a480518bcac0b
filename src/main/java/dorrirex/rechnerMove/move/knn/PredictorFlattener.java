/*
 * Uses the same parallel-list structure as the other movement predictors, but its member only
 * answers when the hit rate is above 1 and learns from every wave. predict sums
 * importance-weighted bins from each selected member and scales them so they add up to 1.
 * predictGF forwards to the first member stored in the predictor field.
 */
package dorrirex.rechnerMove.move.knn;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;
import dorrirex.rechnerMove.move.AbstractPredictor;

import java.util.ArrayList;

public class PredictorFlattener extends AbstractPredictor{

    ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();
    ArrayList<Double> importances = new ArrayList<Double>();
    ArrayList<double[]> threshold = new ArrayList<double[]>();
    ArrayList<Boolean> visit = new ArrayList<Boolean>();

    public final int BINS;

    private final double[] N1 = new double[]{10, 4, 4, 5, 2, 3, 2, 10 };




    public PredictorFlattener(int bins)
    {
        BINS = bins;
        predictors.add(new KNNPredictor(N1, 10, 3, bins));
        predictor = predictors.get(0);
        importances.add(1.0);
        // The lower bound 1 is exclusive, so a hit rate of 1 or less gives all-zero output.
        threshold.add(new double[]{1, Double.POSITIVE_INFINITY});
        // Setting visit to true makes wavePassed train this member even when isReal is false.
        visit.add(true);
    }

    public double[] predict(
        double[] dataVector, double hitRate){
        double[] sumBins = new double[BINS];
        for (int x = 0; x < predictors.size(); x++){
            double minThreshold = threshold.get(x)[0];
            double maxThreshold = threshold.get(x)[1];
			if (minThreshold < hitRate && hitRate < maxThreshold){

				double[] currentBins
					= predictors.get(x).predictBins(dataVector,5);
				double importance = importances.get(x);

				for (int j = 0; j < sumBins.length; j++)
					sumBins[j] += currentBins[j] * importance;
			}
		}
		// Divides by the total, so {2,2} becomes {0.5,0.5}, and no selected member means all
		// zeros.
		return MoveUtils.probabilizeBinValues(sumBins);
	}

	public ArrayList<double[]> predictGF(
			double[] dataVector){

		return predictor.predictGuessFactors(dataVector);
	}

	public void wavePassed(
			double[] dataVector, int binNum, boolean isReal){

		for (int i = 0; i < predictors.size(); i++){
			// The flag set in the constructor lets every wave through here.
			if (isReal || visit.get(i))
				predictors.get(i).addData(dataVector, binNum, 1);
		}
	}

}
