/*
 * Builds a gun predictor from a list of KNNPredictor members, currently one. predict rescales each
 * member's bins to the [0,1] range and sums them, and wavePassed adds every sample to every
 * member.
 */
package dorrirex.rechnerGun.gun;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;

import java.util.ArrayList;

public class AntiSurferGunKNN extends AbstractPredictor{

    ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();

    public final int BINS;

    private final double[] S1 = new double[]{5, 3, 1, 3, 2, 2, 1, 0.01, 1 };

    public AntiSurferGunKNN(int bins)
    {
        BINS = bins;

        predictors.add(new KNNPredictor(S1, 20, 12, bins));
    }

    public double[] predict(double[] queryVector, double bandWidth) {

        double[] sumBins = new double[BINS];

        for(int i=0; i < predictors.size(); i++)
        {
            // Rescaling turns raw {2,4,6} into {0,0.5,1}, and a flat array into all zeros, so each
            // member adds at most 1 per bin.
            double[] currentBins = MoveUtils.normalizeBinValues(predictors.get(i).predictBins(queryVector, bandWidth));

            for(int j=0; j < sumBins.length; j++)
                sumBins[j] += currentBins[j];
        }

        return sumBins;
    }

    public void wavePassed(double[] dataVector, int binNum, boolean isReal) {

        // isReal is ignored here, so every wave trains every member with weight 1.
        for(int i=0; i < predictors.size(); i++)
            predictors.get(i).addData(dataVector, binNum, 1);
    }

    public String getName() {
        return "Anti-Surfer Gun";
    }
}
