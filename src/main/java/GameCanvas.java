/*
 * Runs the game's single canvas: a background thread steps a state machine about every 50 ms and
 * requests repaints, while key and pointer callbacks on the UI thread change the same fields. The
 * state field picks the screen: 0 is the menu drawn from MenuScreen's data, 5 is the tap prompt, 1
 * is live play and 4 is the game-over summary, and setState does each screen's entry work before
 * switching. During play, wall-clock time drives a six-stage schedule that sets how often and how
 * fast ProjectileManager spawns attacks. Swipes and taps choose Player2 moves and shake the stick
 * image. Integer sine and tangent tables turn swipe vectors into angles and lengths without
 * floating point.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

//GAME CANVAS MIDLET; MAIN GAME LOOP UPDATES HERE
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Owning MIDlet, used here for the display's vibrate, platform requests, exitGame and the
     * onPlayerMove notice sent after jumps and crouches.
     */
    NinjaMidlet midlet;
    /**
     * Draws the in-game clock and the game-over time; built in the constructor before MenuScreen.
     */
    private DigitDrawer textRenderer;
    /**
     * Holds the menu layout, buttons, images and the sound and vibrate options that playHitSound,
     * loseLife and the pointer handlers read.
     */
    MenuScreen menuScreen;

    //THREAD AND ANIMATION TIME CONTROL VARIABLES
    private Thread thread;
    /**
     * Toggled only by soft keys 7 and 22 in keyPressed and cleared on each entry to state 1; while
     * set, the play tick skips all updates and holds the clock still.
     */
    private boolean paused = false;
    /**
     * frameStart is stamped at the top of each loop pass, and frameTime is how long that pass
     * took, which sizes the sleep that pads it to 50 ms.
     */
    private long frameTime, frameStart;

    //GAME & MENU CONTROL VARAIBLES
    private int frameCounter;
    //MENU SCREEN VARIABLES
    int screenWidth, screenHeight;
    /**
     * Current screen: 0 menu, 1 play, 4 game over, 5 tap prompt. It starts at 0, so the loop opens
     * on the menu splash.
     */
    private int state;

    //SCALING AND PLATFORM HELPERS
    private int designWidth; // 240
    /**
     * Design-space size, fixed at 240 by 400; read only to centre the prompt image, while other
     * layout uses fixed numbers around x 120.
     */
    private int designHeight;
    private int maxCombo=6;
    private int maxRounds=7;

    //CONTINUE AND PLAY DEATH
    private Image menuBackground,promptImage,loseImage;
    /**
     * Built once on the first entry to state 5: home sits 43 px from the real right edge, and
     * again and menu appear on the game-over screen.
     */
    private Button homeButton,againButton,menuButton;
    /**
     * Game images loaded on entering state 5; stickImage must exist before resetGame reads its
     * width.
     */
    private Image stickImage, timeIcon, lifeIcon, bloodIcon, survivedImage;

    // PLAYER & ALL SPRITES VARIABLES
    Player2 player;
    /**
     * Lives left, set to 3 by resetGame; addLife caps it at 3 and loseLife ends the game at 0 or
     * below.
     */
    private int lives;
    /**
     * restX and restY are where the stick rests; posX and posY are where it is drawn this frame,
     * nudged by the shake steps and snapped back when shaking stops. spriteOffsetY is how far
     * above the stick the player and projectile origin sit.
     */
    private int restX, restY, posX, posY,shakeYTicks,shakeXTicks,spriteOffsetY;
    /**
     * One flag per shake axis, but a single shakeDirection serves both, and every accepted swipe
     * or tap resets it to false.
     */
    private boolean shakingX,shakingY,shakeDirection;
    /**
     * Created on the first reset and reset on later ones; its slotA to slotF flags gate the spawn
     * timer.
     */
    private ProjectileManager projectiles;
    /**
     * minutes and seconds are derived from elapsedMs on every play tick; displayedSeconds counts
     * up toward seconds on the game-over screen for a rolling display.
     */
    private int minutes, seconds, displayedSeconds;
    private int elapsedMs;  // total playtime in ms
    private long lastTickMs; // wall-clock time of last state-1 tick

    // ATTACK MANAGER & ATK PATTERNS
    private int spawnTimer,spawnDelay,stage;
    /**
     * Frames spent on the game-over screen; its buttons respond only once this exceeds 30, about
     * 1.5 s at the 50 ms pace.
     */
    private int deathTimer;

    //SOUND PLAYERS
    private Player hitSound,beepSound;
    /**
     * Set by loseLife when lives reach zero; play runs 11 more ticks before state 4, whose summary
     * is drawn only while this is set.
     */
    private boolean gameOver;
    /**
     * Play ticks since gameOver was set; once past 10 the loop calls setState(4).
     */
    private int gameOverTicks;

    //TOUCH SWIPE VARIABLES
    private int touchStartX,touchStartY,touchX,touchY,swipeAngle,swipeDistance,swipeDirection; //0left 1right 2up 3down -1none
    // random pattern choice
    private int randomChoice;
    /**
     * Single generator behind randomInRange, so every spawn roll, aim jitter and direction draw
     * shares it.
     */
    private Random random;

    /**
     * Sine of each whole degree 0 to 90, scaled so that 90 gives 16384 (1 << 14); sine() folds
     * every other angle onto it, and rayLength divides by it after shifting differences left by
     * 14.
     */
    private static short[] sineTable = {
        0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406,
        3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664,
        6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630,
        9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786,
        11982, 12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583,
        13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968,
        15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897,
        15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344,
        16362, 16374, 16382, 16384
    };
    /**
     * Tangent of each whole degree 0 to 45, scaled so that 45 gives 1024 (1 << 10), matching the
     * ratio angleBetween builds with a shift of 10; angleBetween scans it upward to turn that
     * ratio into degrees.
     */
    private static short[] tangentTable = {
        0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274,
        294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568,
        591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955,
        989, 1024
    };

    //INIT GAME DATA
    public GameCanvas(NinjaMidlet midlet) {
        //RANDOM VARIABLES
        randomChoice = 0;
        random = new Random();

        // Full-screen mode is set before the size is read, so getWidth and getHeight report the
        // whole display.
        setFullScreenMode(true);

        this.midlet = midlet;

        //GET SCREEN WIDTH AND HEIGHT
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // The design size stays 240 by 400 whatever the real screen size is.
        this.designWidth = 240;
        this.designHeight = 400;
         
        // Both helpers are built here, after the screen size and midlet are stored, because
        // MenuScreen receives this canvas.
        if (menuScreen == null) { 
            if (textRenderer == null) {
                textRenderer = new DigitDrawer();
            }
            // create the menu screen
            this.menuScreen = new MenuScreen(this);
        }
         
         
        menuScreen.loadLogos();  // Load menu logo (needed for loading screen)

        // Start the game loop thread
        thread = new Thread(this);
        // The loop thread starts last, once every field its first pass reads is set; run keeps
        // looping while this field still refers to that thread.
        thread.start();

    }

    /**
     * Switches straight to the tap prompt without resetting, so lives, time and stage carry over.
     * It sets state directly rather than through setState, so the images, buttons, player and
     * projectiles from an earlier setState(5) must already exist for paint. The continue prompt
     * loads unless a prompt 457 px wide is already held, and a failed load keeps the previous
     * image.
     */
    public final void showContinuePrompt() {
        if (promptImage == null || promptImage.getWidth() != 457) {
            try {
                promptImage = Image.createImage("/res/touchToContinue.png");
            } catch (Exception e) {
            }
        }
        state = 5;
    }

    /**
     * Restores a new-game setup: start prompt, stage 1, stick centred horizontally 170 px above
     * the bottom, player and projectiles placed spriteOffsetY above the stick and 5 px left of it,
     * three lives and a zeroed clock. Example: a 240 by 400 screen with a 40 px stick gives restX
     * 100, restY 230 and an origin of (95, 168). It reads stickImage's width, so the stick must be
     * loaded first.
     */
    public final void resetGame() {
        if (promptImage == null || promptImage.getWidth() != 457) {
            try {
                promptImage = Image.createImage("/res/touchToStart.png");
            } catch (Exception e) {
            }
        }
        stage = 1;
        gameOverTicks = 0;
        gameOver = false;
        restX = (screenWidth - stickImage.getWidth()) >> 1;

        posX = restX;
        restY = screenHeight - 170;
        posY = restY;
        shakeYTicks = 0;
        shakeXTicks = 0;
        shakingX = false;
        shakingY = false;
        shakeDirection = false;
        spriteOffsetY = 62;

        // Initialize player at its correct screen position
        if (player == null) {
            // Player2 is constructed only once; later games reuse the same object, resetting its
            // counters, clearing returning and putting it back in state 0.
            player = new Player2(posX - 5, posY - spriteOffsetY);
        } else {
            player.initCounts();
            player.returning = false;
            player.setState(0);
        }
        lives = 3;

        if (projectiles == null) {
            // ProjectileManager receives this canvas and the same origin as the player; later
            // games call reset on the existing one instead.
            projectiles = new ProjectileManager(this, posX - 5, posY - spriteOffsetY);
        } else {
            projectiles.reset();
        }

        //INIT GAME VARIABLES
        // The timer restarts from zero. Stage and spawnDelay are recomputed from it on the first
        // state-1 tick.
        elapsedMs = 0;
        displayedSeconds = 0;
        seconds = 0;
        minutes = 0;
        // Zeroing the timer makes the first spawn of a new game wait the full delay.
        spawnDelay = 0;
        spawnTimer = 0;
    }

    //WHEN A MENU OPTION ON A MENU SCREEN IS PRESSED THIS IS CALLED TO SET THE SCREEN TO LOAD
    public final void setState(int x) {

        // Entry work for the target state runs first and the field changes last, so resetGame and
        // layoutMenu still see the previous state; values other than 5, 1, 4 and 0 only set the
        // field.
        switch (x) {
            // Entering the prompt from the menu or the game-over screen: the menu is prepared for
            // play, images and buttons load once, the stick loads, and then the game resets.
            case 5:
                
                menuScreen.clearMenuForGame();

            

                // CONTINUE LOADING OF GAME DATA AFTER MENU
                if (menuBackground == null) {
                    // One try covers all six images, and the whole block, buttons included, is
                    // skipped once menuBackground is set.
                    try {
                        menuBackground = Image.createImage("/res/menu/menubg.jpg");
                        loseImage = Image.createImage("/res/lose.png");
                        timeIcon = Image.createImage("/res/game/time.png");
                        lifeIcon = Image.createImage("/res/game/lifeicon.png");
                        bloodIcon = Image.createImage("/res/game/bloodicon.png");
                        survivedImage = Image.createImage("/res/game/survived.png");
                    } catch (IOException e) {
                        e.printStackTrace();

                    }

                    // The home button is placed from screenWidth so it follows the real screen
                    // edge, while again and menu use fixed coordinates.
                    homeButton = new Button(screenWidth - 43, 2, "/res/menu/homeIcon.png", "/res/menu/homeIcon2.png");
                    againButton = new Button(60, 215, "/res/again0.png", "/res/again1.png");
                    menuButton = new Button(96, 260, "/res/menu0.png", "/res/menu1.png");
                }
                if (stickImage == null) {
                    try {
                        stickImage = Image.createImage("/res/game/stick.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                // resetGame has to come after the stick load because it measures the stick.
                resetGame();
                break;
            case 1:
                // The play clock measures wall-clock time from this moment. Resetting it on every
                // entry to state 1 keeps time spent paused or on the prompt out of elapsedMs.
                // Play always starts unpaused.
                lastTickMs = System.currentTimeMillis();
                paused = false;
                break;

            // Entering game over restarts the death counter and the rolling seconds display, and
            // drops stage back to 1.
            case 4:
                deathTimer = 0;
                displayedSeconds = 0;
                stage=1;
                break;
            // pauseGame sets compactLayout before calling this, and paint shows the continue
            // button while it is set.
            case 0:
                menuScreen.layoutMenu();
                break;
        }


        state = x;
    }

    /**
     * Called when the canvas leaves the screen. During play it pauses to the menu, so returning
     * shows the menu with continue rather than a running game; the prompt, menu and game-over
     * screens stay as they are.
     */
    protected final void hideNotify() {
        if (state != 5) {
            switch (state) {
                case 1:
                    pauseGame();
                    break;

                case 0:
                    break;

            }

        }

    }

    /**
     * Plays the hit effect when sound is on. The player is created lazily and, only if it is not
     * already playing, is stopped, deallocated, realized, prefetched and started, so a hit that
     * arrives mid-playback is skipped instead of cutting the sound off. Media failures are
     * swallowed. A garbage collection is requested on every call, even with sound off.
     */
    private void playHitSound() {
        if (menuScreen.soundOn) {
            try {
                if (hitSound == null) {
                    hitSound = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Misc-04.wav"), "audio/X-wav");
                }
                if (hitSound.getState() != Player.STARTED) {
                    hitSound.stop();
                    hitSound.deallocate();
                    hitSound.realize();
                    hitSound.prefetch();
                    hitSound.start();
                }
            } catch (Exception e) {
            }
        }
        System.gc();
    }

    /**
     * Leaves play for the main menu with the continue button shown; the game fields are not
     * touched.
     */
    private void pauseGame() {

        menuScreen.compactLayout = true;
        setState(0);
    }

    /**
     * Adds one life up to the cap of three, which matches the three HUD slots.
     */
    public final void addLife() {
        if (lives < 3) {
            lives++;
        }
    }
    /**
     * Removes a life after an optional 300 ms vibration and a beep at level 50 on VolumeControl's
     * 0 to 100 scale. Reaching zero or below sets gameOver and restarts its counter, so another
     * call while already at zero pushes the game-over screen back by a further 11 ticks.
     */
    public final void loseLife() {
        if (menuScreen.vibrateOn) {
            midlet.display.vibrate(300);
        }
        if (menuScreen.soundOn) {
            try {
                if (beepSound == null) {
                    beepSound = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Beep-05.wav"), "audio/X-wav");
                }
                if (beepSound.getState() != Player.STARTED) {
                    beepSound.stop();
                    beepSound.deallocate();
                    beepSound.realize();
                    beepSound.prefetch();
                    ((VolumeControl) beepSound.getControl("VolumeControl")).setLevel(50);
                    beepSound.start();
                }
            } catch (Exception e) {
            }
        }
        System.gc();
        lives--;
        if (lives <= 0) {
            gameOver = true;
            gameOverTicks = 0;
        }
    }

    /**
     * Only requests a repaint; all state stepping happens in run.
     */
    public final void tick() {
        repaint();
    }

    public final void openPlatformLink() {
        try {
            String url = null;

            try {
                url = (String) ((Vector) null).elementAt(1);
            } catch (Exception e) {
            }

            // Open URL
            if (url != null && !url.equals("")) {
                boolean shouldClose = midlet.platformRequest(url);
                System.out.println("platformRequest - the midlet should be close? " + shouldClose);
            }
            return;
        } catch (Exception e1) {
            return;
        }
    }

    //MAIN GAME LOOP - RUNS ABOUT EVERY 50 MS
    public final void run() {
        // The loop continues while the thread field still names this thread, so replacing that
        // field ends it after the current pass.
        Thread mythread = Thread.currentThread();

        while (mythread == thread) {

            frameStart = System.currentTimeMillis();

            // An exception in one pass is printed and the loop carries on with the next pass.
            try {
            // Nothing is stepped or repainted while another Displayable is shown, and frameCounter
            // counts only shown passes.
            if (isShown()) {

                frameCounter++;
                MenuScreen self;
                GameCanvas lb;
                ProjectileManager pm;

                // Scratch locals shared by the spawn cases and the tracking block; x1 and v1 end
                // the tick holding the player sprite's position for trackTarget.
                int angle, angle2, angle3;
                int x1, x2, v1, v2, x3, v3;
                int dir;

                switch (state) {
                    // Menu splash: after 60 shown frames (about 3 s) the splash background is
                    // dropped and the main menu opens; paint shows the white logo screen for the
                    // first 40 of them.
                    case 0:// MENU SCREEN UPDATE
                        self = menuScreen;
                        switch (self.menuState) {
                            case 0:// CLOSE MENU TAP SCREEN
                                if (frameCounter > 60) {
                                    self.background = null;
                                    self.setScreen(1);
                                }
                                break;

                        }
                        break;
                    case 1:
                    // GAME SCREEN UPDATE
                        // While paused by the soft key nothing moves, and the clock is held by
                        // restarting it every frame.
                        if (paused) {
                            lastTickMs = System.currentTimeMillis();
                            break;
                        }
                        // Accumulate playtime using wall-clock delta
                        {
                            long nowMs = System.currentTimeMillis();
                            elapsedMs += (int)(nowMs - lastTickMs);
                            lastTickMs = nowMs;
                        }
                        // Example: elapsedMs 95000 is 95 s, giving minutes 1 and seconds 35.
                        minutes = (elapsedMs / 1000) / 60;
                        seconds = (elapsedMs / 1000) % 60;

                        // Stage and spawn delay are recomputed from the clock every tick: up to
                        // 0:30 stage 1 with delay 35, 0:31 to 0:59 stage 2 with 30, 1:xx stage 3
                        // with 25, 2:xx stage 4 with 25, 3:xx stage 5 with 20, and from 4:00 stage
                        // 6 with 10. The 1:35 example falls in stage 3.
                        lb = this;
                        if((lb.minutes==0) && (lb.seconds<=30)){
                             lb.stage=1;
                             lb.spawnDelay=35;
                          }
                          else{
                            if((lb.minutes==0) && (lb.seconds>30))
                            {
                             lb.stage=2;
                             lb.spawnDelay=30;
                            }
                            else if(lb.minutes==1)
                            {
                             lb.stage=3;
                             lb.spawnDelay=25;
                            }else if(lb.minutes==2)
                            {
                             lb.stage=4;
                             lb.spawnDelay=25;
                            }
                            else if(lb.minutes==3)
                            {
                              lb.stage=5;
                              lb.spawnDelay=20;
                            }
                            else{
                                lb.stage=6;
                                lb.spawnDelay=10;
                            }
                        }

// segment stages spawn different amounts of projectiles
                  switch(lb.stage){
                        // Stage 1 counts frames only while slots A, B and C are all true; any
                        // false flag restarts the count at zero. With delay 35 a spawn needs 36
                        // counted frames, at least 1.8 s at the 50 ms pace.
                        case 1:
                            if(lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC ){
                            lb.spawnTimer++;
                            }else{
                            lb.spawnTimer=0;
                            }
                            // The choice is redrawn every frame, but all choices share the same
                            // timer test, so whichever is drawn on the frame the timer passes the
                            // delay is the one spawned. Here it is 0 or 1.
                            lb.randomChoice=lb.randomInRange(0,2);
                            switch(lb.randomChoice){
                            case 0:
                                // Single attack from the left: a random 0..269 becomes the y of a
                                // start point at x -30, and x1 is the angle in degrees from that
                                // point to 15 px right of and 30 px below the player origin, plus
                                // jitter from -10 to 9. v1 is the speed, 7 to 9.
                                if(lb.spawnTimer>lb.spawnDelay){
                            // reset delay
                            lb.spawnTimer=0;
                            // create a alone mode projectile obj
                            angle=lb.randomInRange(0,270);
                            x1=(angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                            v1=lb.randomInRange(7,10);
                            pm=lb.projectiles;
                            // Pattern 0 uses just the first start, angle and speed; the eight
                            // trailing arguments are zero.
                            pm.spawnPattern(0,false,-30,angle,x1,v1,0,0,0,0,0,0,0,0);
                            }
                            break;
                            case 1:
                                // Pair: one attack from x -30 and one from x 255, each aimed at
                                // the same player point with its own jitter; the right-hand speed
                                // is 7 or 8. Pattern 1 is passed true in this stage.
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                             lb.spawnTimer=0;
                             // create a tandem mode projectile obj
                              angle=lb.randomInRange(0,270);
                              x1=(angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                              v1=lb.randomInRange(7,10);
                              angle2=lb.randomInRange(0,270);
                              x2=(angleBetween(255,angle2,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                              v2=lb.randomInRange(7,9);
                              pm=lb.projectiles;
                              pm.spawnPattern(1,true,-30,angle,x1,v1,255,angle2,x2,v2,0,0,0,0);
                                    }
                                    break;

                             }
                              break;
                        // Stage 2 needs all six slot flags A to F before the timer counts, and
                        // draws among three wave choices.
                        case 2:
                           if(lb.projectiles.slotD && lb.projectiles.slotE && lb.projectiles.slotF && lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC ){
                             lb.spawnTimer++;
                            }
                           else{
                              lb.spawnTimer=0;
                            }

                           lb.randomChoice=lb.randomInRange(0,3);
                            switch(lb.randomChoice){
                                // Wave 7 at speed 6 or 7, passed false every time in this stage.
                                case 0:
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                              v1=lb.randomInRange(6,8);
                              pm=lb.projectiles;
                              pm.spawnWave(7,v1,false);
                               }
                               break;
                                case 1:
                                // Wave 8 at speed 7 or 8; dir picks the boolean passed to
                                // spawnWave with roughly even odds.
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                                dir=lb.randomInRange(0,2);
                                v1=lb.randomInRange(7,9);
                                if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(8,v1,false);
                                }
                                else{
                                pm=lb.projectiles;
                                pm.spawnWave(8,v1,true);
                                }
                               }
                               break;
                                case 2:
                                // Wave 9 with the same speed and boolean draw as wave 8.
                                if(lb.spawnTimer>lb.spawnDelay){
                                      lb.spawnTimer=0;
                                        dir=lb.randomInRange(0,2);
                                        v1=lb.randomInRange(7,9);
                                        if(dir==0){
                                        pm=lb.projectiles;
                                        pm.spawnWave(9,v1,false);
                                        }
                                         else{
                                          pm=lb.projectiles;
                                          pm.spawnWave(9,v1,true);
                                            }
                                       }
                                break;

                               }
                            break;
                        // Stage 3 mixes six choices: the stage-1 single and pair, a three-attack
                        // pattern, and waves 8, 9 and 7 at speed 9 or 10.
                        case 3:
                            if(lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC && lb.projectiles.slotD && lb.projectiles.slotE && lb.projectiles.slotF){
                             lb.spawnTimer++;
                            }
                           else{
                              lb.spawnTimer=0;
                            }

                           // Choices 0 to 5 here.
                           lb.randomChoice=lb.randomInRange(0,6);
                            switch(lb.randomChoice){
                                case 0:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                 // reset delay
                                   lb.spawnTimer=0;
                                   // create a alone mode projectile obj
                                   angle=lb.randomInRange(0,270);
                                   x1=(angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                   v1=lb.randomInRange(7,10);
                                   pm=lb.projectiles;
                                   pm.spawnPattern(0,false,-30,angle,x1,v1,0,0,0,0,0,0,0,0);
                                        }
                                    break;
                                case 1:
                                 if(lb.spawnTimer>lb.spawnDelay){
                              // reset delay
                                 lb.spawnTimer=0;
                                // create a tandem mode projectile obj
                                angle=lb.randomInRange(0,270);
                                x1=(angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                v1=lb.randomInRange(7,10);
                                angle2=lb.randomInRange(0,270);
                                x2=(angleBetween(255,angle2,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                v2=lb.randomInRange(7,9);
                                pm=lb.projectiles;
                                pm.spawnPattern(1,true,-30,angle,x1,v1,255,angle2,x2,v2,0,0,0,0);
                                       }
                                       break;
                                case 2:
                                 // Triple: starts at x 255, x -30 and x 255, each with its own
                                 // random y, aim jitter and speed (7 to 9, 7 to 8 and 7 to 10),
                                 // passed as pattern 2 with true.
                                 if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                               // create a triple mode projectile obj
                                angle=lb.randomInRange(0,270);
                                x1=(angleBetween( 255,angle,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                v1=lb.randomInRange(7,10);
                                angle2=lb.randomInRange(0,270);
                                x2=(angleBetween(-30,angle2,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                v2=lb.randomInRange(7,9);
                                angle3=lb.randomInRange(0,270);
                                x3=(angleBetween(255,angle3,lb.player.originX+15,lb.player.originY+30))+lb.randomInRange(-10,10);
                                v3=lb.randomInRange(7,11);
                                pm=lb.projectiles;
                                pm.spawnPattern(2,true,255,angle,x1,v1,-30,angle2,x2,v2,255,angle3,x3,v3);
                                       }
                                       break;

                                case 3:
                                 if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                                dir=lb.randomInRange(0,2);
                                v1=lb.randomInRange(9,11);
                                 if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(8,v1,false);
                                    }
                                else{
                                pm=lb.projectiles;
                                pm.spawnWave(8,v1,true);
                                    }
                                        }
                                  break;
                                case 4:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                  // reset delay
                                  lb.spawnTimer=0;
                                   dir=lb.randomInRange(0,2);
                                   v1=lb.randomInRange(9,11);
                                   if(dir==0){
                                    pm=lb.projectiles;
                                    pm.spawnWave(9,v1,false);
                                        }
                                   else{
                                   pm=lb.projectiles;
                                   pm.spawnWave(9,v1,true);
                                        }
                                        }
                                    break;
                                // Wave 7 here is passed true every time, where stage 2 passed
                                // false.
                                case 5:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                  // reset delay
                                  lb.spawnTimer=0;
                                  v1=lb.randomInRange(9,11);
                                  pm=lb.projectiles;
                                  pm.spawnWave(7,v1,true);

                                        }
                                   break;

                                  }
                                break;
                        // Stage 4 uses seven choices with delay 25; its pair is passed false, its
                        // triple true, and waves get faster.
                        case 4:
                            if(lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC && lb.projectiles.slotD && lb.projectiles.slotE && lb.projectiles.slotF){
                             lb.spawnTimer++;
                            }
                           else{
                              lb.spawnTimer=0;
                            }

                           lb.randomChoice=lb.randomInRange(0,7);
                            switch(lb.randomChoice){
                                case 0:
                                if(lb.spawnTimer>lb.spawnDelay){
                              // reset delay
                                 lb.spawnTimer=0;
                                 // create a alone mode projectile obj
                                 angle=lb.randomInRange(0,270);
                                 // Unlike earlier stages the sum is not wrapped in parentheses,
                                 // which gives the same value.
                                 x1=angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                 v1=lb.randomInRange(7,10);
                                 pm=lb.projectiles;
                                 pm.spawnPattern(0,false,-30,angle,x1,v1,0,0,0,0,0,0,0,0);
                                 }
                                break;
                                case 1:
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                               // create a tandem mode projectile obj
                               angle=lb.randomInRange(0,270);
                               x1=angleBetween( -30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                               v1=lb.randomInRange(7,10);
                               angle2=lb.randomInRange(0,270);
                               x2=angleBetween(255,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                               v2=lb.randomInRange(7,9);
                               pm=lb.projectiles;
                               pm.spawnPattern(1,false,-30,angle,x1,v1,255,angle2,x2,v2,0,0,0,0);
                               }
                                break;
                                case 2:
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                               lb.spawnTimer=0;
                               // create a triple mode projectile obj
                                angle=lb.randomInRange(0,270);
                                x1=angleBetween( 255,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                v1=lb.randomInRange(7,10);
                                angle2=lb.randomInRange(0,270);
                                x2=angleBetween(-30,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                v2=lb.randomInRange(7,9);
                                angle3=lb.randomInRange(0,270);
                                x3=angleBetween(255,angle3,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                v3=lb.randomInRange(7,9);
                                pm=lb.projectiles;
                                pm.spawnPattern(2,true,255,angle,x1,v1,-30,angle2,x2,v2,255,angle3,x3,v3);
                                }
                                break;

                            case 3:
                                if(lb.spawnTimer>lb.spawnDelay){
                             // reset delay
                              lb.spawnTimer=0;
                              dir=lb.randomInRange(0,2);
                              // Wave 9 at speed 10 or 11.
                              v1=lb.randomInRange(10,12);
                              if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(9,v1,false);
                                        }
                              else{
                               pm=lb.projectiles;
                               pm.spawnWave(9,v1,true);
                                    }
                                }
                                break;
                            case 4:
                                if(lb.spawnTimer>lb.spawnDelay){
                                 // reset delay
                                  lb.spawnTimer=0;
                                  dir=lb.randomInRange(0,2);
                                  // randomInRange(11, 12) can only return 11, so this wave 8 has
                                  // speed 11.
                                  v1=lb.randomInRange(11,12);
                                  if(dir==0){
                                    pm=lb.projectiles;
                                    pm.spawnWave(8,v1,false);
                                            }
                                  else{
                                       pm=lb.projectiles;
                                       pm.spawnWave(8,v1,true);
                                        }
                                     }
                                break;
                             case 5:
                                if(lb.spawnTimer>lb.spawnDelay){
                              // reset delay
                                lb.spawnTimer=0;
                                dir=lb.randomInRange(0,2);
                                  // Wave 7 at 11 to 13 with either boolean.
                                  v1=lb.randomInRange(11,14);
                                  if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(7,v1,false);
                                   }
                                  else{
                                   pm=lb.projectiles;
                                   pm.spawnWave(7,v1,true);
                                     }
                                  }
                                 break;
                            case 6:
                                 if(lb.spawnTimer>lb.spawnDelay){
                              // reset delay
                              lb.spawnTimer=0;
                              dir=lb.randomInRange(0,2);
                              // A second wave 9 choice at 9 to 11, so wave 9 takes two of this
                              // stage's seven choices.
                              v1=lb.randomInRange(9,12);
                               if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(9,v1,false);
                                         }
                                else{
                                pm=lb.projectiles;
                                pm.spawnWave(9,v1,true);
                                    }
                                   }
                                 break;

                               }
                         break;
                        // Stage 5 keeps seven choices with delay 20; single and pair lead speeds
                        // are 8 to 11, both multi-attack patterns are passed false, and waves run
                        // 12 to 15.
                        case 5:
                            if(lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC && lb.projectiles.slotD && lb.projectiles.slotE && lb.projectiles.slotF){
                             lb.spawnTimer++;
                            }
                           else{
                              lb.spawnTimer=0;
                            }
                              lb.randomChoice=lb.randomInRange(0,7);
                                switch(lb.randomChoice){
                                    case 0:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                    // reset delay
                                    lb.spawnTimer=0;
                                     //create a alone mode projectile obj
                                    angle=lb.randomInRange(0,270);
                                    x1=angleBetween(-30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                    v1=lb.randomInRange(8,12);
                                    pm=lb.projectiles;
                                    pm.spawnPattern(0,false,-30,angle,x1,v1,0,0,0,0,0,0,0,0);
                                    }
                                   break;
                                    case 1:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                  // reset delay
                                  lb.spawnTimer=0;
                                  // create a tandem mode projectile obj
                                  angle=lb.randomInRange(0,270);
                                  x1=angleBetween(-30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                  v1=lb.randomInRange(8,12);
                                  angle2=lb.randomInRange(0,270);
                                  x2=angleBetween(255,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                  v2=lb.randomInRange(7,9);
                                  pm=lb.projectiles;
                                  pm.spawnPattern(1,false,-30,angle,x1,v1,255,angle2,x2,v2,0,0,0,0);
                                        }
                                    break;
                                    case 2:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                   // reset delay
                                   lb.spawnTimer=0;
                                   // create a triple mode projectile obj
                                   angle=lb.randomInRange(0,270);
                                   x1=angleBetween(255,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                   v1=lb.randomInRange(8,12);
                                   angle2=lb.randomInRange(0,270);
                                   x2=angleBetween(-30,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                   v2=lb.randomInRange(7,9);
                                   angle3=lb.randomInRange(0,270);
                                   x3=angleBetween(255,angle3,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                   v3=lb.randomInRange(7,11);
                                   pm=lb.projectiles;
                                   pm.spawnPattern(2,false,255,angle,x1,v1,-30,angle2,x2,v2,255,angle3,x3,v3);
                                   }
                                   break;

                                // Wave 7 fills choices 3 and 5 in this stage, so it is drawn about
                                // twice as often as wave 8 or 9.
                                case 3:
                                if(lb.spawnTimer>lb.spawnDelay){
                                // reset delay
                                 lb.spawnTimer=0;
                                    dir=lb.randomInRange(0,2);
                                    v1=lb.randomInRange(12,14);
                                    if(dir==0){
                                     pm=lb.projectiles;
                                     pm.spawnWave(7,v1,false);
                                         }
                                    else{
                                    pm=lb.projectiles;
                                     pm.spawnWave(7,v1,true);
                                        }
                                   }
                                    break;
                               case 4:
                                if(lb.spawnTimer>lb.spawnDelay){
                                // reset delay
                                 lb.spawnTimer=0;
                                  dir=lb.randomInRange(0,2);
                                  v1=lb.randomInRange(12,16);
                                  if(dir==0){
                                  pm=lb.projectiles;
                                  pm.spawnWave(8,v1,false);
                                            }
                                 else{
                                  pm=lb.projectiles;
                                  pm.spawnWave(8,v1,true);
                                    }
                                }
                                  break;
                             case 5:
                             if(lb.spawnTimer>lb.spawnDelay){
                            // reset delay
                             lb.spawnTimer=0;
                              dir=lb.randomInRange(0,2);
                              v1=lb.randomInRange(12,14);
                              if(dir==0){
                               pm=lb.projectiles;
                               pm.spawnWave(7,v1,false);
                                    }
                              else{
                               pm=lb.projectiles;
                               pm.spawnWave(7,v1,true);
                                  }
                              }
                            break;
                          case 6:
                          if(lb.spawnTimer>lb.spawnDelay){
                         // reset delay
                             lb.spawnTimer=0;
                             dir=lb.randomInRange(0,2);
                             v1=lb.randomInRange(12,16);
                              if(dir==0){
                                pm=lb.projectiles;
                                pm.spawnWave(9,v1,false);
                                        }
                               else{
                                pm=lb.projectiles;
                                pm.spawnWave(9,v1,true);
                                         }
                                   }

                                  break;
                                 }

                                    break;
                        // Stage 6, from 4:00 on, has the shortest delay, 10 frames; single speed
                        // is 9 to 11, pair lead 9 to 10, triple lead 9 to 12, and waves 12 to 15
                        // except the last.
                        case 6:
                            if(lb.projectiles.slotA && lb.projectiles.slotB && lb.projectiles.slotC && lb.projectiles.slotD && lb.projectiles.slotE && lb.projectiles.slotF){
                             lb.spawnTimer++;
                            }
                           else{
                              lb.spawnTimer=0;
                            }
                              lb.randomChoice=lb.randomInRange(0,7);
                                 switch(lb.randomChoice){
                                    case 0:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                    // reset delay
                                    lb.spawnTimer=0;
                                   // create a alone mode projectile obj
                                    angle=lb.randomInRange(0,270);
                                    x1=angleBetween(-30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                    v1=lb.randomInRange(9,12);
                                    pm=lb.projectiles;
                                    pm.spawnPattern(0,false,-30,angle,x1,v1,0,0,0,0,0,0,0,0);
                                    }
                                    break;
                                    case 1:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                   // reset delay
                                   lb.spawnTimer=0;
                                   // create a tandem mode projectile obj
                                   angle=lb.randomInRange(0,270);
                                   x1=angleBetween(-30,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                   v1=lb.randomInRange(9,11);
                                   angle2=lb.randomInRange(0,270);
                                   x2=angleBetween(255,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                   v2=lb.randomInRange(7,9);
                                   pm=lb.projectiles;
                                   pm.spawnPattern(1,false,-30,angle,x1,v1,255,angle2,x2,v2,0,0,0,0);
                                            }
                                    break;
                                    case 2:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                    // reset delay
                                    lb.spawnTimer=0;
                                    // create a triple mode projectile obj
                                       angle=lb.randomInRange(0,270);
                                       x1=angleBetween(255,angle,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                       v1=lb.randomInRange(9,13);
                                       angle2=lb.randomInRange(0,270);
                                       x2=angleBetween(-30,angle2,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                       v2=lb.randomInRange(7,9);
                                       angle3=lb.randomInRange(0,270);
                                       x3=angleBetween(255,angle3,lb.player.originX+15,lb.player.originY+30)+lb.randomInRange(-10,10);
                                       v3=lb.randomInRange(7,11);
                                       pm=lb.projectiles;
                                       pm.spawnPattern(2,false,255,angle,x1,v1,-30,angle2,x2,v2,255,angle3,x3,v3);
                                       }
                                     break;
                                     case 3:
                                     if(lb.spawnTimer>lb.spawnDelay){
                                   // reset delay
                                    lb.spawnTimer=0;
                                    dir=lb.randomInRange(0,2);
                                    v1=lb.randomInRange(12,16);
                                    if(dir==0){
                                    pm=lb.projectiles;
                                     pm.spawnWave(9,v1,false);
                                       }
                                    else{
                                    pm=lb.projectiles;
                                    pm.spawnWave(9,v1,true);
                                        }
                                    }
                                    break;
                                 case 4:
                                    if(lb.spawnTimer>lb.spawnDelay){
                                   // reset delay
                                   lb.spawnTimer=0;
                                    dir=lb.randomInRange(0,2);
                                    v1=lb.randomInRange(12,16);
                                    if(dir==0){
                                    pm=lb.projectiles;
                                    pm.spawnWave(8,v1,false);
                                      }
                                   else{
                                    pm=lb.projectiles;
                                    pm.spawnWave(8,v1,true);
                                         }
                                    }
                                   break;
                              // Wave 8 again, so it holds two of the seven choices in this stage.
                              case 5:
                               if(lb.spawnTimer>lb.spawnDelay){
                              // reset delay
                               lb.spawnTimer=0;
                              dir=lb.randomInRange(0,2);
                              v1=lb.randomInRange(12,16);
                                  if(dir==0){
                                  pm=lb.projectiles;
                                  pm.spawnWave(8,v1,false);
                                    }
                                    else{
                                     pm=lb.projectiles;
                                     pm.spawnWave(8,v1,true);
                                        }
                                    }
                              break;
                           case 6:
                              if(lb.spawnTimer>lb.spawnDelay){
                            // reset delay
                              lb.spawnTimer=0;
                              dir=lb.randomInRange(0,2);
                              // randomInRange(12, 13) can only return 12, so this last wave 7 has
                              // speed 12.
                              v1=lb.randomInRange(12,13);
                              if(dir==0){
                               pm=lb.projectiles;
                               pm.spawnWave(7,v1,false);
                                        }
                              else{
                               pm=lb.projectiles;
                                pm.spawnWave(7,v1,true);
                                        }
                                  }
                               break;
                             }

                                    break;
                          }

                // Horizontal shake after a side dodge: each tick moves the stick 1 px, and the
                // direction flips on every even tick. From false the steps are -1, +1, +1, -1, -1
                // for ticks 1 to 5; tick 5 clears the flag yet still moves, and the next tick
                // snaps posX back to restX.
                if (shakingX) {
                    shakeXTicks++;
                    if (shakeXTicks % 2 == 0) {
                        shakeDirection = !shakeDirection;
                    }
                    if (shakeXTicks > 4) {
                        shakingX = false;
                    }
                    if (shakeXTicks < 4) {
                        if (shakeDirection) {
                            posX += 1;
                        } else {
                            posX -= 1;
                        }
                    } else {
                        if (shakeDirection) {
                            posX += 1;
                        } else {
                            posX -= 1;
                        }
                    }
                } else {
                    posX = restX;
                }
                // Vertical shake after a jump: 2 px steps on ticks 1 to 3, then 1 px, stopping
                // after tick 7. From false: -2, +2, +2, -1, -1, +1, +1, then posY returns to
                // restY.
                if (shakingY) {
                    shakeYTicks++;
                    if (shakeYTicks % 2 == 0) {
                        shakeDirection = !shakeDirection;
                    }
                    if (shakeYTicks > 6) {
                        shakingY = false;
                    }
                    if (shakeYTicks < 4) {
                        if (shakeDirection) {
                            posY += 2;
                        } else {
                            posY -= 2;
                        }
                    } else {
                        if (shakeDirection) {
                            posY += 1;
                        } else {
                            posY -= 1;
                        }
                    }
                } else {
                    posY = restY;
                }

// update the player and the projectiles
                player.advance();
                // The player advances before the projectiles update, and both happen before
                // tracking, so trackTarget sees this tick's sprite.
                projectiles.update();

                // tracking
                Sprite sprite;
                // The sprite shown for the player's state; a state outside 0 to 5 gives null here
                // and 1000 for both coordinates in the next two switches.
                switch (player.state) {
                    case 0:
                        sprite = player.standingSprites[player.standingFrame];
                        break;
                    case 1:
                        sprite = player.crouchingSprites[player.crouchingFrame];
                        break;
                    case 2:
                        sprite = player.lowJumpSprites[player.lowJumpFrame];
                        break;
                    case 3:
                        sprite = player.spinJumpSprites[player.spinJumpFrame];
                        break;
                    case 4:
                        sprite = player.leftDodgeSprites[player.leftDodgeFrame];
                        break;
                    case 5:
                        sprite = player.rightDodgeSprites[player.rightDodgeFrame];
                        break;
                    default:
                        sprite = null;
                }
                switch (player.state) {
                    case 0:
                        // x1 is reused from here on as the sprite's x, no longer a spawn angle.
                        x1 = player.standingSprites[player.standingFrame].getX();
                        break;
                    case 1:
                        x1 = player.crouchingSprites[player.crouchingFrame].getX();
                        break;
                    case 2:
                        x1 = player.lowJumpSprites[player.lowJumpFrame].getX();
                        break;
                    case 3:
                        x1 = player.spinJumpSprites[player.spinJumpFrame].getX();
                        break;
                    case 4:
                        x1 = player.leftDodgeSprites[player.leftDodgeFrame].getX();
                        break;
                    case 5:
                        x1 = player.rightDodgeSprites[player.rightDodgeFrame].getX();
                        break;
                    default:
                        x1 = 1000;
                        break;

                }
                switch (player.state) {
                    case 0:
                        // v1 likewise becomes the sprite's y.
                        v1 = player.standingSprites[player.standingFrame].getY();
                        break;
                    case 1:
                        v1 = player.crouchingSprites[player.crouchingFrame].getY();
                        break;
                    case 2:
                        v1 = player.lowJumpSprites[player.lowJumpFrame].getY();
                        break;
                    case 3:
                        v1 = player.spinJumpSprites[player.spinJumpFrame].getY();
                        break;
                    case 4:
                        v1 = player.leftDodgeSprites[player.leftDodgeFrame].getY();
                        break;
                    case 5:
                        v1 = player.rightDodgeSprites[player.rightDodgeFrame].getY();
                        break;
                    default:
                        v1 = 1000;
                        break;
                }
                // The projectile manager receives the current sprite and its top-left corner on
                // every unpaused play tick.
                projectiles.trackTarget(sprite, x1, v1);

                // Play runs for 11 ticks after the last life is lost, then moves to game over;
                // setState(4) leaves state 1, so the switch happens once.
                if (gameOver) {
                    gameOverTicks++;
                    if (gameOverTicks > 10) {
                        setState(4);
                    }
                }
                break;

            // Game over only counts frames here; paint and the pointer handlers read deathTimer.
            case 4: {
// CONTINUE SCREEN UPDATE
                deathTimer++;

            }
            break;
            // While the prompt shows, only the player animates; the clock, spawns and shakes stay
            // still.
            case 5: {
// GAME PREPARING SCREEN UPDATE
                player.advance();

            }
            break;

                }
                // Each shown pass requests a repaint and then sleeps the rest of 50 ms. Example: a
                // 12 ms pass sleeps 38 ms, and a pass of 50 ms or more does not sleep.
                repaint();
                frameTime = System.currentTimeMillis() - frameStart;
                if (frameTime < 50) {
                    int sleepTime = (int) (50 - frameTime);
                    Thread.sleep(sleepTime);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears to black, then draws the screen for the current state. Anchor 20 is TOP | LEFT and 3
     * is HCENTER | VCENTER in Graphics. Repaints come from the loop thread, so counters advanced
     * here, such as displayedSeconds, step once per paint.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        switch (state) {
            case 0:// DRAW MENU SCREEN
                // A failure while drawing the menu is swallowed, skipping the rest of that menu
                // frame without stopping paint.
                try {
                    MenuScreen self = menuScreen;
                    g.setFont(self.font);
                    switch (self.menuState) {
                        case 0:// CLOSE MENU TAP SCREEN
                            // White backdrop with the centred logo for the first 40 frames, then
                            // the menu background until the loop changes screens after frame 60.
                            if (frameCounter < 40) {
                                g.setColor(0xFFFFFF);
                                g.fillRect(0, 0, self.screenWidth, self.screenHeight);
                                g.drawImage(self.menuLogo, self.screenWidth >> 1, self.screenHeight >> 1, 3);
                            } else {
                                g.drawImage(self.background, 0, 0, 20);
                            }
                            break;
                        case 1:// MAIN MENU DRAW

                            g.drawImage(self.background, 0, 0, 20);
                            g.drawImage(self.gameLogo, -10, self.screenHeight - self.gameLogo.getHeight(), 20);// game logo
                            // The continue button appears only after play was paused to the menu.
                            if (self.compactLayout) {
                                self.continueButton.paint(g);
                            }
                            self.playButton.paint(g);
                            self.optionButton.paint(g);
                            self.helpButton.paint(g);
                            self.aboutButton.paint(g);
                            self.exitButton.paint(g);
                            break;
                        case 3:// OPTIONS MENU DRAW
                            g.drawImage(self.background, 0, 0, 20);
                            g.drawImage(self.optionTopImage, 120 - (self.optionTopImage.getWidth() >> 1), 62, 20);
                            g.drawImage(self.gameLogo, -10, self.screenHeight - self.gameLogo.getHeight(), 20); // game logo
                            // One button of each on/off pair is drawn to match the current option,
                            // and the pointer handlers test the same one.
                            if (self.soundOn) {
                                self.soundOnButton.paint(g);
                            } else {
                                self.soundOffButton.paint(g);
                            }
                            if (self.vibrateOn) {
                                self.vibrateOnButton.paint(g);
                            } else {
                                self.vibrateOffButton.paint(g);
                            }
                            self.homeButton.paint(g);
                            break;
                        case 4:// HELP MENU DRAW
                            g.drawImage(self.background, 0, 0, 20);
                            g.drawImage(self.helpTextImage, (self.screenWidth >> 1) - (self.helpTextImage.getWidth() >> 1), 70, 20);
                            g.setFont(Fonts.textFont);
                            g.setColor(0, 0, 0);
                            g.setClip(0, 0, self.screenWidth, self.screenHeight);
                            self.homeButton.paint(g);
                            break;
                        case 5:// ABOUT MENU DRAW
                            g.drawImage(self.background, 0, 0, 20);
                            g.drawImage(self.aboutLogo, 120 - (self.aboutLogo.getWidth() >> 1), 80, 20);
                            self.homeButton.paint(g);
                            break;
                        case 8:
                            g.drawImage(self.background, 0, 0, 20);
                            g.drawImage(self.gameLogo, 0, self.screenHeight - self.gameLogo.getHeight(), 20);
                            self.homeButton.paint(g);
                            break;
                    }
                } catch (Exception e) {
                }
                break;
            // Play and prompt share one scene: background, the stick at its shaken position, the
            // player's current sprite and the projectiles.
            case 1:// IN-GAME SCREEN DRAW
            case 5:// PLAY GAME SCREEN DRAW

                g.drawImage(menuBackground, 0, 0, 20);// BACKGROUND GAME WALL
                g.drawImage(stickImage, posX, posY, 20);// BACKGROUND STICK

                switch (player.state) {  // ANIMATED PLAYER
                    case 0:
                        player.standingSprites[player.standingFrame].paint(g);
                        break;
                    case 1:
                        player.crouchingSprites[player.crouchingFrame].paint(g);
                        break;
                    case 2:
                        player.lowJumpSprites[player.lowJumpFrame].paint(g);
                        break;
                    case 3:
                        player.spinJumpSprites[player.spinJumpFrame].paint(g);
                        break;
                    case 4:
                        player.leftDodgeSprites[player.leftDodgeFrame].paint(g);
                        break;
                    case 5:
                        player.rightDodgeSprites[player.rightDodgeFrame].paint(g);
                        break;
                }

                // draw projectiles, UI
                projectiles.paint(g);
                // HUD during play only: the clock as minutes:seconds without padding, so 1:05
                // shows as 1:5, then three slots at x 70, 93 and 116 drawn as a life or a blood
                // icon.
                if (state != 5) {
                    g.drawImage(timeIcon, 5, 8, 20);
                    textRenderer.drawSmallScore("" + minutes + ":" + seconds, g, 9 + timeIcon.getWidth());
                    for (int i = 0; i < 3; i++) {
                        if (i < lives) {
                            g.drawImage(lifeIcon, 70 + (i * 23), 7, 20);
                        } else {
                            g.drawImage(bloodIcon, 70 + (i * 23), 7, 20);
                        }
                    }
                }
                // The home button shows on both the prompt and play screens.
                homeButton.paint(g);
                if (state == 5) {
                    // The prompt is centred at (120, 140) in design space, 60 px above the middle.
                    g.drawImage(promptImage, designWidth >> 1, (designHeight >> 1) - 60, 3);
                }
                break;
            case 4:// GAME OVER DRAW
                g.drawImage(menuBackground, 0, 0, 20);// BACKGROUND GAME WALL
                // Without gameOver only the background is drawn in this state.
                if (gameOver) {
                    // For the first 31 frames the seconds roll up by one per paint toward the
                    // final value; after that the final time is shown with the again and menu
                    // buttons.
                    if (deathTimer < 31) {
                        g.drawImage(loseImage, 120 - (loseImage.getWidth() >> 1), 86, 20);
                        // Width of the survived label plus the time, at 11 px per digit plus 16
                        // px, centred on x 120. Example: a 100 px label, minutes 1 and seconds 35
                        // give 100 + 16 + 11 + 22 = 149, so the label starts at 46 and the time at
                        // 149.
                        int lineWidth = survivedImage.getWidth() + 16 + ((Integer.toString(minutes).length() * 11) + (Integer.toString(displayedSeconds).length() * 11));
                        g.drawImage(survivedImage, 120 - (lineWidth >> 1), 152, 20);
                        if (displayedSeconds < seconds) {
                            displayedSeconds++;
                        }
                        textRenderer.drawLargeScore("" + minutes + ":" + displayedSeconds, g, (120 - (lineWidth >> 1)) + survivedImage.getWidth() + 3);
                    } else {
                        g.drawImage(loseImage, 120 - (loseImage.getWidth() >> 1), 86, 20);
                        int lineWidth = survivedImage.getWidth() + 16 + ((Integer.toString(minutes).length() * 11) + (Integer.toString(displayedSeconds).length() * 11));
                        g.drawImage(survivedImage, 120 - (lineWidth >> 1), 152, 20);
                        textRenderer.drawLargeScore("" + minutes + ":" + seconds, g, (120 - (lineWidth >> 1)) + survivedImage.getWidth() + 3);
                        againButton.paint(g);
                        menuButton.paint(g);
                    }
                }
                break;
        }

        g.setColor(0x0);

    }

    protected final void keyPressed(int keyCode) {  // SOFT KEYS 7/22 TOGGLE THE PAUSE FLAG
        // Keys 6 and 21 skip the loop and do nothing, and keys 7 and 22 toggle paused. Number keys
        // 2, 4, 5, 6 and 8, star and pound return at once; other keys whose game action is UP,
        // LEFT, RIGHT, DOWN or FIRE are rewritten to a number key and the loop re-runs, which then
        // returns at those checks. So only the pause keys change anything.
        while (Math.abs(keyCode) != 6 && Math.abs(keyCode) != 21) {
            if (Math.abs(keyCode) != 7 && Math.abs(keyCode) != 22) {
                if (keyCode == KEY_NUM2) {
                    return;
                }
                if (keyCode == KEY_NUM4) {
                    return;
                }
                if (keyCode == KEY_NUM5) {
                    return;
                }
                if (keyCode == KEY_NUM6) {
                    return;
                }
                if (keyCode == KEY_NUM8) {
                    return;
                }
                if (keyCode == KEY_STAR) {
                    return;
                }
                if (keyCode == KEY_POUND) {
                    return;
                }
                // map game actions onto number keys
                switch (getGameAction(keyCode)) {
                    case UP:
                        keyCode = KEY_NUM2;
                        continue;
                    case LEFT:
                        keyCode = KEY_NUM4;
                        continue;
                    case RIGHT:
                        keyCode = KEY_NUM6;
                        continue;
                    case DOWN:
                        keyCode = KEY_NUM8;
                        continue;
                    case FIRE:
                        keyCode = KEY_NUM5;
                        continue;
                    default:
                        return;
                }
            }
            // The flag matters only in state 1, where the loop freezes play and holds the clock
            // while it is set.
            paused = !paused;
            return;
        }
    }

    protected final void keyReleased(int keyCode) {
    }

    protected final void keyRepeated(int keyCode) {
    }

    /**
     * Presses only arm buttons through handlePress or start a swipe; actions happen on release.
     */
    protected final void pointerPressed(int x, int y) {
        MenuScreen self;
        switch (state) {
            case 0:// PRESSED MENU SCREEN
                self = menuScreen;
                boolean flag = false;
                // Buttons are tried in screen order and the first hit ends the chain;
                // selectedIndex records which one, with continue as 0.
                switch (self.menuState) {
                    case 1:// PRESSED MAIN MENU
                        if (self.compactLayout) {
                            flag = self.continueButton.handlePress(x, y);
                            if (flag) {
                                self.selectedIndex = 0;
                            }
                        }
                        if (!flag) {
                            flag = self.playButton.handlePress(x, y);
                            if (flag) {
                                self.selectedIndex = 1;
                            } else {
                                flag = self.optionButton.handlePress(x, y);
                                if (flag) {
                                    self.selectedIndex = 2;
                                } else {
                                    flag = self.helpButton.handlePress(x, y);
                                    if (flag) {
                                        self.selectedIndex = 3;
                                    } else {
                                        flag = self.aboutButton.handlePress(x, y);
                                        if (flag) {
                                            self.selectedIndex = 4;
                                        } else {
                                            flag = self.exitButton.handlePress(x, y);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 3:// PRESSED OPTIONS MENU

                        // The sound button's result is not kept, so the vibrate and home tests
                        // still run after a press on it.
                        if (self.soundOn) {
                            self.soundOnButton.handlePress(x, y);
                        } else {
                            self.soundOffButton.handlePress(x, y);
                        }
                        if (self.vibrateOn) {
                            flag = self.vibrateOnButton.handlePress(x, y);
                        } else {
                            flag = self.vibrateOffButton.handlePress(x, y);
                        }
                        if (!flag) {
                            flag = self.homeButton.handlePress(x, y);
                        }
                        break;
                    case 4:// PRESSED HELP MENU
                        flag = self.backButton.handlePress(x, y);
                        if (!flag) {
                            flag = self.homeButton.handlePress(x, y);
                        }
                        break;
                    case 5:// PRESSED ABOUT MENU
                        flag = self.homeButton.handlePress(x, y);
                        break;
                }
                break;
            case 1:
                // A press outside the home button starts a new swipe: its origin is recorded and
                // the distance cleared, so a release with no drag counts as a tap.
                if (!homeButton.handlePress(x, y)) {
                    swipeDistance = 0;
                    swipeAngle = 0;
                    touchStartX = x;
                    touchStartY = y;
                }
                break;
            case 4:// PRESSED CONTINUE SCREEN
                // Game-over buttons accept presses only after 30 frames, when paint starts showing
                // them.
                if (deathTimer > 30) {
                    againButton.handlePress(x, y);
                    menuButton.handlePress(x, y);
                    homeButton.handlePress(x, y);
                }
                break;
        }
    }

    /**
     * Releases carry out the action of the button or gesture that the matching press armed.
     */
    protected final void pointerReleased(int x, int y) {

        MenuScreen self;
        boolean flag;
        switch (state) {
            case 0:// PRESSED MENU SCREEN
                self = menuScreen;
                flag = false;
                switch (self.menuState) {
                    case 1:// PRESSED MAIN MENU
                        // Exit is checked first and quits through the MIDlet straight away.
                        flag = self.exitButton.handleRelease(x, y);
                        if (flag) {
                            self.selectedIndex = 6;
                            midlet.exitGame();
                        } else {
                            if (self.compactLayout) {
                                flag = self.continueButton.handleRelease(x, y);
                                if (flag) {
                                    self.selectedIndex = 0;
                                    self.activateSelected();
                                }
                            }
                            if (!flag) {
                                flag = self.playButton.handleRelease(x, y);
                                if (flag) {
                                    self.selectedIndex = 1;
                                    self.activateSelected();
                                } else {
                                    flag = self.optionButton.handleRelease(x, y);
                                    if (flag) {
                                        self.selectedIndex = 2;
                                        self.activateSelected();
                                    } else {
                                        flag = self.helpButton.handleRelease(x, y);
                                        if (flag) {
                                            self.selectedIndex = 3;
                                            self.activateSelected();
                                        } else {
                                            flag = self.aboutButton.handleRelease(x, y);
                                            if (flag) {
                                                self.selectedIndex = 4;
                                                self.activateSelected();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // menuState 2 returns to the main menu through its home button.
                    case 2:// PRESSED HOME MENU
                        flag = self.homeButton.handleRelease(x, y);
                        if (flag) {
                            self.menuState = 1;
                        }
                        break;
                    case 3:// PRESSED OPTIONS MENU
                        // Each option flips when its shown button is released; home is tried only
                        // if the vibrate button did not take the release, and it saves the options
                        // before returning to the main menu.
                        if (self.soundOn) {
                            if (self.soundOnButton.handleRelease(x, y)) {
                                self.soundOn = false;
                            }
                        } else if (self.soundOffButton.handleRelease(x, y)) {
                            self.soundOn = true;
                        }
                        if (self.vibrateOn) {
                            flag = self.vibrateOnButton.handleRelease(x, y);
                            if (flag) {
                                self.vibrateOn = false;
                            }
                        } else {
                            flag = self.vibrateOffButton.handleRelease(x, y);
                            if (flag) {
                                self.vibrateOn = true;
                            }
                        }
                        if (!flag) {
                            flag = self.homeButton.handleRelease(x, y);
                            if (flag) {
                                self.storeOptions();
                                self.menuState = 1;
                            }
                        }
                        break;
                    case 4:// PRESSED HELP MENU
                        flag = self.homeButton.handleRelease(x, y);
                        if (flag) {
                            self.menuState = 1;
                        } else {
                            self.backButton.handleRelease(x, y);
                        }
                        break;
                    case 5:// PRESSED ABOUT MENU
                        flag = self.homeButton.handleRelease(x, y);
                        if (flag) {
                            self.menuState = 1;
                        }
                        break;
                }
                break;
            case 1:
                // Releasing on the home button pauses to the menu; any other release ends a swipe
                // or a tap.
                if (homeButton.handleRelease(x, y)) {
                    pauseGame();
                    break;
                }
                // A drag longer than 25 px counts as a swipe, and its angle and length are
                // recomputed from the press point to the last dragged point. Example: start (100,
                // 200) and last point (60, 195) give 188 degrees, which maps to left.
                if (swipeDistance > 25) {
                    swipeDirection = -1;
                    swipeAngle = angleBetween(touchStartX, touchStartY, touchX, touchY);
                    swipeDistance = rayLength(touchStartX, touchStartY, touchX, touchY, swipeAngle);
                    // The mapping is: 45 or under, or over 315, is right (1), 46..135 is down (3),
                    // 136..225 is left (0), and 226..315 is up (2).
                    if (swipeAngle > 315) {
                        swipeDirection = 1;
                    } else if (swipeAngle <= 45) {
                        swipeDirection = 1;
                    } else if (swipeAngle > 45 && swipeAngle <= 135) {
                        swipeDirection = 3;
                    } else if (swipeAngle > 135 && swipeAngle <= 225) {
                        swipeDirection = 0;
                    } else if (swipeAngle > 225 && swipeAngle <= 315) {
                        swipeDirection = 2;
                    }
                    // Side swipes dodge (4 left, 5 right) with a sideways shake, only from
                    // standing; up spins (3) from standing or crouching with a vertical shake;
                    // down crouches (1) from standing without a shake. Each accepted move plays
                    // the hit sound, and the spin and crouch also notify the MIDlet.
                    switch (swipeDirection) {
                        case 0:
                            if(player.state==0){
                                player.setState(4);
                                shakingX=true;
                                shakeXTicks=0;
                                shakeDirection=false;
                                playHitSound();
                               }
                            break;
                        case 1:
                            if(player.state==0){
                                player.setState(5);
                                shakingX=true;
                                shakeXTicks=0;
                                shakeDirection=false;
                                playHitSound();
                               }
                            break;
                        case 2:
                            if(player.state==0 || player.state==1){
                                player.setState(3);
                                shakingY=true;
                                shakeYTicks=0;
                                midlet.onPlayerMove();
                                shakeDirection=false;
                                playHitSound();
                               }
                            break;
                        case 3:
                            if(player.state==0){
                                player.setState(1);
                                midlet.onPlayerMove();
                                playHitSound();
                               }
                            break;
                    }
                }else{
                   // A tap does a low jump (2) from standing or crouching, with a vertical shake.
                   if(player.state==0 || player.state==1){
                                 player.setState(2);
                                 midlet.onPlayerMove();
                                 shakingY=true;
                                 shakeYTicks=0;
                                 shakeDirection=false;
                                 playHitSound();
                            }
                }
            break;



            case 4:// PRESSED CONTINUE GAME SCREEN
                // Releases here count only after 30 frames. Again returns to the prompt through
                // setState(5), which resets the game; menu hides the continue button, stops and
                // deallocates both sound players, then returns to the menu.
                if (gameOver && deathTimer > 30) {
                    if (againButton.handleRelease(x, y)) {
                        setState(5);
                    } else if (menuButton.handleRelease(x, y)) {
                        menuScreen.compactLayout = false;
                        try {
                            if (hitSound != null) {
                                hitSound.stop();
                                hitSound.deallocate();
                            }
                            if (beepSound != null) {
                                beepSound.stop();
                                beepSound.deallocate();
                            }
                        } catch (Exception e) {
                        }
                        System.gc();
                        setState(0);
                    }
                }
                break;
            case 5:
                // Any release on the prompt starts play, and setState(1) restarts the clock
                // reference.
                setState(1);
                break;

        }
    }

    /**
     * Dragging across the home button pauses just as releasing on it does. Otherwise the latest
     * point is stored and the distance from the swipe start is updated; the angle goes into a
     * local that shadows the field, and release recomputes it.
     */
    protected final void pointerDragged(int x, int y) {
        int swipeAngle;
        switch (state) {
            case 0:
                return;
            case 1:// TRACK SWIPE (HOME BUTTON PAUSES GAME)
                if (homeButton.handleRelease(x, y)) {
                    pauseGame();
                    return;
                }
                touchX = x;
                touchY = y;
                swipeAngle = angleBetween(touchStartX, touchStartY, touchX, touchY);
                swipeDistance = rayLength(touchStartX, touchStartY, touchX, touchY, swipeAngle);
                break;
        }
    }

    /**
     * Returns min plus the remainder of the absolute random int by max - min, which lands in min
     * to max - 1 for every non-negative draw; max must exceed min. Example: (7, 10) gives 7, 8 or
     * 9.
     */
    private int randomInRange(int min, int max) {
        return min + (Math.abs(random.nextInt()) % (max - min));
    }

    /**
     * The angle is in degrees. Angles outside 0..360 are wrapped first, and 360 itself is kept.
     * The index is then folded into the 0..90 table with a sign per quadrant. For example, 30
     * returns sineTable[30], which is 8192.
     */
    static int sine(int angle) {
        // Example: -30 becomes (-30 % 360) + 360 = 330, which reads -sineTable[30], so -8192.
        if (angle < 0) {
            angle = (angle % 360) + 360;
        } else if (angle > 360) {
            angle = angle % 360;
        }

        // Quadrant folding: 150 reads sineTable[30], and 200 reads -sineTable[20].
        if (angle < 91) {
            return sineTable[angle];
        }
        if (angle < 181) {
            return sineTable[180 - angle];
        }
        if (angle < 271) {
            return -sineTable[angle - 180];
        }
        return -sineTable[360 - angle];
    }

    /**
     * Returns an approximate pixel length of the segment, given its angle from angleBetween, by
     * dividing the larger axis difference by the matching 14-bit sine or cosine. Example: dx 30
     * and dy 10 at angle 19 use x: (30 << 14) / sine(71) = 491520 / 15491 = 31, close to the true
     * 31.6.
     */
    private static int rayLength(int startX, int startY, int endX, int endY, int angleVal) {

        int length;
        int scaledDelta;
        int quadrant;

        int tableValue;
        // The quadrant is centred on the axes. Values 0 and 2 are within 45° of horizontal and
        // use the x difference, and the others use the y difference. A zero table value is
        // replaced by 1 to avoid dividing by zero.
        quadrant = (angleVal + 45) % 360 / 90;
        length = 0;
        if (quadrant != 0 && quadrant != 2) {
            // Example: angle 270, straight up, with dy -50 is quadrant 3, and (-50 << 14) /
            // sine(270) = -819200 / -16384 = 50.
            scaledDelta = endY - startY << 14;
            tableValue = sine(angleVal);
            if (tableValue == 0) {
                tableValue = 1;
            }
            length = Math.abs(scaledDelta / tableValue);

        } else {
            // The difference is shifted left by 14 so that dividing by a table value up to 16384
            // gives pixels. For example, at angle 0 with dx 40: (40 << 14) / sine(90) =
            // 655360 / 16384 = 40.
            scaledDelta = endX - startX << 14;
            tableValue = sine(90 - angleVal);
            if (tableValue == 0) {
                tableValue = 1;
            }
            length = Math.abs(scaledDelta / tableValue);
        }
        return length;
    }

    /**
     * Returns the direction from start to end in whole degrees from 0 to 359, measured clockwise
     * from +x because screen y grows downward, so 90 is down and 270 is up. The smaller axis
     * difference over the larger, shifted left by 10, is matched against tangentTable to get 0 to
     * 45, then mirrored into the right octant and quadrant.
     */
    private static int angleBetween(int startX, int startY, int endX, int endY) {

        int x = Math.abs(endX - startX);
        int y = Math.abs(endY - startY);
        int tanVal = 0;
        // If either difference is zero, tanVal stays 0 and the result is a pure axis direction;
        // identical points return 0.
        if (x != 0 && y != 0) {
            if (x >= y) {
                tanVal = (y << 10) / x;
            } else {
                tanVal = (x << 10) / y;
            }
        }
        int angle = 0;

        // A ratio of exactly 1024 means equal differences, 45 degrees, so the scan below never has
        // to reach the last table entry.
        switch (tanVal) {
            case 1024:
                angle = 45;
                break;
            case 0:
                angle = tanVal;
                break;
            default:
                // start the table scan near the matching octant
                if (tanVal < 181) {
                    angle = 1;
                } else if (tanVal < 353) {
                    angle = 10;
                } else if (tanVal < 544) {
                    angle = 19;
                } else if (tanVal < 772) {
                    angle = 28;
                } else {
                    angle = 37;
                }
                while (tanVal > tangentTable[angle]) {
                    ++angle;
                }
                break;
        }
        // When the vertical difference is larger the table angle is measured from vertical, so it
        // is taken from 90; a leftward end mirrors to 180 - r and an upward end to 360 - r.
        // Example: dx -40 and dy -5 give 8, then 172, then 188.
        int result = (x >= y) ? angle : (90 - angle);
        if (endX < startX) {
            result = 180 - result;
        }
        if (endY < startY) {
            result = 360 - result;
        }
        return result;
    }
}
