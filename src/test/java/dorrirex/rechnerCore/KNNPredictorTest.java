/*
 * Checks how KNNPredictor picks and weighs neighbours: distance against stored weight, k growing
 * with data size, a zero dimension weight, and an empty store.
 */
package dorrirex.rechnerCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dorrirex.rechnerMove.MoveUtils;

import org.junit.Test;

public class KNNPredictorTest {

    @Test
    public void nearerNeighbourOutweighsFartherOneAndOthersAreLeftOut() {
        // With three entries and one per k, k = min(2, 3) = 2, so the farthest entry drops out
        // despite its weight of 100.
        KNNPredictor knn = new KNNPredictor(new double[]{1, 1}, 2, 1, 31);
        knn.addData(new double[]{0, 0}, 5, 1);
        knn.addData(new double[]{1, 1}, 25, 1);
        knn.addData(new double[]{3, 3}, 15, 100);

        // Distances are about 0.28 and 1.13, giving values 0.78 and 0.47, and bin 15 is five band
        // widths from both, so it gets almost nothing.
        double[] bins = knn.predictBins(new double[]{0.2, 0.2}, 2);

        assertEquals(5, MoveUtils.getMostVisitedBin(bins));
        assertTrue(bins[25] > bins[15]);
    }

    @Test
    public void kFollowsTheDataSize() {
        KNNPredictor knn = new KNNPredictor(new double[]{1}, 10, 3, 31);
        // k = min(10, max(size / 3, 1)): 1 at size 1, 2 at size 6, 13 capped to 10 at size 40;
        // zeros mark unchecked sizes.
        int[] expectedK = new int[41];
        expectedK[1] = 1;
        expectedK[6] = 2;
        expectedK[40] = 10;

        for (int size = 1; size <= 40; size++) {
            knn.addData(new double[]{size}, size % 31, 1);
            if (expectedK[size] > 0) {
                assertEquals(expectedK[size], knn.predictGuessFactors(new double[]{0}).size());
            }
        }
    }

    @Test
    public void zeroWeightLeavesItsEntryOut() {
        // Only the first dimension counts, so the distances are 0.1 and 1 and bin 20 wins despite
        // its 50.
        KNNPredictor knn = new KNNPredictor(new double[]{1, 0}, 1, 1, 31);
        knn.addData(new double[]{0.1, 50}, 20, 1);
        knn.addData(new double[]{1, 0}, 3, 1);

        assertEquals(20, (int) knn.predictGuessFactors(new double[]{0, 0}).get(0)[0]);
    }

    @Test
    public void nothingStoredGivesZeros() {
        KNNPredictor knn = new KNNPredictor(new double[]{1}, 10, 3, 31);

        assertArrayEquals(new double[31], knn.predictBins(new double[]{0}, 2), 0);
        assertArrayEquals(new double[31], knn.predictBins(new double[]{0}), 0);
        assertTrue(knn.predictGuessFactors(new double[]{0}).isEmpty());
    }
}
