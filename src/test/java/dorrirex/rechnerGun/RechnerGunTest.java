/*
 * Feeds RechnerGun 300 scans of an enemy circling a still robot at 200 px, then checks that the
 * gun leads it and that both guns scored.
 */
package dorrirex.rechnerGun;

import static org.junit.Assert.assertTrue;

import dorrirex.StillRobot;

import org.junit.Test;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class RechnerGunTest {

    @Test
    public void learnsToLeadAnEnemyCirclingClockwise() {
        StillRobot robot = new StillRobot();
        RechnerGun gun = new RechnerGun(robot);
        gun.run();

        double bearing = 0;
        for (int time = 0; time < 300; time++) {
            // 8 px a turn at 200 px is 0.04 rad a turn; a heading of bearing plus 90 degrees gives
            // lateral velocity +8, clockwise.
            bearing = Utils.normalRelativeAngle(bearing + 8.0 / 200);
            gun.onScannedRobot(new ScannedRobotEvent("enemy", 100, bearing, 200, bearing + Math.PI / 2, 8, false));
        }

        // Each wave passes about 15 turns after it left, when the enemy is 0.6 rad further on.
        double lead = Utils.normalRelativeAngle(robot.gunTurn - bearing);
        assertTrue("lead " + lead, lead > 0.4 && lead < 0.8);
        assertTrue(gun.SCORES[0] > 200 && gun.SCORES[1] > 200);
    }
}
