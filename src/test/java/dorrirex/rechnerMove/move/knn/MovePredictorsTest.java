/*
 * Checks the move predictors: Simple and Flattener give a learnt bin only past a hit-rate
 * threshold, and Advanced answers predictGF with its nearest neighbours first.
 */
package dorrirex.rechnerMove.move.knn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dorrirex.rechnerMove.MoveUtils;

import java.util.ArrayList;

import org.junit.Test;

public class MovePredictorsTest {

    static final int BINS = 75;

    static double[] situation(double value) {
        return new double[]{value, value, value, value, value, value, value, value};
    }

    @Test
    public void learntBinIsPredictedOnceTheHitRatePassesTheThreshold() {
        PredictorSimple simple = new PredictorSimple(BINS);
        // After only a missed wave Simple predicts zeros even at rate 0.5; after a hit at bin 20
        // it shows that bin at 0.5 but nothing at 0.
        simple.wavePassed(situation(0.3), 20, false);
        assertArrayEquals(new double[BINS], simple.predict(situation(0.3), 0.5), 0);

        simple.wavePassed(situation(0.3), 20, true);
        assertArrayEquals(new double[BINS], simple.predict(situation(0.3), 0), 0);
        assertEquals(20, MoveUtils.getMostVisitedBin(simple.predict(situation(0.3), 0.5)));

        PredictorFlattener flattener = new PredictorFlattener(BINS);
        // Flattener learns from a missed wave, but its bin shows only at rate 1.5, not at 0.5.
        flattener.wavePassed(situation(0.3), 60, false);
        assertArrayEquals(new double[BINS], flattener.predict(situation(0.3), 0.5), 0);
        assertEquals(60, MoveUtils.getMostVisitedBin(flattener.predict(situation(0.3), 1.5)));
    }

    @Test
    public void predictGFAnswersWithTheNeighboursNearestFirst() {
        PredictorAdvanced advanced = new PredictorAdvanced(BINS);
        for (int i = 0; i < 6; i++) {
            advanced.wavePassed(situation(i / 10.0), 10 * i, true);
        }

        // 0.42 is nearest 0.4 and then 0.5, so bins 40 and 50 come back as {bin, weight}, each
        // with weight 1.
        ArrayList<double[]> neighbours = advanced.predictGF(situation(0.42));

        assertEquals(2, neighbours.size());
        assertArrayEquals(new double[]{40, 1}, neighbours.get(0), 0);
        assertArrayEquals(new double[]{50, 1}, neighbours.get(1), 0);
    }
}
