import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The six projectiles and the life boost. Projectiles 0 to 2 (slots A, B, C) fly the aimed
 * patterns, 3 to 5 (slots D, E, F) the level waves. A slot flag is true while its projectile is
 * idle.
 */
public final class ProjectileManager {

	boolean slotA, slotB, slotC, slotD, slotE, slotF;

	private GameCanvas game;
	private int anchorX;
	private int anchorY;
	FlyingItem lifeBoost;

	Sprite projectileSprites[];
	private int startX[];
	private int startY[];
	private int heading[];
	private int speed[];
	private int travelled[];
	// frames left before a waiting projectile starts to move
	private int delay[];
	/**
	 * True from launch until the projectile leaves the screen, hits the player or reset runs.
	 */
	private boolean busy[];

	public ProjectileManager(GameCanvas gameCanvas, int x, int y) {
		game = gameCanvas;
		anchorX = x;
		anchorY = y;
		projectileSprites = new Sprite[6];
		startX = new int[6];
		startY = new int[6];
		heading = new int[6];
		speed = new int[6];
		travelled = new int[6];
		delay = new int[6];
		busy = new boolean[6];
		try {
			Image image = Image.createImage("/res/game/shuriken.png");
			for (int i = 0; i < 6; i++)
				projectileSprites[i] = new Sprite(image);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		lifeBoost = new FlyingItem(x, y);
		// Starts with every slot idle and the life boost inactive.
		reset();
	}

	public final void reset() {
		for (int i = 0; i < 6; i++)
			busy[i] = false;
		lifeBoost.active = false;
		updateSlots();
	}

	/**
	 * Pattern 0 launches projectile 1, 1 launches 1 and 2, 2 launches 1, 2 and 3. When staggered,
	 * each later projectile starts 10 frames after the one before.
	 */
	public final void spawnPattern(int pattern, boolean staggered, int x1, int y1, int heading1, int speed1, int x2, int y2, int heading2, int speed2, int x3, int y3,
			int heading3, int speed3) {
		// With staggering, the delays are 0, 10 and 20 frames.
		int step = staggered ? 10 : 0;
		launch(0, x1, y1, heading1, speed1, 0);
		if (pattern >= 1)
			launch(1, x2, y2, heading2, speed2, step);
		if (pattern >= 2)
			launch(2, x3, y3, heading3, speed3, step * 2);
		updateSlots();
	}

	/**
	 * Three level projectiles, 5 frames apart: wave 7 at leg height, 8 at head height, 9 head,
	 * legs, head.
	 */
	public final void spawnWave(int wave, int waveSpeed, boolean fromRight) {
		// Waves start just off the right edge heading 180, or off the left edge heading 0.
		int x = fromRight ? 255 : -30;
		int direction = fromRight ? 180 : 0;
		// With anchorY 168, head height is 173 and leg height is 218.
		int head = anchorY + 5;
		int legs = anchorY + 50;
		for (int i = 0; i < 3; i++) {
			// && binds tighter than ||, so wave 7 is all legs, wave 9 puts only the middle
			// projectile at the legs, and any other wave is all head.
			int y = wave == 7 || wave == 9 && i == 1 ? legs : head;
			launch(3 + i, x, y, direction, waveSpeed, i * 5);
		}
		updateSlots();
	}

	/**
	 * Sets the position at once, so a waiting projectile sits at its start point until its delay
	 * runs out.
	 */
	private void launch(int i, int x, int y, int angle, int v, int wait) {
		busy[i] = true;
		startX[i] = x;
		startY[i] = y;
		heading[i] = angle;
		speed[i] = v;
		travelled[i] = 0;
		delay[i] = wait;
		projectileSprites[i].setPosition(x, y);
	}

	public final void update() {
		for (int i = 0; i < 6; i++) {
			if (!busy[i])
				continue;
			// A waiting projectile keeps its slot busy but neither moves, paints nor collides.
			if (delay[i] > 0) {
				delay[i]--;
				continue;
			}
			travelled[i] += speed[i];
			// sine(90 - heading) serves as the cosine, and sine values are scaled by 2^14, so ">>
			// 14" yields pixels. At heading 0 and speed 10, one frame moves x from -30 to -20; at
			// heading 180, from 255 to 245.
			int x = startX[i] + (travelled[i] * GameCanvas.sine(90 - heading[i]) >> 14);
			int y = startY[i] + (travelled[i] * GameCanvas.sine(heading[i]) >> 14);
			projectileSprites[i].setPosition(x, y);
			// The bounds are 40 pixels before the top and left edges and 20 past the far ones. A
			// start of -30 therefore survives, and so does 255 on a 240-wide screen, whose limit
			// is 260.
			if (x > game.screenWidth + 20 || x < -40 || y > game.screenHeight + 20 || y < -40)
				busy[i] = false;
		}
		updateSlots();
		lifeBoost.update();
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < 6; i++)
			if (isMoving(i))
				projectileSprites[i].paint(g);
		lifeBoost.paint(g);
	}

	/**
	 * A moving projectile that meets the player's sprite costs a life; the life boost gives one
	 * back.
	 */
	public final void trackTarget(Sprite sprite, int x, int y) {
		// A null target is ignored.
		if (sprite == null)
			return;
		// This moves the caller's sprite to x, y before the tests.
		sprite.setPosition(x, y);
		for (int i = 0; i < 6; i++) {
			// Each overlapping projectile is freed and costs a life, so several hits in one call
			// cost several lives.
			if (isMoving(i) && projectileSprites[i].collidesWith(sprite, true)) {
				busy[i] = false;
				updateSlots();
				game.loseLife();
			}
		}
		// Only the boost's current frame is tested for overlap.
		if (lifeBoost.active && lifeBoost.lifeBoostSprites[lifeBoost.currentFrame].collidesWith(sprite, true)) {
			lifeBoost.active = false;
			game.addLife();
		}
	}

	private boolean isMoving(int i) {
		return busy[i] && delay[i] == 0;
	}

	/**
	 * The slot flags mirror busy and must be refreshed after every change to it.
	 */
	private void updateSlots() {
		slotA = !busy[0];
		slotB = !busy[1];
		slotC = !busy[2];
		slotD = !busy[3];
		slotE = !busy[4];
		slotF = !busy[5];
	}
}
