/*
 * Works like the anti-surfer gun, with a different nine-entry array and 325 instead of 20 as the
 * second KNNPredictor argument. predict rescales each member's bins to [0,1] and sums them, and
 * wavePassed trains every member.
 */
package dorrirex.rechnerGun.gun;

import dorrirex.rechnerCore.KNNPredictor;
import dorrirex.rechnerMove.MoveUtils;

import java.util.ArrayList;

public class MainGunKNN extends AbstractPredictor{

    ArrayList<KNNPredictor> predictors = new ArrayList<KNNPredictor>();

    public final int BINS;

    private final double[] S1 = new double[]{5, 3, 1, 3, 2, 2, 1, 0.001, 0.1 };

    public MainGunKNN(int bins)
    {
        BINS = bins;

        predictors.add(new KNNPredictor(S1, 325, 12, bins));
    }

    public double[] predict(double[] queryVector, double bandWidth) {

        double[] sumBins = new double[BINS];

        for(int i=0; i < predictors.size(); i++)
        {
            // Each member adds at most 1 per bin, so each summed value lies between 0 and the
            // member count.
            double[] currentBins = MoveUtils.normalizeBinValues(predictors.get(i).predictBins(queryVector, bandWidth));

            for(int j=0; j < sumBins.length; j++)
                sumBins[j] += currentBins[j];
        }

        return sumBins;
    }

    public void wavePassed(double[] dataVector, int binNum, boolean isReal) {

        // Every sample is added with weight 1, whether or not isReal is set.
        for(int i=0; i < predictors.size(); i++)
            predictors.get(i).addData(dataVector, binNum, 1);
    }

    public String getName() {
        return "Main Gun A";
    }
}
