package dorrirex.rechnerGun;

import dorrirex.rechnerGun.gun.AbstractPredictor;
import dorrirex.rechnerGun.gun.AntiSurferGunKNN;
import dorrirex.rechnerGun.gun.MainGunKNN;
import dorrirex.rechnerMove.MoveUtils;
import dorrirex.rechnerMove.Wave;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class RechnerGun {


    public AdvancedRobot robot;         // Parent robot object

    // <editor-fold defaultstate="collapsed" desc="variables">
    public final int BINS = 31;             // Bins size in guessFactors

    public final double FIRE_POWER = 2;
    public final double WALL_MARGIN = 18;   // Wall margin distance

    /**
     * GUNS and SCORES are parallel. SCORES[i] counts the virtual hits of GUNS.get(i), and the gun
     * with the highest score aims.
     */
    public final ArrayList<AbstractPredictor> GUNS = new ArrayList<AbstractPredictor>();
    public final double[] SCORES;

    // Array of our waves facing the enemy
    ArrayList<Wave> waves = new ArrayList<Wave>();

    // The enemy's last ten lateral velocities, seen from our gun
    ArrayList<Double> lateralVelocityList = new ArrayList<Double>();

    Point2D.Double enemyLocation = new Point2D.Double();

    public double lateralVelocity;
    public int lateralDirection = 1;
    public int timeSinceDeceleration;

    public double wavesFired = 0;
    public double wavesPassed = 0;
    public double hitTime = 0;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="constructor">
    public RechnerGun(AdvancedRobot robot) {
        this.robot = robot;

        GUNS.add(new MainGunKNN(BINS));
        GUNS.add(new AntiSurferGunKNN(BINS));
        SCORES = new double[GUNS.size()];
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="run">
    public void run() {
        // Called each round. Guns, scores and counters carry over between rounds.
        waves = new ArrayList<Wave>();
        lateralVelocityList = new ArrayList<Double>();
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onScannedRobot">
    public void onScannedRobot(ScannedRobotEvent e) {
        Point2D.Double location = new Point2D.Double(robot.getX(), robot.getY());
        double absBearing = robot.getHeadingRadians() + e.getBearingRadians();
        double distance = e.getDistance();
        enemyLocation = MoveUtils.project(location, absBearing, distance);

        // Positive lateral velocity moves the enemy clockwise around us; moving away from us is
        // positive advancing velocity.
        double newLateralVelocity = e.getVelocity() * Math.sin(e.getHeadingRadians() - absBearing);
        double advancingVelocity = e.getVelocity() * Math.cos(e.getHeadingRadians() - absBearing);

        timeSinceDeceleration++;
        if (Math.abs(newLateralVelocity) < Math.abs(lateralVelocity)) {
            timeSinceDeceleration = 0;
        }
        lateralVelocity = newLateralVelocity;
        lateralDirection = lateralVelocity == 0 ? lateralDirection : (lateralVelocity > 0 ? 1 : -1);

        lateralVelocityList.add(lateralVelocity);
        if (lateralVelocityList.size() > 10) {
            lateralVelocityList.remove(0);
        }
        double lateralDistance = 0;
        for (double v : lateralVelocityList) {
            lateralDistance += v;
        }

        updateWaves();

        // The gun turned to the aim of the last scan; once it is there and cool, fire.
        if (robot.getGunHeat() == 0 && robot.getGunTurnRemainingRadians() == 0) {
            robot.setFire(FIRE_POWER);
        }

        Wave w = new Wave(FIRE_POWER, location, enemyLocation, lateralDirection);

        // Scaled like RechnerMove's data vector, in the same order: lateral speed, advancing
        // speed, distance, forward and backward escape room, deceleration, ten ticks of lateral
        // travel. Then the wave's time in the battle (1000 waves give 1) and 1 / (our hits + 1).
        double[] data = { Math.abs(lateralVelocity) / 8,
                          advancingVelocity / 16 + .5,
                          distance / 1200,
                          getEscapeRoom(w, 1),
                          getEscapeRoom(w, -1),
                          1 / (1 + timeSinceDeceleration * .1),
                          Math.abs(lateralDistance) / 80,
                          wavesFired / 1000,
                          1 / (hitTime + 1),
                        };
        w.setData(data);

        // The enemy's width in bins at this distance; the bin width is set the same way by setBins.
        double bandWidth = 36 / distance / (w.maxEscapeAngle / (BINS / 2));

        double[][] allBins = new double[GUNS.size()][];
        for (int i = 0; i < GUNS.size(); i++) {
            allBins[i] = GUNS.get(i).predict(data, bandWidth);
        }

        w.setBins(allBins[MoveUtils.getMostVisitedBin(SCORES)]);
        w.setInformation(allBins);
        waves.add(w);
        wavesFired++;

        double angle = w.absBearing + (MoveUtils.getMostVisitedBin(w.bins) - BINS / 2) * w.lateralDirection * w.binWidth;
        robot.setTurnGunRightRadians(Utils.normalRelativeAngle(angle - robot.getGunHeadingRadians()));
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onBulletHit">
    public void onBulletHit(BulletHitEvent e) {
        hitTime++;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="updateWaves">
    public void updateWaves() {
        for (int i = 0; i < waves.size(); i++) {
            Wave w = waves.get(i);

            if (w.update(enemyLocation)) {
                int bin = w.getBin(enemyLocation);
                double[][] allBins = (double[][]) w.information;
                // Half the enemy's width in bins, on either side of its bin
                double halfWidth = 18 / w.fireLocation.distance(enemyLocation) / w.binWidth;

                for (int j = 0; j < GUNS.size(); j++) {
                    GUNS.get(j).wavePassed(w.data, bin, true);

                    if (Math.abs(MoveUtils.getMostVisitedBin(allBins[j]) - bin) <= halfWidth) {
                        SCORES[j]++;
                    }
                }
                wavesPassed++;

                waves.remove(i);
                i--;
            }
        }
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="getEscapeRoom">
    public double getEscapeRoom(Wave w, int direction) {
        // Walks the enemy around us at its distance, 8 px of arc per step, until it comes within
        // WALL_MARGIN of a wall. 1 means the whole escape angle of the wave is free.
        double distance = w.fireLocation.distance(w.enemyLocation);
        double angle = 0;
        Point2D.Double p = w.enemyLocation;

        while (angle < w.maxEscapeAngle && MoveUtils.distanceToWall(p.x, p.y, robot.getBattleFieldWidth(), robot.getBattleFieldHeight()) >= WALL_MARGIN) {
            angle += 8 / distance;
            p = MoveUtils.project(w.fireLocation, w.absBearing + angle * w.lateralDirection * direction, distance);
        }

        return Math.min(angle, w.maxEscapeAngle) / w.maxEscapeAngle;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="onRoundEnded">
    public void onRoundEnded(RoundEndedEvent e) {
        System.out.print("Gun: ");
        System.out.println(GUNS.get(MoveUtils.getMostVisitedBin(SCORES)).getName());

        for (int i = 0; i < GUNS.size(); i++) {
            System.out.print(GUNS.get(i).getName() + " hit rate: ");
            System.out.println(SCORES[i] / wavesPassed);
        }
    }// </editor-fold>

}
