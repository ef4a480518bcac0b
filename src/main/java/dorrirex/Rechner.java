package dorrirex;

import dorrirex.rechnerGun.RechnerGun;
import dorrirex.rechnerMove.RechnerMove;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * The robot that Robocode starts. Robocode makes a new one every round, so the movement and the
 * gun are kept for the whole battle and pointed at each round's robot.
 */
public class Rechner extends AdvancedRobot {

    static RechnerMove move;
    static RechnerGun gun;

    @Override
    public void run() {
        if (move == null) {
            move = new RechnerMove(this);
            gun = new RechnerGun(this);
        }
        move.robot = this;
        gun.robot = this;
        move.run();
        gun.run();

        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);

        while (true) {
            if (getRadarTurnRemainingRadians() == 0) {
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            }
            execute();
        }
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        // Radar lock: turn twice the offset, so the radar sweeps past the enemy every turn.
        setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(getHeadingRadians() + e.getBearingRadians() - getRadarHeadingRadians()));

        move.onScannedRobot(e);
        gun.onScannedRobot(e);
    }

    @Override
    public void onHitByBullet(HitByBulletEvent e) {
        move.onHitByBullet(e);
    }

    @Override
    public void onBulletHit(BulletHitEvent e) {
        gun.onBulletHit(e);
    }

    @Override
    public void onPaint(Graphics2D g) {
        move.onPaint(g);
    }

    @Override
    public void onRoundEnded(RoundEndedEvent e) {
        move.onRoundEnded(e);
        gun.onRoundEnded(e);
    }
}
