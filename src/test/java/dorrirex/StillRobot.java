package dorrirex;

import robocode.AdvancedRobot;

/**
 * A robot standing still on an 800 x 600 field, in the middle unless a test puts it elsewhere,
 * heading and gun north, outside any battle. Its gun stays hot, so it only aims: the last gun turn
 * asked for is kept.
 */
public class StillRobot extends AdvancedRobot {
    public double gunTurn;
    public double x = 400;
    public double y = 300;

    public double getX() { return x; }
    public double getY() { return y; }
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
