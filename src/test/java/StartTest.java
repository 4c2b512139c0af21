/*
 * Checks that after the splash the main menu shows its full layout, exit four 52-pixel steps below
 * play.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashGivesWayToMainMenu() throws Exception {
		MenuScreen menu = Host.mainMenu();
		assertNotNull(menu.background);
		assertFalse(menu.compactLayout);
		assertEquals(60, menu.playButton.x);
		assertEquals(70, menu.playButton.y);
		assertEquals(70 + 4 * 52, menu.exitButton.y);
	}
}
