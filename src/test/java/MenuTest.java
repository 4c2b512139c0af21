/*
 * Exercises the main menu through taps: option toggles, which reach storage only when Home is
 * pressed, and the help and about screens, both before and after a game.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {

	@Test
	public void optionsAreStoredOnlyThroughHome() throws Exception {
		MenuScreen menu = Host.mainMenu();
		boolean sound = menu.soundOn;
		boolean vibrate = menu.vibrateOn;
		Host.click(menu.optionButton);
		assertEquals(3, menu.menuState);
		// The button matching each current setting is tapped, and the asserts below expect that
		// tap to invert it.
		Host.click(sound ? menu.soundOnButton : menu.soundOffButton);
		Host.click(vibrate ? menu.vibrateOnButton : menu.vibrateOffButton);
		assertEquals(!sound, menu.soundOn);
		assertEquals(!vibrate, menu.vibrateOn);
		Host.click(menu.homeButton);
		assertEquals(1, menu.menuState);
		// A new MenuScreen reads the stored options, so it shows whether Home saved both toggles.
		MenuScreen restarted = new MenuScreen(Host.canvas);
		assertEquals(!sound, restarted.soundOn);
		assertEquals(!vibrate, restarted.vibrateOn);

		Host.click(menu.optionButton);
		// Sound is toggled back but Home is not pressed, so a fresh MenuScreen must still see the
		// value saved above.
		Host.click(menu.soundOn ? menu.soundOnButton : menu.soundOffButton);
		assertEquals(sound, menu.soundOn);
		assertEquals(!sound, new MenuScreen(Host.canvas).soundOn);
		Host.click(menu.homeButton);
	}

	@Test
	public void helpAndAboutOpenAndReturnHomeAlsoAfterAGame() throws Exception {
		openHelpAndAbout();
		Host.play();
		assertEquals(1, Host.state());
		Host.click((Button) Host.get(Host.canvas, "homeButton"));
		assertEquals(0, Host.state());
		// Home during play leads to the compact menu, where help and about must still open and
		// return.
		assertTrue(Host.canvas.menuScreen.compactLayout);
		openHelpAndAbout();
	}

	private void openHelpAndAbout() throws Exception {
		MenuScreen menu = Host.mainMenu();
		assertNotNull(menu.background);
		assertNotNull(menu.gameLogo);
		Host.click(menu.helpButton);
		assertEquals(4, menu.menuState);
		assertNotNull(menu.helpTextImage);
		Host.click(menu.homeButton);
		assertEquals(1, menu.menuState);
		Host.click(menu.aboutButton);
		assertEquals(5, menu.menuState);
		assertNotNull(menu.aboutLogo);
		Host.click(menu.homeButton);
		assertEquals(1, menu.menuState);
	}
}
