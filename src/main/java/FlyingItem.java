/*
 * Animates a two-frame life-boost item that waits off screen, then flies in from the left edge
 * toward a point near the launch position given to the constructor. update runs once per tick:
 * while idle it counts up to maxSteps, then picks a random start height and aims at that point
 * with integer trig lookups. It then moves the item several units per tick until it leaves the
 * screen margin, and paint draws it only while active.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FlyingItem {

	Sprite lifeBoostSprites[];
	int currentFrame;
	private int spriteCount;

	private int angle;
	private int posX;
	private int posY;
	private int startX;
	private int startY;
	private int steps;
	private int travelled;
	boolean active;
	private int maxSteps;
	private int launchX;
	private int launchY;

	private int screenWidth;
	private int screenHeight;
	private int timer;
	private Random random;

	/**
	 * Fixed-point sines with 14 fractional bits, matching the >> 14 shifts in update.
	 */
	private static short sineTable[] = { 0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138,
			6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982,
			12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396,
			15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384 };

	private static short tangentTable[] = { 0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522,
			544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024 };

	public FlyingItem(int i, int j) {
		screenWidth = 240;
		screenHeight = 400;
		random = new Random();
		spriteCount = 2;
		loadSprites();
		maxSteps = 200;
		startX = posX = -100;
		startY = posY = -100;
		steps = 0;
		active = false;
		travelled = 0;
		launchX = i;
		launchY = j;
	}

	private void loadSprites() {
		if (lifeBoostSprites == null) {
			lifeBoostSprites = new Sprite[spriteCount];
			int i = 0;
			try {
				for (; i < spriteCount; i++)
					lifeBoostSprites[i] = new Sprite(Image.createImage("/res/game/lifeboost" + i + ".png"));

			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void update() {
		if (active) {
			timer = 0;
			if (currentFrame == 0)
				currentFrame = 1;
			else if (currentFrame == 1) {
				currentFrame = 0;
			}
		} else {
			timer++;
			if (timer >= maxSteps) {
				int targetY = randomRange(0, 350);
				int centerX = launchX + 15;
				int centerY = launchY + 20;
				int edgeX = -30;
				int fromX = centerX;
				int angleDeg = 0;
				int dx = Math.abs(fromX - edgeX);
				int dy = Math.abs(centerY - targetY);
				// arctangent via lookup of the ratio scaled by 1024
				int ratio = 0;
				if (dx != 0 && dy != 0) {
					if (dx >= dy)
						ratio = (dy << 10) / dx;
					else
						ratio = (dx << 10) / dy;
				}
				switch (ratio) {
				case 0:
					angleDeg = ratio;
					break;

				case 1024:
					angleDeg = 45;
					break;

				default:
					int index;
					// Each band starts the search at a table index whose entry is not above the
					// ratio, and the loop walks to the first entry at or above it; for example, dx
					// 200 and dy 100 give ratio 512, which starts at 19 and stops at 27.
					if (ratio < 181)
						index = 1;
					else if (ratio < 353)
						index = 10;
					else if (ratio < 544)
						index = 19;
					else if (ratio < 772)
						index = 28;
					else
						index = 37;
					for (; ratio > tangentTable[index]; index++)
						;
					angleDeg = index;
					break;
				}
				// Folds the angle into the full circle: 90 minus it for paths steeper than 45
				// degrees, 180 minus it when the centre lies left of the edge point, and 360 minus
				// it when the centre lies above the start, since screen y grows downward.
				if (dx < dy)
					angleDeg = 90 - angleDeg;
				if (fromX < -30)
					angleDeg = 180 - angleDeg;
				if (centerY < targetY)
					angleDeg = 360 - angleDeg;
				// randomRange excludes its upper bound, so the heading is jittered by -25 to 9
				// degrees, the speed is 6 or 7 units per tick, and the next idle wait is 350 to
				// 549 ticks.
				int launchAngle = angleDeg + randomRange(-25, 10);
				int speed = randomRange(6, 8);
				int duration = randomRange(350, 550);
				active = true;
				maxSteps = duration;
				posX = -30;
				startX = -30;
				posY = targetY;
				startY = targetY;
				angle = launchAngle;
				steps = speed;
				travelled = 0;
			}
		}
		if (steps > 0 && active) {
			for (int i = 0; i < steps;) {
				i++;
				travelled++;
				// Each position is recomputed from the start point and the total distance
				// travelled rather than accumulated; sine(90 - angle) supplies the cosine.
				posX = startX + (travelled * sine(90 - angle) >> 14);
				posY = startY + (travelled * sine(angle) >> 14);
				// Leaving the margin around the screen ends the flight, and setting steps to 0
				// also ends this loop.
				if (posX > screenWidth + 20 || posX < -40 || posY > screenHeight + 20 || posY < -40) {
					steps = 0;
					active = false;
				}
			}
		}
		lifeBoostSprites[currentFrame].setPosition(posX, posY);
	}

	public final void paint(Graphics g) {
		if (active) {
			lifeBoostSprites[currentFrame].paint(g);
		}
	}

	private int randomRange(int i, int j) {
		return i + Math.abs(random.nextInt()) % (j - i);
	}

	/**
	 * Brings any angle into 0 to 360 and folds it onto the first-quadrant table by symmetry; for
	 * example, -30 becomes 330 and returns -sineTable[30].
	 */
	private static int sine(int i) {
		if (i < 0)
			i = i % 360 + 360;
		else if (i > 360)
			i %= 360;
		if (i < 91)
			return sineTable[i];
		if (i < 181)
			return sineTable[180 - i];
		if (i < 271)
			return -sineTable[i - 180];
		else
			return -sineTable[360 - i];
	}
}
