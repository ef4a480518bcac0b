package dorrirex.rechnerMove;

import java.awt.geom.Point2D;

/**
 * This class contains static utility methods that are useful for movement
 */
public class MoveUtils {

    /**
     * Finds the absolutebearing between two points.
     * @param source
     * @param target
     * @return the absolute bearing in radians
     */
    public static double absoluteBearing(Point2D.Double source, Point2D.Double target) {
        // The atan2 arguments are swapped (dx, dy), so 0 points along +y and angles grow
        // clockwise. A target straight up gives 0, and one to the right gives PI/2.
        return Math.atan2(target.x - source.x, target.y - source.y);
    }

    /**
     * Calculates the point location which is at the given angle and given distance to the source
     * @param source
     * @param angle
     * @param distance
     * @return the point location
     */
    public static Point2D.Double project(Point2D.Double source, double angle, double distance){
        // This is the inverse of absoluteBearing under the same convention, with sin for x and cos
        // for y.
        return new Point2D.Double(source.x + Math.sin(angle) * distance, source.y + Math.cos(angle) * distance);
    }

    /**
     * Calculates the minumum distance to the wall from the given location
     * @param x the x coordinate of the point
     * @param y the y coordinate of the point
     * @param battleFieldWidth the width in pixels of the battlefield
     * @param battleFieldHeight the height in pixels of the battlefield
     * @return the distance to wall
     */
    public static double distanceToWall(double x, double y, double battleFieldWidth, double battleFieldHeight){
        // The point should be inside the field, since outside it the result turns negative.
        return Math.min(
				Math.min(x, battleFieldWidth - x),
				Math.min(y, battleFieldHeight - y));
	}

	public static double limit(
		double min, double value, double max) {
		// If min > max, the result is min.
		return Math.max(min, Math.min(value, max));
	}
        

    /**
     * Gets an array and divide each bin to sum of bins to normalize them
     * @param bins input array that will be normalized
     * @return the new array
     */
    public static double[] probabilizeBinValues(double[] bins){

        double sum = 0;

        for(int i=0; i<bins.length; i++)
            sum += bins[i];

        double[] probabilities = new double[bins.length];

        // An all-zero input returns all zeros instead of dividing by zero into NaN.
        if(sum == 0)
            return probabilities;

        for(int i=0; i<bins.length; i++)
            probabilities[i] = bins[i] / sum;

        return probabilities;
    }


    /**
     * Normalizes input array to [0,1] interval
     * @param bins the input array that will be normalized
     * @return the result array
     */
    public static double[] normalizeBinValues(double[] bins){

        int bestBin = 0;
        int worstBin = 0;

        // bins must be non-empty, because bins[0] is read below even when the length is 0.
        for(int i=1; i < bins.length; i++)
		{
            if (bins[i] > bins[bestBin])
				bestBin = i;
            if (bins[i] < bins[worstBin])
				worstBin = i;
        }

		double max = bins[bestBin];
		double min = bins[worstBin];
        // A flat input returns zeros, avoiding a zero divisor. For example, {2, 4, 6} maps to {0,
        // 0.5, 1}.
        if (max == min)
            return new double[bins.length];

		max -= min;

        double[] normalizedBins = new double[bins.length];

        for(int i=0; i < normalizedBins.length; i++)
            normalizedBins[i] = (bins[i] - min) / (max);

        return normalizedBins;
    }

    public static int getMostVisitedBin(double[] bins){
        int bestBin = 0;

        // Ties go to the lowest index.
        for (int i = 1; i < bins.length; i++)
            if (bins[i] > bins[bestBin])
                bestBin = i;
        return bestBin;
    }

    /**
     * Approximates the maximum escape angle for the given bullet speed with a fitted polynomial
     */
    public static double calculateMEA(double bulletSpeed){

        double speedSquared = sq(bulletSpeed);
        double speedCubed = bulletSpeed * speedSquared;
        double a =  0.0000004626248824;
        double b = -0.00004203721619;
        double c =  0.001571662957;
        double d = -0.03085855208;
        double e =  0.3337262571;
        double f = -0.2893934846;
        double B = a * (speedCubed*speedSquared) + b * (speedSquared*speedSquared) + c * speedCubed + d * speedSquared + e * bulletSpeed + f;
        return Math.asin(Math.sin(B) / (bulletSpeed/8 - Math.cos(B)/2));
    }
    public static double sq(double d){
        return d*d;
    }

}
