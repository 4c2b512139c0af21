/*
 * Drives a ProjectileManager by hand, one update per frame, checking positions from start point,
 * heading and speed, freed slots and the life boost.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class ProjectileManagerTest {

	@Test
	public void attacksFlyAndFreeTheirSlots() throws Exception {
		GameCanvas game = Host.start();
		ProjectileManager pm = new ProjectileManager(game, 95, 168);
		pm.spawnPattern(0, false, -30, 100, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0);
		// One frame adds speed 10 to travelled; heading 0 moves only along x, from -30 to -20.
		pm.update();
		assertEquals(-20, pm.projectileSprites[0].getX());
		assertEquals(100, pm.projectileSprites[0].getY());
		// Slot A stays taken until x passes screenWidth + 20, when update frees it.
		while (pm.projectileSprites[0].getX() <= game.screenWidth + 20) {
			assertFalse(pm.slotA);
			pm.update();
		}
		assertTrue(pm.slotA);

		// Staggered pattern 1: projectile 1 starts at 255 heading 180 but waits 10 frames.
		pm.spawnPattern(1, true, -30, 100, 0, 10, 255, 150, 180, 10, 0, 0, 0, 0);
		for (int i = 0; i < 10; i++)
			pm.update();
		// Ten frames move projectile 0 by 100 to 70, while projectile 1 only uses up its delay.
		assertEquals(70, pm.projectileSprites[0].getX());
		assertEquals(255, pm.projectileSprites[1].getX());
		assertFalse(pm.slotB);
		pm.update();
		assertEquals(245, pm.projectileSprites[1].getX());

		pm.spawnWave(9, 10, true);
		// Projectile 3 moves six frames (255 - 60 = 195), 4 waits five then moves once (245), 5
		// still waits; y is 168 + 5 = 173 for head, 168 + 50 = 218 for legs.
		for (int i = 0; i < 6; i++)
			pm.update();
		assertEquals(195, pm.projectileSprites[3].getX());
		assertEquals(245, pm.projectileSprites[4].getX());
		assertEquals(255, pm.projectileSprites[5].getX());
		assertEquals(173, pm.projectileSprites[3].getY());
		assertEquals(218, pm.projectileSprites[4].getY());
		assertEquals(173, pm.projectileSprites[5].getY());
		assertFalse(pm.slotD || pm.slotE || pm.slotF);
		// Every projectile goes idle, so all six slot flags turn true.
		pm.reset();
		assertTrue(pm.slotA && pm.slotB && pm.slotC && pm.slotD && pm.slotE && pm.slotF);
	}

	@Test
	public void lifeBoostFliesInAndGivesALifeBackNeverAboveThree() throws Exception {
		GameCanvas game = Host.start();
		ProjectileManager pm = new ProjectileManager(game, 95, 168);
		for (int i = 0; i < 200; i++)
			pm.update();
		assertTrue(pm.lifeBoost.active);

		Player2 figure = new Player2(95, 168);
		figure.setState(0);
		Sprite sprite = figure.standingSprites[0];
		// Both boost frames sit over the figure, so the current frame collides whichever it is.
		for (int i = 0; i < 2; i++)
			pm.lifeBoost.lifeBoostSprites[i].setPosition(100, 180);
		Host.set(game, "lives", Integer.valueOf(2));
		// A null sprite returns early, leaving the boost active.
		pm.trackTarget(null, 1000, 1000);
		assertTrue(pm.lifeBoost.active);
		// Meeting the figure takes the boost and raises lives from 2 to 3.
		pm.trackTarget(sprite, 95, 168);
		assertFalse(pm.lifeBoost.active);
		assertEquals(3, Host.get(game, "lives"));
		pm.lifeBoost.active = true;
		// A pickup at three lives leaves lives at 3.
		pm.trackTarget(sprite, 95, 168);
		assertEquals(3, Host.get(game, "lives"));
	}
}
