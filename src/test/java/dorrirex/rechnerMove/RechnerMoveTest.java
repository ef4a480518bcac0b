package dorrirex.rechnerMove;

import static org.junit.Assert.assertEquals;

import dorrirex.StillRobot;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import robocode.ScannedRobotEvent;

public class RechnerMoveTest {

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
