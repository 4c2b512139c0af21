/*
 * Plays through touches on the canvas, checking that the clock pauses while the menu shows, swipe
 * and tap moves, and hits that cost lives until game over.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {

	@Test
	public void clockRunsOnlyDuringPlayAndHomePauses() throws Exception {
		Host.play();
		assertEquals(1, Host.state());
		Host.waitFor(() -> elapsed() >= 1000);
		Host.click((Button) Host.get(Host.canvas, "homeButton"));
		assertEquals(0, Host.state());
		assertTrue(Host.canvas.menuScreen.compactLayout);
		int paused = elapsed();
		// If the clock ran in the menu, elapsed would grow by about 2000 here and fail the check
		// below.
		Thread.sleep(2000);
		Host.click(Host.canvas.menuScreen.continueButton);
		// Continue leads to state 5, the ready prompt; a touch there resumes play, state 1.
		assertEquals(5, Host.state());
		Host.touch(120, 200, 120, 200);
		assertEquals(1, Host.state());
		assertTrue(elapsed() - paused < 1000);

		// Losing visibility also leaves play for the compact menu.
		Host.canvas.hideNotify();
		assertEquals(0, Host.state());
		assertTrue(Host.canvas.menuScreen.compactLayout);
	}

	@Test
	public void swipesAndTapMoveTheFigure() throws Exception {
		Host.play();
		Player2 player = Host.canvas.player;
		// Each row is a touch end point from the centre (120, 200) and the state it should give:
		// left 4, right 5, up 3, down 1, tap 2; 50 right and 50 down also gives 5.
		int[][] moves = { { 60, 200, 4 }, { 180, 200, 5 }, { 120, 140, 3 }, { 120, 260, 1 }, { 120, 200, 2 }, { 170, 250, 5 } };
		for (int i = 0; i < moves.length; i++) {
			// Each move starts from state 0.
			player.setState(0);
			Host.touch(120, 200, moves[i][0], moves[i][1]);
			assertEquals(moves[i][2], player.state);
		}
		Host.click((Button) Host.get(Host.canvas, "homeButton"));
	}

	@Test
	public void hitsCostLivesUntilGameOverOffersAgainAndMenu() throws Exception {
		Host.play();
		ProjectileManager projectiles = (ProjectileManager) Host.get(Host.canvas, "projectiles");
		int y = Host.canvas.player.originY + 30;
		// One projectile from x = -30, heading 0 at speed 10, crosses the figure's height and
		// takes lives from 3 to 2.
		projectiles.spawnPattern(0, false, -30, y, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0);
		Host.waitFor(() -> Host.get(Host.canvas, "lives").equals(2));
		// The hit frees slot A at once.
		assertTrue(projectiles.slotA);
		// Two more hits use up the last two lives, leading to state 4, game over.
		projectiles.spawnPattern(1, false, -30, y, 0, 10, -30, y, 0, 10, 0, 0, 0, 0);
		Host.waitForState(4);
		// Waits until the death timer passes 30 before tapping a button.
		Host.waitFor(() -> (Integer) Host.get(Host.canvas, "deathTimer") > 30);
		Host.click((Button) Host.get(Host.canvas, "againButton"));
		assertEquals(5, Host.state());
		// Again restores three lives and goes to the ready prompt.
		assertEquals(3, Host.get(Host.canvas, "lives"));

		Host.touch(120, 200, 120, 200);
		projectiles.spawnPattern(2, false, -30, y, 0, 10, 255, y, 180, 10, -30, y, 0, 10);
		Host.waitForState(4);
		Host.waitFor(() -> (Integer) Host.get(Host.canvas, "deathTimer") > 30);
		Host.click((Button) Host.get(Host.canvas, "menuButton"));
		assertEquals(0, Host.state());
		// Menu after game over gives the full layout, unlike Home during play.
		assertFalse(Host.canvas.menuScreen.compactLayout);
	}

	private static int elapsed() throws Exception {
		return ((Integer) Host.get(Host.canvas, "elapsedMs")).intValue();
	}
}
