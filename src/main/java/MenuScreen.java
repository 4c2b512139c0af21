/*
 * Holds the menu's images, buttons and layout, and persists the sound and vibration settings as
 * one record in a RecordStore. setScreen is the single way to switch screens: it loads what the
 * target needs, records it in menuState and asks the canvas to tick. activateSelected turns the
 * highlighted entry into a screen switch or a canvas call. Starting a play moves the main menu to
 * a compact layout that adds a continue entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
	
	GameCanvas game;
	
	Font font;
	Image gameLogo;
	Image helpTextImage;
	Image menuLogo;
	Image background;
	Image aboutLogo;
	
	int menuState;
	int screenWidth;
	int screenHeight;
	
	/**
	 * Set once a game is started from the menu; layoutMenu then stacks the continue button above
	 * the others.
	 */
	boolean compactLayout;
	boolean soundOn;
	boolean vibrateOn;
	
	Button continueButton;
	Button playButton;
	Button optionButton;
	Button helpButton;
	Button aboutButton;
	Button exitButton;
	Button soundOnButton;
	Button soundOffButton;
	Button vibrateOnButton;
	Button vibrateOffButton;
	Button backButton;
	Button homeButton;
	int selectedIndex;
	Image optionTopImage;
	RecordStore settingsStore;

	public MenuScreen(GameCanvas gameCanvas) {
		soundOn = true;
		vibrateOn = true;
		selectedIndex = 1;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		game = gameCanvas;
		screenWidth = game.screenWidth;
		screenHeight = game.screenHeight;
		try {
			settingsStore = RecordStore.openRecordStore("Settings", true);
			// Settings live in record 1 only; a new store gives 1 to its first added record, which
			// the else branch creates with both settings on.
			if (settingsStore.getNumRecords() > 0) {
				byte data[] = settingsStore.getRecord(1);
				DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
				// Sound is read first and vibration second, the same order in which both writers
				// store them.
				soundOn = inputStream.readBoolean();
				vibrateOn = inputStream.readBoolean();
				inputStream.close();
			} else {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
				DataOutputStream outputStream = new DataOutputStream(byteStream);
				soundOn = true;
				vibrateOn = true;
				outputStream.writeBoolean(soundOn);
				outputStream.writeBoolean(vibrateOn);
				outputStream.flush();
				outputStream.close();
				byte[] array = byteStream.toByteArray();
				outputStream.close();
				settingsStore.addRecord(array, 0, array.length);
			}
			settingsStore.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Saves soundOn and vibrateOn over record 1, in the order the constructor reads them.
	 */
	public final void storeOptions() {
		try {
			settingsStore = RecordStore.openRecordStore("Settings", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(60);
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.writeBoolean(soundOn);
			outputStream.writeBoolean(vibrateOn);
			outputStream.close();
			byte[] array = byteStream.toByteArray();
			// setRecord needs record 1 to exist, which the constructor creates on a first run that
			// succeeds.
			settingsStore.setRecord(1, array, 0, array.length);
			settingsStore.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Releases the menu images that layoutMenu and setScreen load again when the menu comes back.
	 * helpTextImage stays, since the help screen loads it only once.
	 */
	public final void clearMenuForGame() {
		background = null;
		gameLogo = null;
		optionTopImage = null;
		menuLogo = null;
		aboutLogo = null;
	}

	public final void loadLogos() {
		try {
			menuLogo = Image.createImage("/res/menu/logo.png");
			background = Image.createImage("/res/menu/splash.jpg");
		} catch (Exception ioexception) {
			ioexception.printStackTrace();
		}
		menuState = 0;
	}

	public final void layoutMenu() {
		// The three menu images load only while background is null, as after clearMenuForGame; a
		// background still held from an earlier load skips all three.
		if (background == null)
			try {
				background = Image.createImage("/res/menu/menubg.jpg");
				gameLogo = Image.createImage("/res/menu/gamelogo.png");
				optionTopImage = Image.createImage("/res/menu/optiontop.png");
			} catch (Exception ioexception) {
				ioexception.printStackTrace();
			}
		// All buttons are built once, with continueButton as the marker; later calls only
		// reposition them.
		if (continueButton == null) {
			continueButton = new Button(0, 0, "/res/menu/continue1.png", "/res/menu/continue0.png");
			playButton = new Button(0, 0, "/res/menu/play1.png", "/res/menu/play0.png");
			optionButton = new Button(0, 0, "/res/menu/option1.png", "/res/menu/option0.png");
			helpButton = new Button(0, 0, "/res/menu/help1.png", "/res/menu/help0.png");
			aboutButton = new Button(0, 0, "/res/menu/about1.png", "/res/menu/about0.png");
			exitButton = new Button(0, 0, "/res/menu/exit1.png", "/res/menu/exit0.png");
			soundOnButton = new Button(68, 152, "/res/menu/soundon1.png", "/res/menu/soundon0.png");
			soundOffButton = new Button(68, 152, "/res/menu/soundoff1.png", "/res/menu/soundoff0.png");
			vibrateOnButton = new Button(55, 208, "/res/menu/vibrateon1.png", "/res/menu/vibrateon0.png");
			vibrateOffButton = new Button(55, 208, "/res/menu/vibrateoff1.png", "/res/menu/vibrateoff0.png");
			homeButton = new Button(screenWidth - 40, screenHeight - 40, "/res/menu/homeIcon.png", "/res/menu/homeIcon2.png");
		}
		// Each button is centred on x 120 by subtracting half its width, so a width of 100 gives x
		// 70. The compact stack starts at y 60 with 43-pixel steps to fit the continue button, and
		// the normal stack starts at y 70 with 52-pixel steps.
		if (compactLayout) {
			continueButton.setPosition(120 - (continueButton.width >> 1), 60);
			playButton.setPosition(120 - (playButton.width >> 1), continueButton.y + 43);
			optionButton.setPosition(120 - (optionButton.width >> 1), playButton.y + 43);
			helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.y + 43);
			aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.y + 43);
			exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.y + 43);
		} else {
			playButton.setPosition(120 - (playButton.width >> 1), 70);
			optionButton.setPosition(120 - (optionButton.width >> 1), playButton.y + 52);
			helpButton.setPosition(120 - (helpButton.width >> 1), optionButton.y + 52);
			aboutButton.setPosition(120 - (aboutButton.width >> 1), helpButton.y + 52);
			exitButton.setPosition(120 - (exitButton.width >> 1), aboutButton.y + 52);
		}
		menuState = 1;
	}

	public final void setScreen(int menuScreenId) {
		switch (menuScreenId) {
		case 0:
			loadLogos();
			break;

		case 1:
			layoutMenu();
			break;

		// Screens 2 and 3, and any id without its own case, are only recorded in menuState below.
		case 2:
		default:
			break;

		case 4:
			// The help button is built once; Button(int) leaves images null, so it paints its
			// label, here the help text, at its own origin.
			if (backButton == null) {
				try {
					helpTextImage = Image.createImage("/res/menu/helpText.png");
				} catch (Exception ex) {
				}
				backButton = new Button(screenWidth - 250);
				backButton.labelX = backButton.x;
				backButton.labelY = backButton.y;
				backButton.label = "Hoopla is traditional fair ground game. Now enjoy the same fun in an urban setting.\n\n Drop the tyres on top of each other to score maximum points.\n You loose your tyre if it falls out of the pile.\nLoosing four tyres will cost you the game.\nAs the game progresses the tyre will swing faster.\n\nCONTROLS:\nTap/Touch on screen to drop the tyre.";
			}
			break;

		case 5:
			try {
				aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
			} catch (Exception ioexception1) {
				ioexception1.printStackTrace();
			}
			break;

		case 7:
			// Id 7 starts a play: the menu switches to the compact layout for later visits, then
			// the canvas state is set and the game reset before the tick below.
			compactLayout = true;
			game.setState(5);
			game.resetGame();
			break;
		}
		// Set after the switch, so it takes precedence over the value that loadLogos or layoutMenu
		// stored.
		menuState = menuScreenId;
		game.tick();
	}

	void activateSelected() {
		// Entries 1 to 4 go through setScreen, entries 0, 5 and 6 call straight into the canvas or
		// midlet, and any other index does nothing.
		switch (selectedIndex) {
		case 0:
			game.showContinuePrompt();
			return;

		case 1:
			setScreen(7);
			return;

		case 2:
			setScreen(3);
			return;

		case 3:
			setScreen(4);
			return;

		case 4:
			setScreen(5);
			return;

		case 5:
			game.midlet.exitGame();
			return;

		case 6:
			game.openPlatformLink();
			break;

		default:
			break;
		}
	}
}
