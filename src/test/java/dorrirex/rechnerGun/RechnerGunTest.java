package dorrirex.rechnerGun;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class RechnerGunTest {

    /**
     * A robot standing still in the middle of an 800 x 600 field, heading and gun north, outside
     * any battle. Its gun stays hot, so it only aims.
     */
    static class AimingRobot extends AdvancedRobot {
        double gunTurn;

        public double getX() { return 400; }
        public double getY() { return 300; }
        public double getHeadingRadians() { return 0; }
        public double getGunHeadingRadians() { return 0; }
        public double getGunHeat() { return 1; }
        public double getBattleFieldWidth() { return 800; }
        public double getBattleFieldHeight() { return 600; }
        public void setTurnGunRightRadians(double radians) { gunTurn = radians; }
    }

    @Test
    public void learnsToLeadAnEnemyCirclingClockwise() {
        AimingRobot robot = new AimingRobot();
        RechnerGun gun = new RechnerGun(robot);
        gun.run();

        double bearing = 0;
        for (int time = 0; time < 300; time++) {
            bearing = Utils.normalRelativeAngle(bearing + 8.0 / 200);
            gun.onScannedRobot(new ScannedRobotEvent("enemy", 100, bearing, 200, bearing + Math.PI / 2, 8, false));
        }

        // Each wave passes about 15 turns after it left, when the enemy is 0.6 rad further on.
        double lead = Utils.normalRelativeAngle(robot.gunTurn - bearing);
        assertTrue("lead " + lead, lead > 0.4 && lead < 0.8);
        assertTrue(gun.SCORES[0] > 200 && gun.SCORES[1] > 200);
    }
}
