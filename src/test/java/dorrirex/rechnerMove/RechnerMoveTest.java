/*
 * Drives RechnerMove with a StillRobot and scripted scans to check when an enemy energy drop
 * yields a wave, where that wave is aimed, how its bins rank positions, and that painting works.
 */
package dorrirex.rechnerMove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dorrirex.StillRobot;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import robocode.ScannedRobotEvent;

public class RechnerMoveTest {

    /**
     * The enemy stands still due east at 300 px, at (700, 300) from the middle; only its energy
     * changes between calls.
     */
    static void scanEnemyWith(RechnerMove move, double energy) {
        move.onScannedRobot(new ScannedRobotEvent("enemy", energy, Math.PI / 2, 300, 0, 0, false));
    }

    @Test
    public void firstWaveComesOnceTwoScansAreStoredAndIsPainted() {
        RechnerMove move = new RechnerMove(new StillRobot());
        move.run();
        Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();
        move.onPaint(g);

        scanEnemyWith(move, 98);
        scanEnemyWith(move, 96);
        assertEquals(0, move.waves.size());

        scanEnemyWith(move, 94);
        assertEquals(1, move.waves.size());
        move.onPaint(g);
    }

    @Test
    public void waveStartsWhereWeStoodWhenTheEnemyFired() {
        StillRobot robot = new StillRobot();
        RechnerMove move = new RechnerMove(robot);
        move.run();

        scanEnemyWith(move, 100);
        // We move 10 px between scans and the drop shows at the third scan, yet the wave must be
        // aimed at (400, 300), where we stood at the first.
        robot.y = 310;
        scanEnemyWith(move, 100);
        robot.y = 320;
        scanEnemyWith(move, 98);

        assertEquals(new Point2D.Double(400, 300), move.waves.get(0).enemyLocation);
    }

    @Test
    public void waveReachingUsStillRanksPositionsByItsBins() {
        RechnerMove move = new RechnerMove(new StillRobot());
        move.run();
        scanEnemyWith(move, 100);

        // Fired from the enemy at (700, 300), its front is on our center.
        Wave w = new Wave(2, new Point2D.Double(700, 300), new Point2D.Double(400, 300), 1);
        double[] bins = new double[move.BINS];
        for (int i = 0; i < bins.length; i++) {
            bins[i] = i;
        }
        w.setBins(bins);
        w.distanceTraveled = 300;
        move.waves.add(w);

        // Bin values rise with the index, so the point 50 px below us must fall on a lower bin
        // than the point 50 px above.
        assertTrue(move.waveSurfing.getDanger(new Point2D.Double(400, 250)) < move.waveSurfing.getDanger(new Point2D.Double(400, 350)));
    }
}
