package dorrirex;

import robocode.AdvancedRobot;

/**
 * A robot standing still in the middle of an 800 x 600 field, heading and gun north, outside any
 * battle. Its gun stays hot, so it only aims: the last gun turn asked for is kept.
 */
public class StillRobot extends AdvancedRobot {
    public double gunTurn;

    public double getX() { return 400; }
    public double getY() { return 300; }
    public double getVelocity() { return 0; }
    public double getHeadingRadians() { return 0; }
    public double getGunHeadingRadians() { return 0; }
    public double getGunHeat() { return 1; }
    public double getBattleFieldWidth() { return 800; }
    public double getBattleFieldHeight() { return 600; }
    public void setMaxVelocity(double velocity) { }
    public void setTurnRightRadians(double radians) { }
    public void setAhead(double distance) { }
    public void setTurnGunRightRadians(double radians) { gunTurn = radians; }
}
