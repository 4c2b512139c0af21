/*
 * Drives the main menu's exit button and checks that MicroEmulator no longer reports the game's
 * MIDlet as current.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		MenuScreen menu = Host.mainMenu();
		assertSame(NinjaMidlet.instance, MIDletBridge.getCurrentMIDlet());
		Host.click(menu.exitButton);
		assertNotSame(NinjaMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
