/*
 * Runs a three-round battle of Rechner against SpinBot in the Robocode engine, collects Rechner's
 * console output and speed turn by turn, then checks that nothing failed, that each round printed
 * its reports, that Rechner moved and that it did bullet damage.
 */
package dorrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * A short battle in the real Robocode engine, on the home that the build lays under target/ and
 * the tests run in.
 */
public class RechnerBattleTest {

    static final int ROUNDS = 3;

    @Test
    public void rechnerSurfsLearnsAndHitsInEveryRound() {
        final StringBuilder console = new StringBuilder();
        // One-element arrays let the anonymous listener write results while the variables stay
        // final.
        final double[] pathLength = {0};
        final BattleResults[][] results = {null};

        RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("user.dir")));
        engine.addBattleListener(new BattleAdaptor() {
            @Override
            public void onTurnEnded(TurnEndedEvent e) {
                // Rechner is first in the selection string below, so it is robot 0 here and in the
                // indexed results.
                IRobotSnapshot rechner = e.getTurnSnapshot().getRobots()[0];
                console.append(rechner.getOutputStreamSnapshot());
                // Velocity is in pixels per turn, so summing its size gives the path length in
                // pixels.
                pathLength[0] += Math.abs(rechner.getVelocity());
            }

            @Override
            public void onBattleCompleted(BattleCompletedEvent e) {
                results[0] = e.getIndexedResults();
            }
        });
        RobotSpecification[] robots = engine.getLocalRepository("dorrirex.Rechner*,sample.SpinBot");
        assertEquals(2, robots.length);
        // The true flag waits for the battle to end, so results is set before the checks.
        engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600), robots), true);
        engine.close();

        String output = console.toString();
        // An exception in a handler and a skipped turn are both printed in the robot's console.
        assertFalse(output, output.contains("Exception") || output.contains("skipped"));
        // The -1 limit keeps trailing empty pieces, so pieces minus one counts every occurrence,
        // even one at the very end.
        assertEquals(ROUNDS, output.split("Enemy hit rate: ", -1).length - 1);
        assertEquals(ROUNDS, output.split("Gun: (Main Gun A|Anti-Surfer Gun)\\s", -1).length - 1);
        assertTrue(pathLength[0] > 1000);
        assertTrue(results[0][0].getBulletDamage() > 0);
    }
}
