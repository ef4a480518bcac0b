/*
 * Adds up KNNPredictor bin outputs, each scaled by its importance and used only when the accuracy
 * falls inside its open range, then hands the sum to MoveUtils.probabilizeBinValues. Waves
 * reported through wavePassed feed the same models, and N1 is the only setting that differs from
 * the other predictor classes.
 */
package dorrirex.rechnerMove.move;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;

import java.util.ArrayList;

public class PredictorSimpleLearning extends AbstractPredictor{
	ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();
	ArrayList<Double> importances = new ArrayList<Double>();
	ArrayList<double[]> threshold = new ArrayList<double[]>();
	ArrayList<Boolean> visit = new ArrayList<Boolean>();
	public final int BINS;
	
	private final double[] N1 = new double[]{10, 0, 3, 0, 4, 0, 3, 0, 0};
	
	public PredictorSimpleLearning(int bins){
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
			// Both bounds are strict: 0.3 passes (0, 1), while 0 or 1 does not.
			if(threshold[0] < accuracy && accuracy < threshold[1]){
				double[] currentBins = predictors.get(index).predictBins(data);
				double importance = importances.get(index);
				for(int binIndex = 0; binIndex < sumBins.length; binIndex++){
					sumBins[binIndex] += currentBins[binIndex] * importance;
				}
			}
		}
		// If no range admits the accuracy, the array passed here is all zeros.
		return MoveUtils.probabilizeBinValues(sumBins);
	}
	
	public ArrayList<double[]> predictGF(double[] attributes){
		return predictor.predictGuessFactors(attributes);
	}
	
	@Override
	public void wavePassed(double[] attributes, int binNum, boolean visit){
		for(int index = 0; index < predictors.size(); index++){
			// The only model's own flag is false, so a sample is stored only when the caller
			// passes visit true.
			if(visit || this.visit.get(index)){
				predictors.get(index).addData(attributes, binNum, 1);
			}
		}
	}
}
