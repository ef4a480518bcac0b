/*
 * Predicts a distribution over BINS bins by adding the importance-weighted output of every
 * KNNPredictor whose accuracy range contains the given accuracy, then passing the sum to
 * MoveUtils.probabilizeBinValues. wavePassed trains the same models, so predictions draw on
 * earlier waves.
 */
package dorrirex.rechnerMove.move;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;

import java.util.ArrayList;

public class PredictorSimple extends AbstractPredictor{
	ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();
	ArrayList<Double> importances = new ArrayList<Double>();
	ArrayList<double[]> threshold = new ArrayList<double[]>();
	ArrayList<Boolean> visit = new ArrayList<Boolean>();
	public final int BINS;

	private final double[] N1 = new double[] {10,  4,   2,   2,   0,   0,   0,   0,   0};
	
	public PredictorSimple(int bins){
		BINS = bins;
		predictors.add(new KNNPredictor(N1, 10, 3, bins));
		importances.add(1.0);
		threshold.add(new double[] {0,   1});
		visit.add(false);
	}
	
	@Override
	public double[] predict(double[] data, double accuracy){
		double[] sumBins = new double[BINS];
		for(int index = 0; index < predictors.size(); index++){
			double[] threshold = this.threshold.get(index);
			// An accuracy of 0.5 lies in (0, 1) and uses the model; 1.0 fails the upper test and
			// leaves it out.
			if(threshold[0] < accuracy && accuracy < threshold[1]){
				double[] currentBins = predictors.get(index).predictBins(data);
				double importance = importances.get(index);
				for(int binIndex = 0; binIndex < sumBins.length; binIndex++){
					sumBins[binIndex] += currentBins[binIndex] * importance;
				}
			}
		}
		return MoveUtils.probabilizeBinValues(sumBins);
	}
	
	public ArrayList<double[]> predictGF(double[] attributes){
		// Reads the inherited predictor, not the predictors list, so weights and ranges play no
		// part here.
		return predictor.predictGuessFactors(attributes);
	}
	
	@Override
	public void wavePassed(double[] attributes, int binNum, boolean visit){
		for(int index = 0; index < predictors.size(); index++){
			if(visit || this.visit.get(index)){
				// Each added sample has weight 1.
				predictors.get(index).addData(attributes, binNum, 1);
			}
		}
	}
}
