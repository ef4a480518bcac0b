package dorrirex.rechnerMove;

import java.awt.geom.Point2D;

import robocode.util.Utils;

/**
 * Wave.java contains all the necessary methods to implement an enemy wave
 */
public class Wave {

    public Point2D.Double fireLocation;
    public Point2D.Double enemyLocation;

    public double waveVelocity;
    public double waveDamage;
    public double distanceTraveled;
    public double absBearing;
    public int lateralDirection;

    public double maxEscapeAngle;
    public int binNum;
    public double binWidth;

    public double[] bins;
    public double[] data;

    public Object information;

    public boolean hitBot = false;

    /**
     * Creates a wave fired with the given power.
     * @param power the bullet power
     * @param fl the fire location
     * @param el the enemy location
     * @param direction the lateral direction
     */
    public Wave(
        double power,
        Point2D.Double fl,
        Point2D.Double el,
        int direction)
    {
        // The points are cloned so later changes to the caller's points do not move this wave.
        fireLocation = (Point2D.Double) fl.clone();
        enemyLocation = (Point2D.Double) el.clone();
        lateralDirection = direction;

        absBearing = MoveUtils.absoluteBearing(fl, el);

        // This is the Robocode bullet speed. Power 3 gives 11 and power 0.1 gives 19.7.
        waveVelocity = ( 20.0 - ( 3.0 * power ) );

        // This is the Robocode bullet damage. Power 1 gives 4, and power 3 gives 12 + 4 = 16.
        waveDamage = 4 * power + 2 * Math.max( 0, power - 1 );

        maxEscapeAngle =  MoveUtils.calculateMEA(waveVelocity);

    }

    public void setData(double[] data)
	{
        this.data = data.clone();
    }

    public void setBins(double[] bins){
        this.bins = bins.clone();
        binNum = bins.length;
        // binNum / 2 is integer division. With 31 bins the width is MEA / 15, and bin 15 is the
        // center.
        binWidth = maxEscapeAngle / (binNum / 2);
    }

    /**
     * This also sets binNum and binWidth, which getBin depends on. Each position adds 1/(d^2+1) to
     * every bin: 1 to its own bin, 0.5 one away, and 0.2 two away.
     */
    public double[] getBins(Point2D.Double[] positions, int binNum){

        double[] bins = new double[binNum];

        this.binNum = binNum;
        binWidth = maxEscapeAngle / (binNum / 2);

        for (int i = 0; i < positions.length; i++)
		{
            int bin = getBin(positions[i]);
            for (int j = 0; j < binNum; j++)
                bins[j] += 1.0 / (Math.pow(j - bin,2) + 1);
        }
        return bins;
    }

    public void setInformation(Object info){
        information = info;
    }

    public boolean update(Point2D.Double _enemyLocation){
		// Distance is advanced before the comparison, so the first call already counts one tick of
		// travel.
		distanceTraveled += waveVelocity;

		if(distanceTraveled > fireLocation.distance(_enemyLocation))
			return true;
		else
			return false;
	}

    /**
     * Gets the bin number accourding to enemylocation
     * @param _enemyLocation
     * @return bin number accourding to your location
     */
	public int getBin( Point2D.Double _enemyLocation)
	{
		// normalRelativeAngle keeps the offset in [-PI, PI) so wraparound near PI does not flip
		// the bin.
		double angleDif = Utils.normalRelativeAngle(
			MoveUtils.absoluteBearing(fireLocation, _enemyLocation) - absBearing);

		// binWidth starts at 0, so call setBins or getBins first. Dividing by lateralDirection
		// mirrors offsets to the recorded direction, and the result is clamped to [0, binNum - 1].
		int bin = (int)MoveUtils.limit(
			0,
			Math.round(angleDif / (lateralDirection * binWidth) + binNum / 2),
			binNum - 1);

		return bin;
	}
}
