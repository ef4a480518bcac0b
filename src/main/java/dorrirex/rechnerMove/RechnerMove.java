/*
 * Moves a Robocode AdvancedRobot by surfing enemy bullet waves, using an ensemble of guess-factor
 * predictors to learn where the enemy aims. run must be called at round start: it reads the
 * battlefield size and clears the per-round lists. Each onScannedRobot refreshes a BattleInfo
 * describing our own motion relative to the enemy. An enemy energy drop of 0.1 to 3 becomes a Wave
 * built from the snapshot two scans back, and setWave fills its bins with the weighted sum of
 * every predictor's forecast. updateWaves then retires waves, and wavePassed or onHitByBullet
 * teaches all predictors the bin we actually reached. Finally WaveSurfing simulates driving
 * forward, reverse or stopping, and steers toward the least dangerous end point.
 */
package dorrirex.rechnerMove;

import dorrirex.rechnerMove.move.AbstractPredictor;
import dorrirex.rechnerMove.move.knn.PredictorAdvanced;
import dorrirex.rechnerMove.move.knn.PredictorFast;
import dorrirex.rechnerMove.move.knn.PredictorFlattener;
import dorrirex.rechnerMove.move.knn.PredictorSimple;
import dorrirex.rechnerMove.move.knn.PredictorSimpleLearning;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.HitByBulletEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class RechnerMove {


    /**
     * Every own-state read and every movement command in this class, inner classes included, goes
     * through this robot.
     */
    public AdvancedRobot robot;         // Parent robot object

    // <editor-fold defaultstate="collapsed" desc="variables">
    public final int BINS = 75;             // Bins size in guessFactors

    // WaveSurfing Parameters
    public final int WALL_STICK = 120;      // Wall stick distance
    /**
     * Half of a 36-pixel robot body: predicted positions this close to a wall score infinite
     * danger, and wall smoothing keeps its stick point this far inside the field.
     */
    public final double WALL_MARGIN = 18;   // Wall margin distance

    /**
     * With AGRESSION, bends the surf direction by (distance - 450) * 0.002 radians relative to the
     * wave source, in either orbit direction. At 650 px that is 0.4 rad inward; at 350 px it is
     * 0.2 rad outward.
     */
    public final int PREFERRED_DISTANCE = 450;
    public final double AGRESSION = 0.002;

    /**
     * Center-to-corner distance of the 36-pixel body, about 25.5; onHitByBullet accepts a wave
     * whose front is up to this plus 11 px short of our center.
     */
    public final double MAX_CENTER_DISTANCE = WALL_MARGIN * Math.sqrt(2);

    public final double TO_DEGREES = 180 / Math.PI; // Used in onPaint only

    public final double HIT_RATE_DECAY = .01;
    /**
     * Each predictor's forecast is weighted by the SCORES entry at the same index, so the two
     * lists must grow together, as the constructor does.
     */
    public final ArrayList<AbstractPredictor> PREDICTORS = new ArrayList<AbstractPredictor>();
    public final ArrayList<AbstractPredictor> FLATTENERS = new ArrayList<AbstractPredictor>();
    public final ArrayList<Double> SCORES = new ArrayList<Double>();

    // Array of waves facing us
    ArrayList<Wave> waves = new ArrayList<Wave>();

    /**
     * One snapshot per scan, appended after the scan is processed; onScannedRobot reads the
     * second-to-last entry when building a wave. run clears it, and otherwise it keeps growing
     * through the round.
     */
    ArrayList<BattleInfo> battleInfo = new ArrayList<BattleInfo>();
    // Current information on enemy
    BattleInfo currentBattleInfo = new BattleInfo();
    /**
     * Reads this object's waves and currentBattleInfo directly; surf runs once per scan, after
     * updateWaves.
     */
    WaveSurfing waveSurfing = new WaveSurfing();

    /**
     * Counts detected enemy shots that produced a wave. It starts at 1, so the hit rate
     * enemyHitTime / enemyFireTime never divides by zero. run resets neither this nor
     * enemyHitTime, so both span all rounds.
     */
    public double enemyFireTime = 1;
    public double enemyHitTime = 0;

    /**
     * Running total of the bin danger at each passed wave's actual bin, scaled by damage; printed
     * at round end and likewise not reset by run.
     */
    public double sumDangerFaced = 0;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="constructor">
    public RechnerMove(AdvancedRobot robot) {
        this.robot = robot;

        // Five predictors, each starting with weight 1, so setWave initially gives every forecast
        // the same say.
        PREDICTORS.add(new PredictorSimple(BINS));
        SCORES.add(1d);
        PREDICTORS.add(new PredictorSimpleLearning(BINS));
        SCORES.add(1d);
        PREDICTORS.add(new PredictorAdvanced(BINS));
        SCORES.add(1d);
        PREDICTORS.add(new PredictorFast(BINS));
        SCORES.add(1d);
        PREDICTORS.add(new PredictorFlattener(BINS));
        SCORES.add(1d);

    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="run">
    public void run() {
        // A fresh BattleInfo resets enemy energy to 100 and the distance and escape-angle averages
        // to 0. Its run must follow, so the battlefield size is known before getMEA or any danger
        // check uses it.
        currentBattleInfo = new BattleInfo();
        currentBattleInfo.run();

        battleInfo = new ArrayList<BattleInfo>();
        waves = new ArrayList<Wave>();


    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onScannedRobot">
    public void onScannedRobot(ScannedRobotEvent e) {
        currentBattleInfo.onScannedRobot(e);

        // Returns the energy drop if it lies between 0.1 and 3, else -1. It also folds the drop
        // into the average escape angle, so it must be called only once per scan.
        double firePower = currentBattleInfo.enemyFired();
        if (firePower != -1 && battleInfo.size() >= 2) {
            // Counted only when a wave is actually made, so drops ignored for lack of history do
            // not lower the hit rate.
            enemyFireTime++;

            // Snapshots are appended only at the end of this method, so the list's last entry is
            // the previous scan. size - 2 is the state from two scans back, when the detected
            // bullet left the gun. An energy drop seen before two snapshots are stored makes no
            // wave.
            BattleInfo infoWhenFired = battleInfo.get(battleInfo.size() - 2);

            int lateralDir = infoWhenFired.lateralDirection;

            // Built from the snapshot's enemy and own positions rather than the current ones, with
            // the lateral direction of that moment.
            Wave w = new Wave(firePower, infoWhenFired.enemyLocation, infoWhenFired.location, lateralDir);

            // Wall room in both orbit directions at firing time; each is capped by the wave's own
            // escape angle below, so those two features lie in 0..1.
            double forwardMea = infoWhenFired.getMEA(1);
            double backwardMea = infoWhenFired.getMEA(-1);

            // Each feature is scaled toward 0..1. Speed 8 gives 1; advancing velocity -8..8 maps
            // to 0..1; 600 px gives 0.5; a deceleration 0 ticks ago gives 1 and 10 ticks ago 0.5;
            // 80 px of net sideways travel gives 1. The last feature uses the current hit count,
            // so 3 hits give 0.25. Predictors read features by position, so the order matters.
            double[] dataWhenFired = { Math.abs(infoWhenFired.lateralVelocity) / 8,
                                       infoWhenFired.advancingVelocity / 16 + .5,
                                       infoWhenFired.distance / 1200,
                                       (Math.min(forwardMea, w.maxEscapeAngle) / w.maxEscapeAngle),
                                       (Math.min(backwardMea, w.maxEscapeAngle) / w.maxEscapeAngle),
                                       1 / (1 + infoWhenFired.timeSinceDeceleration * .1),
                                       infoWhenFired.getLateralDistanceLast10() / 80,
                                       1 / (enemyHitTime + 1),
                                    };


            // Filled before the wave joins the list, so surfing on this same scan already sees its
            // bins.
            setWave(dataWhenFired, w);

            waves.add(w);
        }

        // Passed waves are retired and learned from before surfing, so surf weighs only the waves
        // still kept.
        updateWaves();
        waveSurfing.surf();

        try {
            // Must be a clone, because the live BattleInfo is updated in place on every scan.
            battleInfo.add((BattleInfo) currentBattleInfo.clone());
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(RechnerMove.class.getName()).log(Level.SEVERE, null, ex);
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onHitByBullet">
    public void onHitByBullet(HitByBulletEvent e) {
        // Every hit counts toward the hit rate, even when no wave can be matched to it.
        enemyHitTime++;

        if (waves.isEmpty()) {
            System.out.println("No wave on air");
        } else {
            Bullet hitBullet = e.getBullet();
            // Find the wave that caused this hit: the one whose front is nearest our center,
            // passed or not
            Wave hitWave = waveSurfing.getClosestSurfableWave();
            for (Wave w : waves) {
                if (Math.abs(w.distanceTraveled - w.fireLocation.distance(currentBattleInfo.location)) < Math.abs(hitWave.distanceTraveled - hitWave.fireLocation.distance(currentBattleInfo.location))) {
                    hitWave = w;
                }
            }

            // Positive once the front has passed our center. Example: a front 30 px short gives
            // -30, inside the -36.5 limit, so the hit is credited; a front 40 px short is
            // rejected.
            double distanceToCenter = hitWave.distanceTraveled - (hitWave.fireLocation.distance(currentBattleInfo.location));

            // Small margin of error
            if (distanceToCenter > -MAX_CENTER_DISTANCE - 11) {
                // Flagged and learned from at the bullet's position; the wave stays in the list,
                // since only updateWaves removes waves.
                hitWave.hitBot = true;
                wavePassed(hitWave, true, hitBullet);
            } else {
                System.out.println("Wave not detected");
            }
        }

    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateWaves">
    public void updateWaves() {
        // Index loop so a removal can step i back; the next wave, shifted into slot i, is then
        // still updated on this scan.
        for (int i = 0; i < waves.size(); i++) {
            Wave w = waves.get(i);
            // update receives our current location and reports whether the wave should be dropped.
            boolean remove = w.update(currentBattleInfo.location);

            if (remove) {
                wavePassed(w, false, null);
                waves.remove(i);
                i--;
            }
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="wavePassed">
    public void wavePassed(Wave w, boolean hitBot, Bullet hitBullet) {
        int gf;
        // A passing wave is scored at our current location, a hit at the bullet's own coordinates,
        // which show more precisely where the shot went.
        if (!hitBot) {
            gf = w.getBin(currentBattleInfo.location);
        } else {
            gf = w.getBin(new Point2D.Double(hitBullet.getX(), hitBullet.getY()));
        }

        for (int i = 0; i < PREDICTORS.size(); i++) {
            // Every predictor learns from the same features and bin, whatever its weight.
            PREDICTORS.get(i).wavePassed(w.data, gf, hitBot);
        }

        // The value of the bin we ended in, times damage, times 18 over the distance from the
        // firing point. Example: bin value 0.04 and damage 10 at 450 px add 0.04 * 10 * 18 / 450 =
        // 0.016.
        sumDangerFaced += w.bins[gf] * w.waveDamage * WALL_MARGIN / w.fireLocation.distance(currentBattleInfo.location);
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="setWave">
     public void setWave(double[] dataWhenFired, Wave wave) {

        wave.setData(dataWhenFired);

        // sumBins collects the weighted forecasts; allBins keeps each predictor's own values for
        // the wave.
        double[] sumBins = new double[BINS];
        double[][] allBins = new double[PREDICTORS.size()][BINS];

        for (int i = 0; i < PREDICTORS.size(); i++) {
            // The second argument compares the enemy's hit rate with the rate a random gun would
            // get. Example: 3 hits over a counter of 31, at 450 px average distance and 0.608
            // average escape angle, give 0.097 / 0.132, about 0.74.
            double[] currentBins = PREDICTORS.get(i).predict(dataWhenFired, enemyHitTime / enemyFireTime / currentBattleInfo.randomGunHitRate());

            double importance = SCORES.get(i);

            for (int j = 0; j < sumBins.length; j++) {
                sumBins[j] += currentBins[j] * importance;
            }

            // Cloned so the wave holds its own copy of this predictor's values.
            allBins[i] = currentBins.clone();
        }

        // Only the weighted sum is normalized; the per-predictor arrays stored next are passed as
        // the predictors returned them.
        wave.setBins(MoveUtils.normalizeBinValues(sumBins));
        wave.setInformation(allBins);

    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="BattleInfo">
    public class BattleInfo implements Cloneable {

        /**
         * location is our position and enemyLocation the scanned enemy's, both recomputed on each
         * scan.
         */
        public Point2D.Double location = new Point2D.Double();
        public Point2D.Double enemyLocation = new Point2D.Double();

        public double battleFieldWidth;
        public double battleFieldHeight;
        public double velocity;
        public double heading;
        public double bearing;
        public double absBearing;
        public double distance;
        public double relativeAngle;
        /**
         * Our own velocity resolved against the line to the enemy. Lateral is positive when the
         * enemy lies to our right while we drive forward; advancing is positive when we move away
         * from it.
         */
        public double lateralVelocity;
        public double advancingVelocity;
        public double lateralAcceleration;
        /**
         * Sign of the last nonzero lateral velocity; starts at 1 and holds through stops.
         */
        public int lateralDirection = 1;


        /**
         * Grows by one entry per scan and is not trimmed here; only clones keep the last 10
         * entries.
         */
        private ArrayList<Double> lateralVelocityList = new ArrayList<Double>();

        /**
         * Scans since our lateral speed last fell; reset to 0 on any drop.
         */
        public int timeSinceDeceleration;

        /**
         * Energies start at 100, so the first scan's drop is measured from full energy.
         */
        public double enemyEnergy = 100;
        public double oldEnemyEnergy = 100;
        public double deltaEnergy = 0;

        /**
         * Exponential averages that start at 0: after n scans at a steady 400 px, averageDistance
         * is 400 * (1 - 0.99^n), only 4 after the first scan.
         */
        public double averageMaxEscapeAngle = 0;
        public double averageDistance = 0;

        public final double DIST_DECAY = 0.01;
        public final double MEA_DECAY = 0.1;

        /**
         * Only width and height are set; x and y stay 0.
         */
        public final Rectangle2D.Double battleField = new Rectangle2D.Double();

        /**
         * Called by the outer run on each new BattleInfo; without it the battlefield size stays 0.
         */
        public void run() {
            battleFieldWidth = robot.getBattleFieldWidth();
            battleFieldHeight = robot.getBattleFieldHeight();
            battleField.width = battleFieldWidth;
            battleField.height = battleFieldHeight;
        }

        // <editor-fold defaultstate="collapsed" desc="BattleInfo onScannedRobot">
        public void onScannedRobot(ScannedRobotEvent e) {
            // Incremented first and zeroed below if lateral speed dropped, so a scan with
            // deceleration leaves it at 0.
            timeSinceDeceleration++;

            location.setLocation(robot.getX(), robot.getY());

            velocity = robot.getVelocity();
            heading = robot.getHeadingRadians();

            bearing = e.getBearingRadians();
            absBearing = heading + bearing;
            distance = e.getDistance();

            // Exponential average with weight 0.01 for the newest distance.
            averageDistance *= (1 - DIST_DECAY);
            averageDistance += distance * DIST_DECAY;

            enemyEnergy = e.getEnergy();
            // Energy drop since the previous scan; enemyFired decides whether it was a shot.
            deltaEnergy = oldEnemyEnergy - enemyEnergy;

            enemyLocation = MoveUtils.project(location, absBearing, distance);

            relativeAngle = bearing;

            double newLateralVelocity = velocity * Math.sin(relativeAngle);
            // Change in lateral speed, ignoring sign: going from +6 to -4 gives -2, a
            // deceleration, even though the direction flipped.
            lateralAcceleration = Math.abs(newLateralVelocity) - Math.abs(lateralVelocity);

            if (lateralAcceleration < 0) {
                timeSinceDeceleration = 0;
            }
            lateralVelocity = newLateralVelocity;
            lateralDirection = lateralVelocity == 0 ? lateralDirection : (lateralVelocity > 0 ? 1 : -1);
            advancingVelocity = velocity * -Math.cos(relativeAngle);
            lateralVelocityList.add(lateralVelocity);

            // Saved last, so the next scan measures its drop from this one.
            oldEnemyEnergy = enemyEnergy;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="BattleInfo clone">
        @Override
        public Object clone() throws CloneNotSupportedException {
            // The next scans change location and the velocity list in place, so a snapshot keeps
            // its own copies. It is only asked for its last 10 lateral velocities.
            BattleInfo info = (BattleInfo) super.clone();
            info.location = (Point2D.Double) location.clone();
            info.lateralVelocityList = new ArrayList<Double>(lateralVelocityList.subList(Math.max(lateralVelocityList.size() - 10, 0), lateralVelocityList.size()));
            return info;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="BattleInfo getMEA">
        public double getMEA(int direction) {
            // Step size that covers 8 px, one top-speed tick, along the circle of the current
            // radius. At 400 px that is 0.02 rad, capping the walk at about 314 steps, one full
            // circle.
            double turnPerTick = 8.0 / distance;
            double maxIteration = Math.PI * 2 / turnPerTick;

            // Bearing from the enemy to us, so the walk starts at our own position and orbits the
            // enemy.
            double angle = heading + bearing + Math.PI;
            double mea = 0;
            Point2D.Double predictedPosition = MoveUtils.project(enemyLocation, angle, distance);

            int iteration = 0;
            // Each step's angle is added before its position is tested, so the result includes the
            // step that first came within WALL_MARGIN of a wall; if we start inside the margin, it
            // returns 0. direction 1 follows lateralDirection, and -1 goes against it.
            while (MoveUtils.distanceToWall(predictedPosition.x, predictedPosition.y, battleFieldWidth, battleFieldHeight) >= WALL_MARGIN) {
                angle += turnPerTick * lateralDirection * direction;
                mea += turnPerTick;

                predictedPosition = MoveUtils.project(enemyLocation, angle, distance);

                iteration++;

                if (iteration > maxIteration) {
                    break;
                }
            }

            return mea;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="BattleInfo getLateralDistanceLast10">
        public double getLateralDistanceLast10() {
            // Sums the signed velocities of up to the last 10 scans, then takes the magnitude: ten
            // scans at +8 give 80, while five at +8 then five at -8 give 0.
            int startIndex = Math.max(lateralVelocityList.size() - 10, 0);

            double lateralDistance = 0;

            for (int i = startIndex; i < lateralVelocityList.size(); i++) {
                lateralDistance += lateralVelocityList.get(i);
            }

            return Math.abs(lateralDistance);
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="BattleInfo enemyFired">
        public double enemyFired() {
            // Accepts drops from 0.1 to 3, the range of Robocode bullet power, with a small
            // tolerance for rounding.
            boolean fired = (deltaEnergy > .099 && deltaEnergy < 3.001);

            if (fired) {
                averageMaxEscapeAngle *= (1 - MEA_DECAY);
                // Bullet speed is 20 - 3 * power, and asin(8 / speed) is the widest angle a
                // top-speed target can escape. Power 3 gives speed 11 and about 0.814 rad; power
                // 0.1 gives 19.7 and about 0.418 rad.
                averageMaxEscapeAngle += MEA_DECAY * Math.asin(8 / (20 - 3 * deltaEnergy));
                return deltaEnergy;
            }
            return -1;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="BattleInfo randomGunHitRate">
        public double randomGunHitRate() {
            // Angular width of a 36 px body at the average distance, divided by the average escape
            // angle; 450 px and 0.608 rad give about 0.132. While averageMaxEscapeAngle is still 0
            // and averageDistance is positive, the result is positive infinity.
            return 36 / averageDistance / averageMaxEscapeAngle;
        }// </editor-fold>

    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="WaveSurfing">
    public class WaveSurfing {
        /**
         * Path points of the last surf, read only by onPaint; forward fills predictionRight, while
         * reverse and stop both fill predictionLeft.
         */
        ArrayList<Point2D.Double> predictionRight = new ArrayList<Point2D.Double>();
        ArrayList<Point2D.Double> predictionLeft = new ArrayList<Point2D.Double>();

        public WaveSurfing() {
        }

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing surf">
        public void surf() {

            // Returns null only when no waves are in the air.
            Wave surfWave = getClosestSurfableWave();

            if (surfWave == null) {
                // With no waves, getDanger scores by enemy distance alone, and predictPosition
                // uses only this wave's position, travel and speed, so its one-element bin array
                // is never indexed.
                surfWave = new Wave(.1, currentBattleInfo.enemyLocation, currentBattleInfo.location, 1);
                surfWave.setBins(new double[]{1});
            }

            // Fresh lists on each scan, so onPaint shows only this scan's three predictions.
            predictionRight = new ArrayList<Point2D.Double>();
            predictionLeft = new ArrayList<Point2D.Double>();

            Point2D.Double forward = predictPosition(surfWave, 1);
            Point2D.Double reverse = predictPosition(surfWave, -1);
            Point2D.Double stop = predictPosition(surfWave, 0);

            double dangerRight = getDanger(forward);
            double dangerLeft = getDanger(reverse);
            double dangerStop = getDanger(stop);

            double moveAngle = 0;
            double velocity = 0;

            // Ties favour forward, then reverse; stopping wins only when it is strictly less
            // dangerous than both. If all three are infinite, forward is chosen.
            if (dangerRight <= dangerLeft && dangerRight <= dangerStop) {
                velocity = 8.0;
                moveAngle = getWallSmoothingAngle(surfWave, currentBattleInfo.location, 1);

            } else if (dangerRight > dangerLeft && dangerLeft <= dangerStop) {
                velocity = 8.0;
                moveAngle = getWallSmoothingAngle(surfWave, currentBattleInfo.location, -1);

            } else {
                // A speed cap of 0 makes setBackAsFront brake while still turning toward the plain
                // perpendicular angle.
                moveAngle = getWallSmoothingAngle(surfWave, currentBattleInfo.location, 0);
            }


            setBackAsFront(moveAngle, velocity);

        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing getDanger">
        public double getDanger(Point2D.Double position) {

            double waveDanger = 0;

            // A position within WALL_MARGIN of a wall is ruled out with infinite danger.
            if (MoveUtils.distanceToWall(position.x, position.y, currentBattleInfo.battleFieldWidth, currentBattleInfo.battleFieldHeight) <= WALL_MARGIN) {
                return Double.POSITIVE_INFINITY;
            }
            
            // With nothing to surf, being nearer the enemy is worse: 200 px scores 0.005, and 400
            // px scores 0.0025.
            if (waves.isEmpty()) {
                return 1 / position.distance(currentBattleInfo.enemyLocation);
            }

            // Every wave in the air adds to the sum, not only the surfed one. Example: a front 140
            // px short of us at 14 px per tick counts as 10 ticks, so bot-width danger 0.05,
            // damage 10 and 400 px to the enemy add 0.05 / 10 * 10 / 400 = 0.000125.
            for (int i = 0; i < waves.size(); i++) {
                Wave w = waves.get(i);
                // A wave's danger falls with ticks until it arrives and with our distance from the
                // enemy, and rises with its damage. The arrival time uses our current position,
                // not the predicted one, and is at least one tick, as a wave still in the air
                // arrives on a later tick.
                waveDanger += getBotWidthDanger(position, w) / (Math.max(w.fireLocation.distance(currentBattleInfo.location) - w.distanceTraveled, w.waveVelocity) / w.waveVelocity) * w.waveDamage / currentBattleInfo.enemyLocation.distance(position);
            }

            return waveDanger;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing getBotWidthDanger">
        public double getBotWidthDanger(Point2D.Double position, Wave surfWave) {
            // Samples the four corners of our 36 px body at the given position.
            Point2D.Double[] points = new Point2D.Double[4];

            int index = 0;
            for (int x = -18; x <= 18; x += 36) {
                for (int y = -18; y <= 18; y += 36) {
                    points[index] = new Point2D.Double(position.x + x, position.y + y);
                    index++;
                }
            }

            // Start and finish begin inverted, so the first corner sets both.
            int startBin = BINS - 1;
            int finishBin = 0;

            for (Point2D.Double point : points) {
                int bin = surfWave.getBin(point);

                 startBin = Math.min(startBin, bin);
                 finishBin = Math.max(finishBin, bin);
            }

            // Averages bin values over every bin between the lowest and highest corner bin:
            // corners in bins 30, 33, 31 and 32 average bins 30 to 33, dividing by 4.
            double danger = 0;
            for (int i = startBin; i <= finishBin; i++) {
                danger += surfWave.bins[i];
            }

            danger /= finishBin - startBin + 1;

            return danger;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing getClosestSurfableWave">
        public Wave getClosestSurfableWave() {
            if (waves.isEmpty()) {
                return null;
            }

            // Index 0 is the fallback: if every front has already passed our center, the first
            // wave in the list is returned.
            int surfWaveIndex = 0;
            double lowestTimeLeft = Double.POSITIVE_INFINITY;

            for (int i = 0; i < waves.size(); i++) {
                Wave w = waves.get(i);
                // Ticks until the front reaches our current center; negative once it has passed.
                double timeLeft = (w.fireLocation.distance(currentBattleInfo.location) - w.distanceTraveled) / w.waveVelocity;

                if (timeLeft < lowestTimeLeft && timeLeft >= 0) {
                    surfWaveIndex = i;
                    lowestTimeLeft = timeLeft;
                }

            }
            return waves.get(surfWaveIndex);
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing predictPosition">
        public Point2D.Double predictPosition(Wave surfWave, int direction) {

            // Copy of the enemy position. The 72 px square centered on it is where our center
            // would bring the two 36 px bodies into contact.
            Point2D.Double enemyLocation = (Point2D.Double) currentBattleInfo.enemyLocation.clone();
            Rectangle2D.Double interception = new Rectangle2D.Double(enemyLocation.x - 36, enemyLocation.y - 36, 72, 72);

            // The simulation starts from our current position, velocity and heading, and advances
            // one tick per loop.
            Point2D.Double predictedPosition = ((Point2D.Double) currentBattleInfo.location.clone());
            double predictedVelocity = currentBattleInfo.velocity;
            double predictedHeading = currentBattleInfo.heading;

            int counter = 0;
            boolean intercepted = false;

            do {
                double moveAngle = getWallSmoothingAngle(surfWave, predictedPosition, direction) - predictedHeading;
                double moveDirection = 1;

                // If the angle is bigger than 90 degrees apart from our heading direction
                if (Math.cos(moveAngle) < 0) {
                    // Drive backward instead, pointing the tail at the target angle.
                    moveAngle += Math.PI;
                    moveDirection = -1;
                }

                moveAngle = Utils.normalRelativeAngle(moveAngle);

                // Max turn rate for the current velocity
                double maxTurning = Math.toRadians(10 - .75 * Math.abs(predictedVelocity));
                // Turning is limited per tick: at speed 8 the limit is 10 - 6 = 4 degrees, at 0 it
                // is 10.
                predictedHeading = Utils.normalRelativeAngle(predictedHeading + MoveUtils.limit(-maxTurning, moveAngle, maxTurning));

                // Stop Direction little bit complicated
                if (direction == 0) {
                    // Stopping sheds 2 per tick. At |v| ≤ 2 this tick reaches 0, and the
                    // prediction ends there.
                    if (Math.abs(predictedVelocity) <= 2) {
                        predictedVelocity = 0;
                        intercepted = true;
                    } else {
                        predictedVelocity += predictedVelocity < 0 ? 2 : -2;
                    }
                } else {
                    // Accelerates by 1 toward moveDirection, or brakes by 2 while moving against
                    // it: +5 with moveDirection -1 becomes +3, and 0 becomes ±1.
                    predictedVelocity += predictedVelocity * moveDirection < 0 ? 2 * moveDirection : moveDirection;
                }

                predictedVelocity = MoveUtils.limit(-8, predictedVelocity, 8);

                // A negative velocity moves the point backward along the heading.
                predictedPosition = MoveUtils.project(predictedPosition, predictedHeading, predictedVelocity);

                // Counts simulated ticks; the loop ends after at most 92.
                counter++;

                if (direction == 1) {
                    predictionRight.add(predictedPosition);
                } else {
                    predictionLeft.add(predictedPosition);
                }

                // Stop conditions
                //     1- Wave is hitting
                //     2- Bot is hitting
                //     3- Bot is hitting the wall
                if (predictedPosition.distance(surfWave.fireLocation) < surfWave.distanceTraveled + counter * surfWave.waveVelocity + surfWave.waveVelocity + WALL_MARGIN || (interception.contains(predictedPosition)) || MoveUtils.distanceToWall(predictedPosition.x, predictedPosition.y, currentBattleInfo.battleFieldWidth, currentBattleInfo.battleFieldHeight) <= WALL_MARGIN) {
                    // Example of the wave test: a wave at 200 px radius moving 14 px per tick
                    // counts as arrived, after 5 ticks, once we are within 200 + 70 + 14 + 18 =
                    // 302 px of its source.
                    intercepted = true;
                }

            } while (!intercepted && counter <= 91);

            // The stopping position itself is returned, so one that reached the wall margin scores
            // infinite danger in getDanger.
            return predictedPosition;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing backAsFrontTurn">
        public double backAsFrontTurn(double newHeading, double oldHeading) {
            // tan repeats every π, so turning to a heading and to its reverse give the same value:
            // differences of 0.1 and π + 0.1 both yield about 0.1.
            return Math.tan(newHeading - oldHeading);
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing backAsFrontDirection">
        public double backAsFrontDirection(double newHeading, double oldHeading) {
            // +1 when the new heading is within 90 degrees of the old one, -1 otherwise; exactly
            // 90 degrees gives +1, because sign maps 0 to 1.
            return sign(Math.cos(newHeading - oldHeading));
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing getWallSmoothingAngle1">
        public double getWallSmoothingAngle1(Wave surfWave, Point2D.Double currentLocation, double dir) {
            // Starts perpendicular to the line from the wave source to us.
            double currentAngle = MoveUtils.absoluteBearing(surfWave.fireLocation, currentLocation) + Math.PI / 2;

            if (dir != 0) {
                
                double extraAngle = (currentLocation.distance(currentBattleInfo.enemyLocation) - PREFERRED_DISTANCE) * AGRESSION;
                // (dir - 1) * π / 2 is 0 for dir 1 and -π for dir -1, flipping the orbit
                // direction. The distance correction is signed by dir, so both directions bend the
                // same way relative to the source.
                currentAngle += (dir - 1) * Math.PI / 2 + dir * extraAngle;
                
                double battleFieldWidth = currentBattleInfo.battleFieldWidth;
                double battleFieldHeight = currentBattleInfo.battleFieldHeight;

                Point2D.Double stickLocation = MoveUtils.project(currentLocation, currentAngle, WALL_STICK);

                // Loop to find the correct wall stick direction
                while (MoveUtils.distanceToWall(stickLocation.x, stickLocation.y, battleFieldWidth,  battleFieldHeight) < WALL_MARGIN) {

                    // Rotates 1 degree per step in the orbit direction until a point 120 px ahead
                    // lies at least WALL_MARGIN from every wall.
                    currentAngle += Math.toRadians(1) * dir;
                    stickLocation = MoveUtils.project(currentLocation, currentAngle, WALL_STICK);
                }
            }

            return currentAngle;
        }// </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="WaveSurfing getWallSmoothingAngle">
        public double getWallSmoothingAngle(Wave surfWave, Point2D.Double currentLocation, double dir) {
            double battleFieldWidth = currentBattleInfo.battleFieldWidth;
            double battleFieldHeight = currentBattleInfo.battleFieldHeight;
            // Field shrunk by WALL_MARGIN on every side; the stick point must land inside it.
            Rectangle2D.Double battleField = new Rectangle2D.Double(WALL_MARGIN, WALL_MARGIN, battleFieldWidth - WALL_MARGIN * 2, battleFieldHeight - WALL_MARGIN * 2);
            
            
            double currentAngle = MoveUtils.absoluteBearing(surfWave.fireLocation, currentLocation) + Math.PI / 2;

            if (dir != 0) {
                
                double extraAngle = (currentLocation.distance(currentBattleInfo.enemyLocation) - PREFERRED_DISTANCE) * AGRESSION;
                // dir 1 keeps the perpendicular and dir -1 turns it by -π. The distance correction
                // leans both toward the source when we are farther than PREFERRED_DISTANCE.
                currentAngle += (dir - 1) * Math.PI / 2 + dir * extraAngle;
                
                // Clamp the wall stick point onto the safe field, at most four times
                Point2D.Double p = MoveUtils.project(currentLocation, currentAngle, WALL_STICK);

                int i = 0;

                // Walls are checked in the order left, top, right, bottom, one per pass, so a
                // corner needs two passes. After a clamp, p lies exactly WALL_STICK from
                // currentLocation, because the free coordinate is set by Pythagoras.
                while (!battleField.contains(p) && i < 4) {

                    if (p.x < WALL_MARGIN) {
                        p.x = WALL_MARGIN;

                        double wallDistance = currentLocation.x - WALL_MARGIN;
                        // Example at x = 60: the wall is 42 px away, so p slides along it to y
                        // plus dir times sqrt(14400 - 1764), about 112.4, staying 120 px from us.
                        p.y = currentLocation.y + dir * Math.sqrt(WALL_STICK * WALL_STICK - wallDistance * wallDistance);
                    } else if (p.y > battleFieldHeight - WALL_MARGIN) {

                        p.y = battleFieldHeight - WALL_MARGIN;
                        double wallDistance = battleFieldHeight - WALL_MARGIN - currentLocation.y;
                        p.x = currentLocation.x + dir * Math.sqrt(WALL_STICK * WALL_STICK - wallDistance * wallDistance);

                    } else if (p.x > battleFieldWidth - WALL_MARGIN) {
                        p.x = battleFieldWidth - WALL_MARGIN;

                        double wallDistance = battleFieldWidth - WALL_MARGIN - currentLocation.x;
                        // For dir 1 the slides go up the left wall, right along the top, down the
                        // right wall and left along the bottom, one clockwise circuit; dir -1
                        // reverses it.
                        p.y = currentLocation.y - dir * Math.sqrt(WALL_STICK * WALL_STICK - wallDistance * wallDistance);

                    } else if (p.y < WALL_MARGIN) {
                        p.y = WALL_MARGIN;

                        double wallDistance = currentLocation.y - WALL_MARGIN;
                        p.x = currentLocation.x - dir * Math.sqrt(WALL_STICK * WALL_STICK - wallDistance * wallDistance);

                    }
                    i++;
                }
                // Heading toward the clamped point; if four passes did not bring it inside the
                // inner rectangle, the last clamped point is still used.
                return MoveUtils.absoluteBearing(currentLocation, p);
            }
            // dir 0 returns the pure perpendicular, with no distance bend and no wall check.
            return currentAngle;
        }// </editor-fold>
        
        // <editor-fold defaultstate="collapsed" desc="WaveSurfing sign">
         public double sign(double x) {
            // Zero counts as positive.
            return x >= 0 ? 1 : -1;
        }// </editor-fold>
        
        // <editor-fold defaultstate="collapsed" desc="WaveSurfing setBackAsFront">
        public void setBackAsFront(double moveAngle, double maxVel) {
            // A max velocity of 0, as surf passes for the stop option, brakes the robot while the
            // turn below still runs.
            robot.setMaxVelocity(maxVel);

            // A short 36 px order, renewed on every scan, keeps the robot moving toward the latest
            // choice.
            double moveAmount = 36;

            double turnAngle = moveAngle - currentBattleInfo.heading;

            // Beyond 90 degrees the robot drives backward: a target 170 degrees right of the
            // heading becomes a 10-degree left turn and a move of -36.
            if (Math.cos(turnAngle) < 0) {
                turnAngle += Math.PI;
                moveAmount *= -1;
            }

            robot.setTurnRightRadians(Utils.normalRelativeAngle(turnAngle));
            robot.setAhead(moveAmount);
        }// </editor-fold>

    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onPaint">
    public void onPaint(Graphics2D g) {
        if (!waves.isEmpty()) {
            // For each wave: a gray arc spanning plus and minus its escape angle, a line to its
            // most likely bin, and one colored dot per bin on the wave front.
            for (int w = 0; w < waves.size(); w++) {
                g.setColor(Color.GRAY);

                Wave wave = waves.get(w);

                double mea = wave.maxEscapeAngle;
                double absoluteBearing = wave.absBearing;
                Point2D.Double fireLocation = wave.fireLocation;

                g.drawArc((int) (wave.fireLocation.x - wave.distanceTraveled), (int) (wave.fireLocation.y - wave.distanceTraveled), (int) wave.distanceTraveled * 2, (int) wave.distanceTraveled * 2, (int) ((absoluteBearing - mea) * TO_DEGREES), (int) Math.toDegrees(mea * 2));

                double bin = MoveUtils.getMostVisitedBin(wave.bins);

                // BINS / 2 is the integer 37, so bin 37 points along absBearing, and bin 74 points
                // 37 / 75 * 2, about 0.99 of the escape angle, to the lateralDirection side.
                double angle = absoluteBearing + mea * wave.lateralDirection * ((bin - (BINS / 2)) / (BINS) * 2);

                Point2D.Double guessFactorPos = MoveUtils.project(wave.fireLocation, angle, wave.distanceTraveled);

                g.drawLine((int) guessFactorPos.x, (int) guessFactorPos.y, (int) fireLocation.x, (int) fireLocation.y);

                // Lets visualize predicted passes:

                double[] normalizedBins = MoveUtils.normalizeBinValues(wave.bins);

                for (int b = 0; b < BINS; b++) {

                    double gfAngle = absoluteBearing + mea * ((b * 1.0 - (BINS / 2)) / (BINS) * 2) * wave.lateralDirection;
                    double normalizedVal = normalizedBins[b];

                    g.setColor(greenToRedPass(normalizedVal));

                    Point2D.Double p = MoveUtils.project(fireLocation, gfAngle, wave.distanceTraveled);

                    // Dot diameter steps by 2 px: a normalized value of 0.15 gives 2, 0.5 gives 6,
                    // and 1 gives 12.
                    int radius = (int) (normalizedVal * 5) * 2 + 2;

                    g.fillOval((int) p.x - radius / 2, (int) (p.y - radius / 2), radius, radius);

                }
            }
        }

        g.setColor(Color.GRAY);
        // Predicted path points from the last surf, drawn as 6 px circles.
        for (Point2D.Double p : waveSurfing.predictionRight) {
            g.drawOval((int) p.x - 3, (int) p.y - 3, 6, 6);
        }

        for (Point2D.Double p : waveSurfing.predictionLeft) {
            g.drawOval((int) p.x - 3, (int) p.y - 3, 6, 6);
        }
    }// </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="greenToRedPass">
    static Color greenToRedPass(double normalizedValue) {
        // 0 maps to pure green, 0.5 to yellow and 1 to pure red; 0.25 gives red 127 and green 255.
        // Values outside 0..1 make a component negative, which java.awt.Color rejects with
        // IllegalArgumentException.
        int green = Math.min((int) ((1 - normalizedValue) * 510), 255);
        int red = Math.min((int) (normalizedValue * 510), 255);

        return new Color(red, green, 0);
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onRoundEnded">
    public void onRoundEnded(RoundEndedEvent e) {
        // Prints round statistics; run never resets the counters or sumDangerFaced, so the figures
        // are cumulative over all rounds so far.
        for(int i = 0; i < 100; i++) System.out.print("_");
        System.out.println();
        System.out.print("Movement: ");
        System.out.println("Simple");
        System.out.print("Enemy hit rate: ");
        System.out.println(enemyHitTime / enemyFireTime);
        System.out.print("Danger faced: ");
        System.out.println(sumDangerFaced);
        System.out.print("Enemy gun power:  ");
        // Above 1, the enemy hits more often than a random gun would at the average distance and
        // escape angle.
        System.out.println(enemyHitTime / enemyFireTime / currentBattleInfo.randomGunHitRate());
    }// </editor-fold>

}
