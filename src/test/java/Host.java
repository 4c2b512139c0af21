import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, headless, the way the phone's host does, and touches its
 * canvas as a player would.
 */
final class Host {

	static GameCanvas canvas;

	static GameCanvas start() throws Exception {
		// The emulator starts once per JVM, and every later test reuses this canvas and whatever
		// state it was left in.
		if (canvas == null) {
			// The tests read NinjaMidlet.instance directly, so the MIDlet must load in the system
			// class loader. The 240x400 screen matches the tests' coordinates, where 120, 200 is
			// the centre.
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "400", "NinjaMidlet" });
			// The canvas is created asynchronously, so it is polled for.
			waitFor(() -> NinjaMidlet.instance != null && NinjaMidlet.instance.canvas != null);
			canvas = NinjaMidlet.instance.canvas;
		}
		return canvas;
	}

	/** Waits until the splash has given way to the main menu. */
	static MenuScreen mainMenu() throws Exception {
		start();
		// State 0 with menuState 1 is the main menu, reached once the splash has finished.
		waitFor(() -> state() == 0 && canvas.menuScreen.menuState == 1);
		return canvas.menuScreen;
	}

	/** Play on the main menu, then a touch on the ready prompt: play is running. */
	static void play() throws Exception {
		click(mainMenu().playButton);
		touch(120, 200, 120, 200);
	}

	static int state() throws Exception {
		return ((Integer) get(canvas, "state")).intValue();
	}

	static void waitForState(int state) throws Exception {
		waitFor(() -> state() == state);
	}

	static void click(Button button) {
		// Taps 10 pixels below the button's top edge, at its horizontal middle.
		touch(button.x + button.width / 2, button.y + 10, button.x + button.width / 2, button.y + 10);
	}

	static void touch(int x, int y, int toX, int toY) {
		canvas.pointerPressed(x, y);
		// A drag is sent only when the end point differs, so equal points make a plain tap.
		if (toX != x || toY != y)
			canvas.pointerDragged(toX, toY);
		canvas.pointerReleased(toX, toY);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * Reads private fields; only fields declared on the owner's own class are found.
	 */
	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}
}
