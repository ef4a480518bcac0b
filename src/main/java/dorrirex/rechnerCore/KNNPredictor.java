package dorrirex.rechnerCore;

import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * KNNPredictor stores learnt situations and scores bins by the k situations nearest to a query.
 */
public class KNNPredictor implements CorePredictor {

    // <editor-fold defaultstate="collapsed" desc="variables">
    public final double DEFAULT_BAND_WIDTH = 5;

    public final int BINS;
    public final int MAX_K;
    /**
     * k grows by one for every DATA_PER_K stored situations, up to MAX_K.
     */
    public final int DATA_PER_K;

    // One weight per data entry; a zero weight leaves that entry out of the distance.
    private final double[] weights;

    // These lists are parallel: entry i of each one describes the same situation.
    ArrayList<double[]> dataVectors = new ArrayList<double[]>();
    ArrayList<Integer> dataBins = new ArrayList<Integer>();
    ArrayList<Double> dataWeights = new ArrayList<Double>();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="constructor">
    public KNNPredictor(double[] weights, int maxK, int dataPerK, int bins) {
        this.weights = weights.clone();
        MAX_K = maxK;
        DATA_PER_K = dataPerK;
        BINS = bins;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="addData">
    public void addData(double[] dataVector, int bin, double weight) {
        dataVectors.add(dataVector.clone());
        dataBins.add(bin);
        dataWeights.add(weight);
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="predictBins">
    public double[] predictBins(double[] queryVector) {
        return predictBins(queryVector, DEFAULT_BAND_WIDTH);
    }

    public double[] predictBins(double[] queryVector, double bandWidth) {
        double[] bins = new double[BINS];

        for (double[] neighbour : nearest(queryVector)) {
            int index = (int) neighbour[0];
            // Nearer situations count more: distance 0 gives the full weight, distance 1 half.
            double value = dataWeights.get(index) / (1 + neighbour[1]);
            int bin = dataBins.get(index);

            // Gaussian kernel around the situation's own bin
            for (int j = 0; j < BINS; j++) {
                double x = (j - bin) / bandWidth;
                bins[j] += value * Math.exp(-0.5 * x * x);
            }
        }
        return bins;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="predictGuessFactors">
    public ArrayList<double[]> predictGuessFactors(double[] queryVector) {
        ArrayList<double[]> guessFactors = new ArrayList<double[]>();

        for (double[] neighbour : nearest(queryVector)) {
            int index = (int) neighbour[0];
            guessFactors.add(new double[]{dataBins.get(index), dataWeights.get(index)});
        }
        return guessFactors;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="nearest">
    /**
     * Linear search that keeps the k nearest situations in a heap with the farthest on top.
     * @return the k nearest situations as {index, distance}, nearest first
     */
    ArrayList<double[]> nearest(final double[] queryVector) {
        int size = dataVectors.size();
        int k = Math.min(MAX_K, Math.max(size / DATA_PER_K, 1));

        final double[] distances = new double[size];
        PriorityQueue<Integer> heap = new PriorityQueue<Integer>(k + 1, (a, b) -> Double.compare(distances[b], distances[a]));

        for (int i = 0; i < size; i++) {
            distances[i] = distance(queryVector, dataVectors.get(i));
            if (heap.size() < k) {
                heap.add(i);
            } else if (distances[i] < distances[heap.peek()]) {
                heap.poll();
                heap.add(i);
            }
        }

        ArrayList<double[]> nearest = new ArrayList<double[]>();
        while (!heap.isEmpty()) {
            int index = heap.poll();
            nearest.add(0, new double[]{index, distances[index]});
        }
        return nearest;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="distance">
    double distance(double[] queryVector, double[] dataVector) {
        double sum = 0;
        for (int i = 0; i < weights.length; i++) {
            double difference = queryVector[i] - dataVector[i];
            sum += weights[i] * difference * difference;
        }
        return Math.sqrt(sum);
    }// </editor-fold>
}
