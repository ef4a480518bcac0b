package dorrirex.rechnerMove;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

public class RechnerMoveTest {

    /**
     * A robot standing still in the middle of an 800 x 600 field, outside any battle.
     */
    static class StillRobot extends AdvancedRobot {
        public double getX() { return 400; }
        public double getY() { return 300; }
        public double getVelocity() { return 0; }
        public double getHeadingRadians() { return 0; }
        public double getBattleFieldWidth() { return 800; }
        public double getBattleFieldHeight() { return 600; }
        public void setMaxVelocity(double velocity) { }
        public void setTurnRightRadians(double radians) { }
        public void setAhead(double distance) { }
    }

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
}
