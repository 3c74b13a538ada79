/*
 * Runs a platform game on a MIDP canvas in one of two modes, chosen by the constructor's mode
 * argument. Mode 0 uses a fixed 12-platform grid that scrolls down once the jumping hero gets high
 * enough. Mode 1 uses randomly placed platforms that are moved back to the bottom when they reach
 * the top, and a power value that must stay above zero. startLevel lays out the platforms and
 * places the hero, then beginGame starts a thread whose run method ticks the world under a lock on
 * this object, calls the check method for the platform the hero stands on and asks the canvas to
 * repaint. The canvas calls back into the paint methods, and paintPlayfield also moves the hero
 * sideways, so game state, score and power are fields shared by the loop thread and the painting
 * and input code.
 */
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Implements Runnable: startThread and resumeThread each wrap this object in a new Thread, and
 * every such thread runs the mode's loop until gameState stops being STATE_RUNNING.
 */
public class GameLoop implements Runnable{
    
    /**
     * Play mode, stored by the constructor before either init method runs; every dispatcher below
     * tests for 0 or 1 and does nothing for any other value.
     */
    int mode = 0;
    /**
     * Flips between 0 and 1 on each mode 1 tick the hero stays on a state 3 or 4 platform, so the
     * one-pixel drift in checkWalkDouble and checkClimbDouble happens every second tick; both
     * methods share this one flag.
     */
    int stepToggle = 0;
    private StageCanvas canvas;
    /**
     * Set to 0 when a level is built and to 1 on each scrolling tick.
     */
    public int phase = 0;
    /**
     * Platform sprites indexed 0 to platformCount-1; the mode 0 code loops over a fixed 12 and
     * uses the index modulo 4 as the column.
     */
    private Sprite[] platforms; 
    
    /**
     * Mode 1 tick counter for the time score: it counts up to 64, and the tick that finds 64
     * awards a point and resets it.
     */
    int frameCounter = 0;
    
    /**
     * Hero position, direction, phase and power (maxJumpStep); its phase decides which branch each
     * loop tick takes.
     */
    public PlayerState hero;
    
    public int scrollOffset = 0;
    /**
     * 1 while the move key is held; in mode 0 each tick with it set adds 2 to the hero's power.
     */
    public int moveHeld = 0;
    
    private HeroUpAndDown midlet;
    /**
     * The loops run while this equals STATE_RUNNING; any other value ends the current thread at
     * its next check.
     */
    public int gameState;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_SCOREBOARD = 2;
    public static final int STATE_RUNNING = 3;
    public static final int STATE_ENDED = 4;
    
    /**
     * Upper limit of hero.maxJumpStep: mode 1 landings stop adding power at it, and mode 0
     * charging wraps to 0 once it is passed.
     */
    public static final int POWER_MAX = 15;
    
    /**
     * One-shot flag for mode 1 power gain: set when a landing has added a unit, cleared when the
     * hero leaves the platform, so each stay earns at most one unit.
     */
    int jumpLatch = 0;
    /**
     * The same one-shot flag for the 4-unit power loss in checkSlide, cleared when the hero leaves
     * the state 6 platform.
     */
    int pushLatch = 0;
    
    public static final int ACTION_NONE = 0;
    public static final int ACTION_STEP = 1;
    public static final int ACTION_JUMP = 2;
    public static final int ACTION_FALL = 3;
    public static final int ACTION_CLIMB = 4;
    public static final int ACTION_LAND = 5;
    
    
    public int baseY; //start Y for  block 
    
    /**
     * Horizontal limits for hero.actorX: in mode 0 paintPlayfield turns the hero around past them,
     * in mode 1 it clamps the hero to them.
     */
    public static int lowerBound = 0;
    public static int upperBound = 65;
    
    /**
     * A new platform becomes a mover when randomRange(0, 10) is above this, that is on 7, 8 or 9:
     * three chances in ten.
     */
    public static int trapChance = 6;
    
    /**
     * Each test in the fixed-platform chain passes when randomRange(0, 10) is above this (6 to 9,
     * four chances in ten), so state 0 gets 40%, state 5 24%, state 3 14.4% and state 4 the
     * remaining 21.6%.
     */
    public static int holeChance = 5;
    
    public static final int STATE_DONE = 6;
    public static final int STATE_OVER = 7;
    
    /**
     * In mode 1 a respawned platform becomes state 6 when a roll of 0 to 25 is at most this; in
     * mode 0 scrolling it sets how often columns 0 and 3 are pushed to their edge position. Each
     * scroll loop raises it at fixed score steps.
     */
    public int difficulty = 3;
    
    /**
     * Counts scroll ticks; a point is scored on every fifth.
     */
    int subTick = 0;
    /**
     * True while the mode 0 view scrolls: set when the jumping hero reaches actorY 15 or less,
     * cleared when a platform wraps back to the top.
     */
    boolean levelDone;
    
    /**
     * Number of live entries in platforms: 12 for mode 0, 8 for mode 1, as set by initDouble.
     */
    public int platformCount = 12;
    

    static final int SCORE_STEP = 5;
    /**
     * score belongs to mode 0 and playerScore to mode 1; bestScore and bestScoreMode1 are the
     * records kept in ScoreStore slots 0 and 1.
     */
    public int score;
    public int playerScore;
    public int bestScore;
    public int bestScoreMode1;
    
    /**
     * Hints for the canvas: needsRedraw is set when the power meter changes, hudDirty when the
     * score area needs drawing; paintScore is the only code here that clears hudDirty.
     */
    public boolean needsRedraw;
    public boolean hudDirty;
    
    /**
     * Seeded with the start time in milliseconds, so each game gets a different layout.
     */
    Random random;
    Date startTime;
   
    /**
     * Prepares mode 0: registers this object with the canvas, sets the grid's base row to 48,
     * loads the mode 0 record from ScoreStore slot 0 and creates 12 sprites and the hero. Nothing
     * is positioned until startLevel runs buildLevelSingle.
     */
    public void initSingle(HeroUpAndDown midlet, StageCanvas canvas){
        this.canvas = canvas;
        this.canvas.setGame(this);
        baseY = 48;
        levelDone = false;
        score = 0;
        bestScore = ScoreStore.getScore(0);
        needsRedraw = true;
        hudDirty = true;
        
        this.midlet = midlet;
        gameState = STATE_IDLE;
        
        startTime = new Date();
        random = new Random(startTime.getTime());
        
        platforms = new Sprite[12];
        for(int i = 0; i < 12; i++){
            platforms[i] = new Sprite(mode);
        }
        hero = new PlayerState(0);   
        
    }
    
    /**
     * Prepares mode 1 the same way with base row 64 and record slot 1. For mode 1 it uses 8
     * platforms, marks the hero as mode 1 and sets its maxJumpStep to 12; each sprite is built
     * with its index and then given the mode.
     */
    public void initDouble(HeroUpAndDown midlet, StageCanvas canvas){
        this.canvas = canvas;
        this.canvas.setGame(this);
        baseY = 64;
        levelDone = false;
        playerScore = 0;
        bestScoreMode1 = ScoreStore.getScore(1);
        needsRedraw = true;
        hudDirty = true;
        
        this.midlet = midlet;
        gameState = STATE_IDLE;
        
        startTime = new Date();
        random = new Random(startTime.getTime());
        
        hero = new PlayerState(1);
        if(mode ==1){
        	platformCount = 8;
        	hero.mode = 1;
        	hero.maxJumpStep = 12;         
        }else if(mode==0){
        	platformCount = 12;
        	hero.mode = 0;
        }
        platforms = new Sprite[platformCount];
        for(int i = 0; i < platformCount; i++){
            platforms[i] = new Sprite(i);
            platforms[i].mode = mode;
        }
       
    }
    /**
     * mode is stored first because both init methods read it. A value other than 0 or 1 runs
     * neither init, leaving canvas, hero and platforms null.
     */
    public GameLoop(HeroUpAndDown midlet, StageCanvas canvas, int mode)
    {
    	this.mode = mode;
    	if(this.mode == 0)
    		initSingle(midlet, canvas);
    	if(this.mode == 1)
    		initDouble( midlet, canvas);
    }
    

    /**
     * Returns a value from min up to max-1. A negative int maps to -(value+1), so
     * Integer.MIN_VALUE becomes MAX_VALUE instead of overflowing back to a negative number; the
     * remainder is then 0 to max-min-1. Example: randomRange(0, 3) * 2 gives 0, 2 or 4. When max
     * equals min the remainder divides by zero and throws ArithmeticException.
     */
    int randomRange(int min, int max){
        
        int value = random.nextInt();
        if(value < 0) value = -(value + 1);
        return min + value % (max - min);
    }
    
    /**
     * Lays out the mode 0 grid of four columns and three groups, gives each platform a random type
     * and starts the loop. With baseY 48, column 0 (indices 0, 4, 8) sits at rows 48, 28 and 8;
     * column 1 is 10 lower (58, 38, 18), column 2 is 5 above column 0 (43, 23, 3) and column 3 is
     * 5 below it (53, 33, 13).
     */
    public void buildLevelSingle(){
        score = 0;
        difficulty = 3;
        scrollOffset = 0;
        subTick = 0;
        //initialize player
        hero.reset();
        for(int i = 0; i < 12; i++){
            if(i % 4 == 0){
                platforms[i].posY = baseY - i * 5;
                // Columns start at x 0, 16, 34 and 52, each shifted by a random 0, 2 or 4.
                platforms[i].posX = randomRange(0, 3) * 2;
            }else if(i % 4 == 1){
                platforms[i].posY = platforms[i - 1].posY + 10;
                platforms[i].posX = 16 + randomRange(0, 3) * 2;
            }else if(i % 4 == 2){
                platforms[i].posY = platforms[i - 2].posY - 5; 
                platforms[i].posX = 34 + randomRange(0, 3) * 2;
                }else if(i % 4 == 3){
                platforms[i].posY = platforms[i - 3].posY + 5;
                platforms[i].posX = 52 + randomRange(0, 3) * 2;
                }    
            // timer keeps the platform's base row; the scroll code moves posY from this value
            // rather than from its current position.
            platforms[i].timer = platforms[i].posY; 
            if(randomRange(0, 10) > trapChance){
                platforms[i].speed = 1;
                // axis 0, one chance in three, makes a horizontal mover; 1 or 2 make a vertical
                // one.
                platforms[i].axis = randomRange(0, 3);
            }else{
                platforms[i].speed = 0;
                
                if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 0;
                }else if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 5;
                }else if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 3;
                }else{
                    platforms[i].state = 4;                  
                }
            }
            // A mover's state set in the chain above is replaced here; horizontal movers swing 3
            // to each side of x, vertical ones travel 5 down from their base row.
            if(platforms[i].speed != 0){
                // moving platform: 1 moves horizontally, 2 vertically
                if(platforms[i].axis == 0){
                    platforms[i].state = 1;
                    platforms[i].minBound = platforms[i].posX - 3;
                    platforms[i].maxBound = platforms[i].posX + 3;  
                }else{
                    platforms[i].state = 2;
                    platforms[i].minBound = platforms[i].posY;
                    platforms[i].maxBound = platforms[i].posY + 5;
                }
            }
        }
        score = 0;
        // RUNNING must be set before beginGame, since startThread only starts a thread from
        // RUNNING or PAUSED.
        gameState = STATE_RUNNING;
        phase = 0;
        // ANIM_LAND with actorY 55 makes the hero fall onto the first platform it hits.
        hero.actorY = 55;
        hero.grounded = 0;
        hero.phase = PlayerState.ANIM_LAND;
        beginGame();
    }
    /**
     * Lays out mode 1: eight rows 8 apart, from baseY 64 down to row 8, each at a random x from 0
     * to 54 in steps of 3 and with movement and animation frame cleared. A first roll of 0 to 25
     * at most difficulty makes a state 6 platform; with difficulty 1, set by resetLevel, that is
     * rolls 0 and 1, two chances in 26.
     */
    public void randomizePlatforms(){
        for(int i = 0; i < platformCount; i++){
                platforms[i].posY = baseY - i * 8;
                platforms[i].posX = randomRange(0, 19) * 3;
            platforms[i].speed = 0;
            platforms[i].frameIndex = 0;
                     
            int diceRoll = randomRange(0, 26);
            if(diceRoll >= 0 && diceRoll <= difficulty){
                platforms[i].state = 6;
            }
            else if(diceRoll >= difficulty){
                // The second roll splits into five bands of five: 0-4 state 0, 5-9 state 4, 10-14
                // state 3, 15-19 state 5, 20-24 state 7; a roll of 25 matches no band and the
                // platform keeps the state it already had.
                diceRoll = randomRange(0, 26);
                if(diceRoll >= 0 && diceRoll < 5){
                    platforms[i].state = 0;
                }
                else if(diceRoll >= 5 && diceRoll < 10){
                    platforms[i].state = 4;
                }
                else if(diceRoll >= 10 && diceRoll < 15){
                    platforms[i].state = 3;
                }
                else if(diceRoll >= 15 && diceRoll < 20){
                    platforms[i].state = 5;
                }
                else if(diceRoll >= 20 && diceRoll < 25){
                    platforms[i].state = 7;
                }
            }
        }
    }
    
    /**
     * Same grid scheme as buildLevelSingle but with wider spacing and no level reset: column 0
     * steps 8 rows up from baseY, column 1 is 16 below it, column 2 8 above and column 3 8 below.
     * With baseY 48 the first group sits at rows 48, 64, 40 and 56. The lookups of i-1 to i-3 read
     * earlier entries of the same group of four.
     */
    public void buildPlatforms(){
        for(int i = 0; i < platformCount; i++){
            if(i % 4 == 0){
                platforms[i].posY = baseY - i * 8;
                platforms[i].posX = randomRange(0, 3) * 2;
            }else if(i % 4 == 1){
                platforms[i].posY = platforms[i - 1].posY + 16;
                platforms[i].posX = 16 + randomRange(0, 3) * 2;
            }else if(i % 4 == 2){
                platforms[i].posY = platforms[i - 2].posY - 8; 
                platforms[i].posX = 34 + randomRange(0, 3) * 2;
            }else if(i % 4 == 3){
                platforms[i].posY = platforms[i - 3].posY + 8;
                platforms[i].posX = 52 + randomRange(0, 3) * 2;
            }    
            platforms[i].timer = platforms[i].posY; 
            if(randomRange(0, 10) > trapChance){
                platforms[i].speed = 1;
                platforms[i].axis = randomRange(0, 3);
            }else{
                platforms[i].speed = 0;
                
                if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 0;
                }else if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 5;
                }else if(randomRange(0, 10) > holeChance){
                    platforms[i].state = 3;
                }else{
                    platforms[i].state = 4;                  
                }
            }
            if(platforms[i].speed != 0){
                if(platforms[i].axis == 0){
                    platforms[i].state = 1;
                    platforms[i].minBound = platforms[i].posX - 3;
                    platforms[i].maxBound = platforms[i].posX + 3;  
                }else{
                    platforms[i].state = 2;
                    platforms[i].minBound = platforms[i].posY;
                    platforms[i].maxBound = platforms[i].posY + 5;
                }
            }
        }
    }
    
    /**
     * Clears the mode 1 counters (difficulty back to 1, frame and scroll counters), builds the
     * layout for the current mode and starts the loop. The hero starts at actorY 10 in ANIM_LAND,
     * so the loop's landing search places it on the first platform it meets.
     */
    public void resetLevel(){
    	playerScore = 0;
        difficulty = 1;
        scrollOffset = 0;
        subTick = 0;
        frameCounter = 0;
        //initialize player
        hero.reset();
        
        if(mode==0)
        	buildPlatforms();
        else if(mode==1)
        	randomizePlatforms();        
       
        playerScore = 0;
        gameState = STATE_RUNNING;
        phase = 0;
        hero.actorY = 10;
        hero.grounded = 0;
        hero.phase = PlayerState.ANIM_LAND;
        beginGame();
    }
    
   
    /**
     * Entry point for a new game: mode 0 goes through buildLevelSingle, mode 1 through resetLevel,
     * and both end in beginGame.
     */
    public void startLevel(){
    	if(mode==0){
    		buildLevelSingle();
    	}
    	if(mode==1)
    		resetLevel();
        
    }
    
    //1.if paused, resume thread
    //2.mark as animating, schedule redraw, start thread 
    public void startThread(){
        // STATE_PAUSED, as set by requestPause, becomes RUNNING again here. Each call starts a new
        // thread running run(); the previous loop must already have left its while because
        // gameState was not RUNNING. Any other state only repaints.
        if(gameState == STATE_PAUSED){
            gameState = STATE_RUNNING;
        }
        if(gameState == STATE_RUNNING){
            needsRedraw = true;
            hudDirty = true;
            // serviceRepaints blocks until pending repaints have been painted, so the new layout
            // is on screen before the new thread starts changing it.
            canvas.serviceRepaints();
            new Thread(this).start();        
        }else{
            canvas.repaint();
        }
    }
    /**
     * Same steps as startThread; beginGame uses this one for mode 1.
     */
    public void resumeThread(){
        if(gameState == STATE_PAUSED){
            gameState = STATE_RUNNING;
        }
        if(gameState == STATE_RUNNING){
            needsRedraw = true;
            hudDirty = true;
            canvas.serviceRepaints();
            new Thread(this).start();        
        }else{
            canvas.repaint();
        }
    }
    /**
     * Both branches reach the same start logic, so gameState must already be RUNNING or PAUSED for
     * a thread to start; in any other state this only repaints.
     */
    public void beginGame(){
    	if(mode==0)
    		startThread();
    	if(mode==1)
    		resumeThread();
    	
    }
    
    
    /**
     * Any state other than RUNNING makes the loop exit at its next check. PAUSED is the one that
     * startThread and resumeThread turn back into RUNNING.
     */
    public void requestPause(){
        
        gameState = STATE_PAUSED;
    }
    //redraw playfield
    public void paintPlayfieldSingle(Graphics g){
        // Besides drawing, this moves the hero: past upperBound (65) it turns to direction 0 and
        // below lowerBound (0) to direction 1, then every paint shifts actorX that way, so
        // horizontal speed follows the repaint rate, not the loop tick.
        for(int i = 0; i < 12; i++){
            platforms[i].draw(g);
        }
        
        
        if(hero.actorX > upperBound){
            hero.direction = 0;
        }
       
        if(hero.actorX < lowerBound){
            hero.direction = 1;
        }
        
        // ANIM_STAND and ANIM_LAND move by MAX_JUMP_STAGES; any other phase moves by hero.state.
        if(hero.direction == 1){ 
            if(hero.phase != PlayerState.ANIM_STAND && hero.phase != PlayerState.ANIM_LAND){
                hero.actorX += hero.state;
                hero.drawActor(g);
                return;
            }
            hero.actorX += hero.MAX_JUMP_STAGES;
        }else{     
            if(hero.phase != PlayerState.ANIM_STAND && hero.phase != PlayerState.ANIM_LAND){
                hero.actorX -= hero.state;
                hero.drawActor(g);
                return;
            }
            hero.actorX -= hero.MAX_JUMP_STAGES;
        }
        
        hero.drawActor(g);
        
    }
    /**
     * Mode 1 keeps the hero inside the limits instead of turning it: above 65 it is set to 65,
     * below 0 to 1, and direction stays as it was, so the hero keeps pressing against that edge.
     * The step size rule is the same as in mode 0.
     */
    public void paintPlayfieldDouble(Graphics g){
        
        for(int i = 0; i < platformCount; i++){
            platforms[i].draw(g);
        }
        
        
        if(hero.actorX > upperBound){
            hero.actorX = upperBound;
        }
       
        if(hero.actorX < lowerBound){
            hero.actorX = lowerBound+1;
        }
        
        if(hero.direction == 1){ 
            if(hero.phase != PlayerState.ANIM_STAND && hero.phase != PlayerState.ANIM_LAND){
                hero.actorX += hero.state;
            }else{
            hero.actorX += hero.MAX_JUMP_STAGES;
            }
        }
        if(hero.direction == 0){     
            if(hero.phase != PlayerState.ANIM_STAND && hero.phase != PlayerState.ANIM_LAND){
                hero.actorX -= hero.state;
                hero.drawActor(g);
                return;
            }
            hero.actorX -= hero.MAX_JUMP_STAGES;
        }
        
        hero.drawActor(g);
        
    }   
    public void paintPlayfield(Graphics g){
    	if(mode==0)
    		paintPlayfieldSingle(g);
    	if(mode==1)
    		paintPlayfieldDouble(g);
    }
    /**
     * Draws a 2-pixel border around a 200 by 80 box at (20, 60) in the current colour by stroking
     * two rectangles offset by one pixel, clears the inside to white and leaves the context black
     * with the large font for text drawn by the caller.
     */
    public void paintFrame(Graphics g){
        int frameX = 20;
        int frameY = 60;
        int frameWidth = 200;
        int frameHeight = 80;
        int frameBorder = 2; 
        for(int i=0;i< frameBorder;i++){
        	g.drawRect(frameX+i,frameY+i,frameWidth,frameHeight);
        }
        g.setColor(0xffffff); 
        g.fillRect(frameX+frameBorder,frameY+frameBorder,frameWidth-frameBorder*2,frameHeight-frameBorder*2);
        g.setColor(0x000000);
        
        g.setFont(canvas.largeFont);
    }

    /**
     * Draws the end-of-game panel in the top-left 100 by 63 area: the current mode's score, a
     * fixed line of encouragement and the record.
     */
    public void paintScoreBoard(Graphics g){
        int frameX = 0;
        int frameY = 0;
        int frameWidth = 100;
        int frameHeight = 63;
        g.drawRect(frameX,frameY,frameWidth,frameHeight);
        g.setColor(0xffffff); 
        g.fillRect(frameX+1,frameY+1,frameWidth-1,frameHeight-1);
      
        g.setColor(0x000000);
        String message;
        String finish;
        String curScore;
        if(mode==0){
        	curScore = String.valueOf(score);
        	if(score <=15 )
        		message = "Child level^_^" ;
        	else if(score >15 && score <=30)
        		message = "Little improve!";
        	else if(score >30 && score <=50)
        		message = "Work harder!";
        	else if(score >50 && score <80)
        		message = "Try you best!";
        	else if(score >=80 && score <100)
        		message = "Up higher!";
        	else if(score >=100 && score <150)
        		message = "Superman!";
        	else
        		message = "I admire Y!";
        } else {
        	curScore = String.valueOf(playerScore);
        	if(playerScore <=15 )
        		message = "Child level^_^" ;
        	else if(playerScore >15 && playerScore <=30)
        		message = "Little improve!";
        	else if(playerScore >30 && playerScore <=50)
        		message = "Work harder!";
        	else if(playerScore >50 && playerScore <80)
        		message = "Try you best!";
        	else if(playerScore >=80 && playerScore <100)
        		message = "Up higher!";
        	else if(playerScore >=100 && playerScore <150)
        		message = "Superman!";
        	else
        		message = "I admire Y!";
        }
        message = "Your score " +curScore ;
        finish = "Try your best!";
        g.setFont(canvas.largeFont);
        g.drawString(message, 50, 5, Graphics.HCENTER|Graphics.TOP);
        g.drawString(finish, 50, 25, Graphics.HCENTER|Graphics.TOP);
        // Records are updated while painting: when the current mode's score beats its best, the
        // best field and the ScoreStore slot (0 or 1) are written. The test is strictly greater,
        // so repeated repaints of the same board write once.
        if(mode==0 && bestScore < score)
        {bestScore = score;
        ScoreStore.saveScore(0,bestScore,"");
        }
        if(mode==1 && bestScoreMode1 < playerScore)
        {bestScoreMode1 = playerScore;
        ScoreStore.saveScore(1,bestScoreMode1,"");
        }
        String bestScoreStr;
        if(mode == 0)
        	bestScoreStr = String.valueOf(bestScore);
        else
        	bestScoreStr = String.valueOf(bestScoreMode1);
        
        g.drawString("Record is "+bestScoreStr, 50, 45, Graphics.HCENTER|Graphics.TOP);
    }
    /**
     * Draws the power gauge in the 25 by 34 area at (76, 30), right of the play field: a vertical
     * "Pow" label, a divider at x 85 and one 10-pixel bar per unit of hero.maxJumpStep, stacked
     * upward 2 pixels apart from y 57. Example: power 3 draws bars at y 57, 55 and 53; zero or
     * negative power draws none. The clip keeps drawing inside this box.
     */
    public void paintPowerMeter(Graphics g){
        g.setClip(76,30,25,34);
        g.setColor(0xffffff);
        g.fillRect(76,30,25,34);
        g.setColor(0x000000);
        g.setFont(canvas.smallFont);
        int textStart = 76;
        int offsetY = 34;
        g.drawLine(85,30,85,64);
        g.drawString("P",textStart,offsetY,Graphics.LEFT|Graphics.TOP);
        g.drawString("o",textStart,offsetY+10,Graphics.LEFT|Graphics.TOP);
        g.drawString("w",textStart,offsetY+20,Graphics.LEFT|Graphics.TOP);
        for(int j = 0; j < hero.maxJumpStep; j++){
            g.fillRect(90,57-j*2,10,1);
        }
        
    }
    /**
     * Draws "Scr:" and the current mode's score in the 25 by 30 box above the power meter,
     * underlines it with a double rule and clears hudDirty.
     */
    public void paintScore(Graphics g){
        g.setClip(76,0,25,30);
        String curScore;
        if(mode==0)
        	curScore = String.valueOf(score);
        else
        	curScore = String.valueOf(playerScore);
        g.setColor(0xffffff);
        g.fillRect(76, 0, 25, 30);
        g.setColor(0x000000);
        g.setFont(canvas.smallFont);
        g.drawString("Scr:", 76, 0, Graphics.LEFT|Graphics.TOP);
        g.drawString(curScore, 76+12, 15, Graphics.HCENTER|Graphics.TOP);
        g.drawLine(76,29,76+25,29);
        g.drawLine(76,28,76+25,28);
        hudDirty = false;
    }
    
    
    
    //check if current transition is still valid,
    //if valid, adjust, otherwise transition action
    public void checkStandSingle(){
        // While hitTestSimple still finds the hero on its platform, actorY is pinned 7 above the
        // platform's posY so the hero rides a vertical mover; otherwise ANIM_LAND starts the
        // landing search on the next tick.
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
        }else{
            hero.phase = PlayerState.ANIM_LAND;
        }
    }
    
    /**
     * Mode 1 check for state 2 platforms: besides following the platform, the first tick of each
     * stay adds one power unit up to POWER_MAX, and leaving clears jumpLatch so the next landing
     * earns again.
     */
    public void checkStandDouble(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                }
                jumpLatch = 1;
                needsRedraw = true;
            }
        }else{
            hero.phase = PlayerState.ANIM_LAND;
            if(mode ==1)
            	jumpLatch = 0;
        }
    }
    
    public void checkStand() {
    	if(mode==0)
    		checkStandSingle();
    
    	if(mode==1)
    		checkStandDouble();
    }
    
    /**
     * State 3 platform: while on it, sets the step paintPlayfield uses in ANIM_STAND, LEVEL_ONE
     * when facing direction 1 and LEVEL_THREE when facing direction 0; leaving restores LEVEL_TWO
     * and starts the landing search.
     */
    public void checkWalkSingle(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            if(hero.direction == 1){
                hero.MAX_JUMP_STAGES = hero.LEVEL_ONE;
            }else{
                hero.MAX_JUMP_STAGES = hero.LEVEL_THREE;
            }
        }else{
            hero.phase = PlayerState.ANIM_LAND;
            hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
        }
    }
    
    /**
     * Mode 1 version of checkWalk: adds the once-per-stay power unit and pulls the hero one pixel
     * left every second tick through stepToggle, so over four ticks actorX drops by 2 on top of
     * the paint step.
     */
    public void checkWalkDouble(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
        	if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                    needsRedraw = true;
                }
                jumpLatch = 1;
            }
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            if(mode==1){
        		if(stepToggle == 0){
                    hero.actorX--;
                    stepToggle = 1;
                }else{
                    stepToggle = 0;
                }
        	}
            
            if(hero.direction == 1){
                hero.MAX_JUMP_STAGES = hero.LEVEL_ONE;
            }else{
                hero.MAX_JUMP_STAGES = hero.LEVEL_THREE;
            }
        }else{
            hero.phase = PlayerState.ANIM_LAND;
            if(mode ==1)
            	jumpLatch = 0;
            hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
        }
    }
    
    public void checkWalk() {
    	if(mode==0)
    		checkWalkSingle();
   
    	if(mode==1)
    		checkWalkDouble();
    }
   
    /**
     * State 4 platform, the mirror of checkWalk: LEVEL_ONE when facing direction 0 and LEVEL_THREE
     * when facing direction 1.
     */
    public void checkClimbSingle(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX, hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            if(hero.direction == 0){
                hero.MAX_JUMP_STAGES = hero.LEVEL_ONE;
            }else{
                hero.MAX_JUMP_STAGES = hero.LEVEL_THREE;
            }
        }else{
            hero.phase = PlayerState.ANIM_LAND;
            hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
        }
    }
    
    /**
     * Mode 1 version of checkClimb: once-per-stay power unit and a one-pixel push to the right
     * every second tick through the shared stepToggle.
     */
    public void checkClimbDouble(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX, hero.direction)){
        	if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                    needsRedraw = true;
                }
                jumpLatch = 1;
            }
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            
            if(mode == 1){
        		if(stepToggle == 0){
                    hero.actorX++;
                    stepToggle = 1;
                }else{
                    stepToggle = 0;
                }
        	}
            
            if(hero.direction == 0){
                hero.MAX_JUMP_STAGES = hero.LEVEL_ONE;
            }else{
                hero.MAX_JUMP_STAGES = hero.LEVEL_THREE;
            }
        }else{
            if(mode ==1)
            	jumpLatch = 0;
            hero.phase = PlayerState.ANIM_LAND;           
            hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
        }
    }
    
    public void checkClimb(){
    	if(mode==0)
    		checkClimbSingle();
    	
    	if(mode==1)
    		checkClimbDouble();
    }
    
    /**
     * State 7 platform, called from runDoubleLoop. On contact it presses the platform one pixel
     * down, with stepCount as the flag that keeps this to once, shows frame 10 and keeps the hero
     * 7 above it. Leaving lifts the platform back, shows frame 9 and starts the landing search.
     */
    public void checkJump(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX, hero.direction)){
        	if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                    needsRedraw = true;
                }
                jumpLatch = 1;
            }
            if(platforms[hero.platformIndex].stepCount == 0){
                platforms[hero.platformIndex].stepCount = 1;
                platforms[hero.platformIndex].posY++;
            }
            
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            platforms[hero.platformIndex].frameIndex = 10;
            // In mode 1 a jump platform puts the hero straight into ANIM_FALL and clears jumpLatch,
            // so the next landing earns power again.
            if(mode ==1){
            	hero.phase = PlayerState.ANIM_FALL;
            	jumpLatch = 0;
            }
                  
        }else{
            if(platforms[hero.platformIndex].stepCount == 1){
                platforms[hero.platformIndex].stepCount = 0;
                platforms[hero.platformIndex].posY--;
            }
            hero.phase = PlayerState.ANIM_LAND;  
            if(mode ==1 )
            	jumpLatch = 0;           
            platforms[hero.platformIndex].frameIndex = 9;
        }
    }
    
    /**
     * State 6 platform: the hero sits 6 above it. In mode 1 the first tick of each stay takes 4
     * power units with no lower limit, so 3 becomes -1, which runDoubleLoop then turns into
     * ANIM_DEAD. pushLatch rearms when the hero leaves.
     */
    public void checkSlide(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX, hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 6;
            if(mode ==1 && pushLatch == 0){
                hero.maxJumpStep = hero.maxJumpStep-4;
                pushLatch = 1;
                needsRedraw = true;
            }
        }else{
            pushLatch = 0;
            hero.phase = PlayerState.ANIM_LAND;                
        }
    }
    
    /**
     * States 0 and 1 through checkIdle: follow the platform or start falling.
     */
    public void checkDropSingle(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
        }else{
            hero.phase = PlayerState.ANIM_LAND;
        }        
    }
    /**
     * Mode 1 version of checkDrop, adding the once-per-stay power unit.
     */
    public void checkDropDouble(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                    needsRedraw = true;
                }
                jumpLatch = 1;
            }
        }else{
        	if(mode ==1)
            	jumpLatch = 0;
            hero.phase = PlayerState.ANIM_LAND;
        }        
    }
    
    public void checkIdle(){
    	if(mode==0)
    		checkDropSingle();
    	
    	if(mode==1)
    		checkDropDouble();        
    }
    
    /**
     * State 5 platform: on contact it is pressed one pixel down and shows frame 5; leaving lifts
     * it and shows frame 6. While it is pressed (stepCount 1), endActionSingle can launch from it
     * with doubled power.
     */
    public void checkFallSingle(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
            if(platforms[hero.platformIndex].stepCount == 0){
                platforms[hero.platformIndex].stepCount = 1;
                platforms[hero.platformIndex].posY++;
            }
            
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            platforms[hero.platformIndex].frameIndex = 5;
        }else{
            if(platforms[hero.platformIndex].stepCount == 1){      
                platforms[hero.platformIndex].stepCount = 0;      
                platforms[hero.platformIndex].posY--;
            }
            hero.phase = PlayerState.ANIM_LAND;            
            platforms[hero.platformIndex].frameIndex = 6;
            
        }
    }
    
    /**
     * Mode 1 version of checkFall: adds the once-per-stay power unit before pressing the platform.
     */
    public void checkFallDouble(){
        if(platforms[hero.platformIndex].hitTestSimple(hero.actorX,hero.direction)){
        	if(mode ==1 && jumpLatch == 0){
            	if(hero.maxJumpStep < POWER_MAX){
            		hero.maxJumpStep++;
                    needsRedraw = true;
                }
                jumpLatch = 1;
            }
            if(platforms[hero.platformIndex].stepCount == 0){
                platforms[hero.platformIndex].stepCount = 1;
                platforms[hero.platformIndex].posY++;
            }
            
            hero.actorY = platforms[hero.platformIndex].posY - 7;
            platforms[hero.platformIndex].frameIndex = 5;
            // In mode 1 a fall platform moves the hero straight into ANIM_JUMP and clears
            // jumpLatch.
            if(mode ==1){
            	hero.phase = PlayerState.ANIM_JUMP;
            	jumpLatch = 0;
            } 
        }else{
            if(platforms[hero.platformIndex].stepCount == 1){      
                platforms[hero.platformIndex].stepCount = 0;      
                platforms[hero.platformIndex].posY--;
            }
            hero.phase = PlayerState.ANIM_LAND;
            if(mode ==1 )
            	jumpLatch = 0;              
            platforms[hero.platformIndex].frameIndex = 6;           
        }
    }
    
    public void checkFall(){
    	if(mode==0)
    		checkFallSingle();
    	
    	if(mode==1)
    		checkFallDouble();
    }
    
    /**
     * Starts a jump unless one is in progress: phase ANIM_JUMP and jumpStep 0. On a state 5
     * platform that is still pressed, it clears the press and doubles maxJumpStep, so 6 becomes
     * 12; the platform then shows frame 7. A platformIndex of -1, set while falling, skips the
     * platform part.
     */
    public void endActionSingle(){
        if(hero.phase != PlayerState.ANIM_JUMP && hero.phase != PlayerState.ANIM_FALL){
            hero.phase = PlayerState.ANIM_JUMP;
            hero.jumpStep = 0;
            if(hero.platformIndex >= 0){
                if(platforms[hero.platformIndex].state == 5 && platforms[hero.platformIndex].stepCount == 1){      
                    platforms[hero.platformIndex].stepCount = 0;   
                    hero.maxJumpStep = hero.maxJumpStep*2;   
                }
                platforms[hero.platformIndex].frameIndex = 7;
            }           
        }
    }
    
    /**
     * Jump start for mode 1, reached from endAction when mode is 1, so a pressed state 5 platform
     * is released and shows frame 7 while maxJumpStep keeps its value.
     */
    public void endActionDouble(){
        if(hero.phase != PlayerState.ANIM_JUMP && hero.phase != PlayerState.ANIM_FALL){
            hero.phase = PlayerState.ANIM_JUMP;
            hero.jumpStep = 0;
            if(hero.platformIndex >= 0){
                if(platforms[hero.platformIndex].state == 5 && platforms[hero.platformIndex].stepCount == 1){      
                    platforms[hero.platformIndex].stepCount = 0;
                    if(mode==0 )
                    	hero.maxJumpStep = hero.maxJumpStep*2;   
                    
                }
                platforms[hero.platformIndex].frameIndex = 7;
            }           
        }
    }
    
    /**
     * Jump request entry point, dispatched by mode.
     */
    public void endAction(){
    	if(mode==0)
    		endActionSingle();
    	
    	if(mode == 1)
    		endActionDouble();
    }
    
    // a platform that scrolled off the top comes back at the bottom
    public void respawnPlatform(int i){
    	// Called every mode 1 tick right after the platform updates. At posY 2 or less the
    	// platform moves to row 66, below the field, gets a new x from 0 to 54 and a new type
    	// rolled as in randomizePlatforms, so a higher difficulty yields more state 6 platforms.
    	if(platforms[i].posY <= 2){
            platforms[i].posY = 66;
            platforms[i].timer = platforms[i].posY;
            
            platforms[i].posX = randomRange(0, 19) * 3;
            platforms[i].speed = 0;
            platforms[i].frameIndex = 0;
            int diceRoll = randomRange(0, 26);
            if(diceRoll >= 0 && diceRoll <= difficulty){
                platforms[i].state = 6;
            }
            else if(diceRoll >= difficulty){
                // Same five bands as randomizePlatforms; a roll of 25 keeps the previous state.
                int typeRoll = randomRange(0, 26);
                if(typeRoll >= 0 && typeRoll < 5){
                    platforms[i].state = 0;
                }
                else if(typeRoll >= 5 && typeRoll < 10){
                    platforms[i].state = 4;
                }
                else if(typeRoll >= 10 && typeRoll < 15){
                    platforms[i].state = 3;
                }
                else if(typeRoll >= 15 && typeRoll < 20){
                    platforms[i].state = 5;
                }
                else if(typeRoll >= 20 && typeRoll < 25){
                    platforms[i].state = 7;
                }
            }
        }
    }
    /**
     * Mode 0 tick, every 100 ms while RUNNING. It charges power while the key is held, then either
     * moves platforms and hero and acts on the hero's phase, or, while levelDone is set, scrolls
     * everything 5 rows down. The tick body holds the lock on this object; repaint and sleep run
     * outside it.
     */
    public void runSingleLoop(){
    	while(gameState == STATE_RUNNING){
            synchronized(this) {
                
                if(moveHeld == 1){ //if one key pressed
                    // Charging adds 2 per tick and wraps past POWER_MAX: 0, 2, 4 up to 14, then 16
                    // becomes 0.
                    hero.maxJumpStep = hero.maxJumpStep+2;
                    if(hero.maxJumpStep > POWER_MAX){
                    	hero.maxJumpStep = 0;
                    }
                    
                }
                
                if(!levelDone){
                    for(int i = 0; i < 12; i++){
                        platforms[i].update(); //move platform
                    }
                    
                    
                    hero.updateActor();
                    // ANIM_STAND: the platform's state picks the check method, and each one either
                    // keeps the hero on the platform or switches it to ANIM_LAND.
                    if(hero.phase == PlayerState.ANIM_STAND){
                        //check if right position
                        if(hero.platformIndex != -1){
                            switch(platforms[hero.platformIndex].state){
                                case 0:
                                    checkIdle();
                                break;
                                case 1:
                                    checkIdle();
                                break;
                                case 2:
                                    checkStand();
                                break;
                                case 3:
                                    checkWalk();
                                break;
                                case 4:
                                    checkClimb();
                                break;
                                case 5:
                                    checkFall();
                                break;
                                default:
                                break;
                            }
                        }
                    }else if(hero.phase == PlayerState.ANIM_LAND){
                        //run down until new platform
                        for(int i = 0; i < 12; i++){
                            // Searches from index 11 down, so when several platforms hit, the
                            // higher index wins. A hit puts the hero 7 above that platform, in
                            // ANIM_STAND on it for states 0 to 5, and empties the power meter.
                            if(platforms[11-i].hitTest(hero.actorX,hero.actorY,hero.direction)){
                                
                                hudDirty = true;
                                hero.actorY = platforms[11-i].posY - 7;
                                
                                switch(platforms[11-i].state){
                                    case 0:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    case 1:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    case 2:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    case 3:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    case 4:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    case 5:
                                        hero.phase = PlayerState.ANIM_STAND;
                                        hero.platformIndex = 11-i;
                                    break;
                                    
                                    default:
                                    break;
                                }

                                hero.maxJumpStep = 0;
                                needsRedraw = true;
                                break;
                            }
                            // Each platform that misses sets ANIM_FALL and clears platformIndex. A
                            // later hit overrides that and breaks out. With no hit at all, the
                            // hero leaves this tick in ANIM_FALL with platformIndex -1.
                            hero.phase = PlayerState.ANIM_FALL;
                            hero.platformIndex = -1;
                        }
                    }else if(hero.phase == PlayerState.ANIM_JUMP){
                    
                        // When any state 5 platform exists and the hero's platform shows frame 5,
                        // that frame becomes 6; the test looks at the hero's platform, not at
                        // platform i.
                        for(int i = 0; i < 12; i++){
                            if(platforms[i].state == 5){
                                if((hero.platformIndex >= 0) && (platforms[hero.platformIndex].frameIndex == 5)){
                                    platforms[hero.platformIndex].frameIndex = 6;
                                }
                            }
                        }
                        // Airborne heroes use the middle step size; the platform checks choose
                        // another only on state 3 and 4 platforms.
                        hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
                        // Reaching actorY 15 or less while in ANIM_JUMP switches the loop into
                        // scrolling.
                        if(hero.actorY <= 15){
                            levelDone = true;
                        }
                    
                    }else if(hero.phase == PlayerState.ANIM_DEAD){
                        // stop the loop and notify the midlet
                        gameState = STATE_SCOREBOARD;                      
                        midlet.removeHelpCommand();
                    }
                }else{
                    
                    // Scroll phase: one point every fifth scroll tick; difficulty rises by one at
                    // 15, 30, 50, 80, 100, 125, 150 and 180 points, taking a level built by
                    // buildLevelSingle from 3 to 11.
                    if(subTick == 4){
                        score++;
                        subTick = 0;
                        if(score == 15){
                            difficulty++;
                        }else if(score == 30){
                            difficulty++;
                        }else if(score == 50){
                            difficulty++;
                        }else if(score == 80){
                            difficulty++;
                        }else if(score == 100){
                            difficulty++;
                        }else if(score == 125){
                            difficulty++;
                        }else if(score == 150){
                            difficulty++;
                        }
                        
                        if(score == 180){
                            difficulty++;
                        }
                        
                    }else{
                        subTick++;
                    }
                    phase = 1;
                    hero.grounded = 1;
                    for(int i = 0; i < 12; i++){
                        // A platform whose next position stays within row 63 moves 5 down from its
                        // base row; a vertical mover's range moves with it.
                        if(platforms[i].timer + 5 <= 63){
                            platforms[i].posY = platforms[i].timer + 5;
                            platforms[i].timer = platforms[i].posY;
                            if(platforms[i].state == 2){
                                platforms[i].minBound = platforms[i].timer;
                                platforms[i].maxBound = platforms[i].timer+5;
                            }
                        }else{
                            // A platform that would pass row 63 is reset and reborn at the top
                            // with a new x and type. Columns 0 and 3 go to their edge position (x
                            // 4 or 52) when randomRange(0, 11) is below difficulty: 3 chances in
                            // 11 at difficulty 3.
                            platforms[i].reset();
                            if(i % 4 == 0){
                                platforms[i].posY = 13;
                                if(randomRange(0, 11) < difficulty){
                                    platforms[i].posX = 4;
                                    
                                }else{
                                    platforms[i].posX = randomRange(0, 2) * 2;
                                    
                                }
                            }else if(i % 4 == 1){
                                platforms[i].posY = 3;
                                platforms[i].posX = 15 + randomRange(0, 3) * 2;
                            }else if(i % 4 == 2){
                                platforms[i].posY = 18;
                                platforms[i].posX = 34 + randomRange(0, 3) * 2;
                            }else if(i % 4 == 3){
                                platforms[i].posY = 8;
                                if(randomRange(0, 11) < difficulty){
                                    platforms[i].posX = 52;
                                    
                                }else{
                                    platforms[i].posX = 54 + randomRange(0, 2) * 2;
                                    
                                }
                            }
                            
                            
                            platforms[i].timer = platforms[i].posY; 
                            // posY and timer both end at 3 here, whatever row the column chose
                            // above.
                            platforms[i].posY = 3;
                            platforms[i].timer = platforms[i].posY; 
                            if(randomRange(0, 10) > trapChance){
                                platforms[i].speed = 1;
                            }else{
                                platforms[i].speed = 0;
                            }
                            // axis is rolled for every reborn platform; movers get wider ranges
                            // than at layout time: 7 to each side, or 8 rows down.
                            platforms[i].axis = randomRange(0, 3);
                            if(platforms[i].speed != 0){
                                if(platforms[i].axis == 0){
                                    platforms[i].state = 1;
                                    platforms[i].minBound = platforms[i].posX - 7;
                                    platforms[i].maxBound = platforms[i].posX + 7;  
                                }else{
                                    platforms[i].state = 2;
                                    platforms[i].minBound = platforms[i].timer;
                                    platforms[i].maxBound = platforms[i].timer + 8;
                                }
                            }else{
                                if(randomRange(0, 10) > holeChance){
                                    platforms[i].state = 0;
                                }else if(randomRange(0, 10) > holeChance){
                                    platforms[i].state = 5;
                                }else if(randomRange(0, 10) > holeChance){
                                    platforms[i].state = 3;
                                }else{
                                    platforms[i].state = 4;
                                    
                                }
                            }
                            // Wrapping any platform ends the scroll by clearing levelDone, but the
                            // rest of this pass still shifts the other platforms.
                            gameState = STATE_RUNNING;
                            levelDone = false;
                        }
                    }
                    // Moves the hero 5 down with the platforms so its place relative to them is
                    // kept.
                    hero.actorY += 5;
                }
            }    
            // Outside the lock: request a repaint, then pause 100 ms; an interrupt only prints its
            // message and the loop continues.
            canvas.repaint();
        	try{
                Thread.sleep(100);
            }catch(InterruptedException ex){
                System.out.println(ex.getMessage());
            } 
        }
    }
    /**
     * Mode 1 tick, every 120 ms while RUNNING: checks power, applies the top-of-screen drain and
     * the time score, moves and recycles platforms, then handles the hero's phase as in mode 0,
     * with states 6 and 7 added.
     */
    public void runDoubleLoop(){
    	while(gameState == STATE_RUNNING ) { 
    		synchronized(this) {
    			if(mode==0){
    				if(moveHeld == 1){ //if one key pressed
    					hero.maxJumpStep = hero.maxJumpStep+2;
    					if(hero.maxJumpStep > POWER_MAX){
    						hero.maxJumpStep = 0;
    	                }
    	                
    				}
    			}else if(mode == 1){
    				// In mode 1 power is spent: at zero or below, hero.phase becomes ANIM_DEAD, which
    				// the ANIM_DEAD branch below turns into STATE_SCOREBOARD.
    				if(hero.maxJumpStep <= 0){
    					hero.phase = PlayerState.ANIM_DEAD;
    				}
    			}
    			
    	        
    	        // At actorY 3 or less, power drains by 3 each tick: 12 reaches 0 after four such
    	        // ticks, and the power check at the start of a later tick then marks the hero
    	        // dead.
    	        if(mode== 1 && hero.actorY<=3){
    	            	 hero.maxJumpStep = hero.maxJumpStep-3;
    	                 needsRedraw = true;
    	        }
    	        
    			// Time score: one point per 65 ticks, about every 7.8 seconds at 120 ms plus the
    			// tick's own work.
    			if(mode== 1 && frameCounter == 64){
    				frameCounter = 0;
    				playerScore++;
    				hudDirty = true;
    			}else frameCounter++;
    			
    			if(!levelDone){
    				for(int i = 0; i < platformCount; i++){
    					platforms[i].update(); //move platform
    					// Each platform is checked for wrapping right after it moves, in the same
    					// pass.
    					respawnPlatform(i);
    				}
    				hero.updateActor();
    				if(hero.phase == PlayerState.ANIM_STAND){
    					//check if right position
    					if(hero.platformIndex != -1){
    						switch(platforms[hero.platformIndex].state){
    						case 0:
    							checkIdle();
    							break;
    						case 1:
    							checkIdle();
    							break;
    						case 2:
    							checkStand();
    							break;
    						case 3:
    							checkWalk();
    							break;
    						case 4:
    							checkClimb();
    							break;
    						case 5:
    							checkFall();
    							break;
    						case 6:
    							checkSlide();
    							break;
    						case 7:
    							checkJump();
    							break;
    						default:
    							break;
    						}
    					}
    				}else if(hero.phase == PlayerState.ANIM_LAND){
    					//run down until new platform
    					for(int i = 0; i < platformCount; i++){
    						// Same bottom-up search over platformCount entries; states 6 and 7 can
    						// be landed on too, and in mode 1 landing keeps the current power.
    						if(platforms[platformCount-1-i].hitTest(hero.actorX,hero.actorY,hero.direction)){
    							hudDirty = true;
    							hero.actorY = platforms[platformCount-1-i].posY - 7;
    							switch(platforms[platformCount-1-i].state){
    							case 0:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 1:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 2:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 3:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 4:

    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 5:

    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 6:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							case 7:
    								hero.phase = PlayerState.ANIM_STAND;
    								hero.platformIndex = platformCount-1-i;
    								break;
    							default:
    								break;
    							}

    							if(mode ==0){
    								hero.maxJumpStep = 0;
    							}
    							needsRedraw = true;
    							break;
    						}
    						hero.phase = PlayerState.ANIM_FALL;
    						hero.platformIndex = -1;
    					}
    				}else if(hero.phase == PlayerState.ANIM_JUMP){
    					for(int i = 0; i < platformCount; i++){
    						if(platforms[i].state == 5){
    							if((hero.platformIndex >= 0) && (platforms[hero.platformIndex].frameIndex == 5)){
    								platforms[hero.platformIndex].frameIndex = 6;
    							}
    						}
    					}
    					hero.MAX_JUMP_STAGES = hero.LEVEL_TWO;
    					// Only mode 0 starts scrolling from here; in mode 1 platforms return to
    					// the bottom through respawnPlatform instead.
    					if(mode ==0 && hero.actorY <= 15){

    						levelDone = true;
    					}
    				}else if(hero.phase == PlayerState.ANIM_DEAD){
    					// stop the loop and notify the midlet
    					gameState = STATE_SCOREBOARD;                      
    					midlet.removeHelpCommand();
    				}
    			}else{
    				// Scroll phase: one point every fifth tick, with difficulty rising at the same
    				// score steps as in mode 0.
    				if(subTick == 4){
    					playerScore++;
    					subTick = 0;
    					if(playerScore == 15){
    						difficulty++;
    					}else if(playerScore == 30){
    						difficulty++;
    					}else if(playerScore == 50){
    						difficulty++;
    					}else if(playerScore == 80){
    						difficulty++;
    					}else if(playerScore == 100){
    						difficulty++;
    					}else if(playerScore == 125){
    						difficulty++;
    					}else if(playerScore == 150){
    						difficulty++;
    					}

    					if(playerScore == 180){
    						difficulty++;
    					}

    				}else{
    					subTick++;
    				}
    				phase = 1;
    				hero.grounded = 1;
    				
    				for(int i = 0; i < platformCount; i++){					
    					// A platform whose base row is 16 or less moves to row 56 (82 - 26) with a
    					// new random type; unlike the mode 0 scroll, x is kept.
    					if(platforms[i].timer <= 16){
    						platforms[i].timer = platforms[i].posY;
    						
    						platforms[i].posY = 82 - 26;
    						platforms[i].timer = platforms[i].posY;

    						if(randomRange(0, 10) > trapChance){
    							platforms[i].speed = 1;
    						}else{
    							platforms[i].speed = 0;
    						}
    						platforms[i].axis = randomRange(0, 3);
    						if(platforms[i].speed != 0){
    							if(platforms[i].axis == 0){
    								platforms[i].state = 1;
    								platforms[i].minBound = platforms[i].posX - 7;
    								platforms[i].maxBound = platforms[i].posX + 7;  
    							}else{
    								platforms[i].state = 2;
    								platforms[i].minBound = platforms[i].timer;
    								platforms[i].maxBound = platforms[i].timer + 8;
    							}
    						}else{
    							if(randomRange(0, 10) > holeChance){
    								platforms[i].state = 0;
    							}else if(randomRange(0, 10) > holeChance){
    								platforms[i].state = 5;
    							}else if(randomRange(0, 10) > holeChance){
    								platforms[i].state = 3;
    							}else{
    								platforms[i].state = 4;

    							}
    						}
    						gameState = STATE_RUNNING;
    						levelDone = false;
    					}
    				}
    				// Keeps the hero level with the platforms that shifted.
    				hero.actorY += 5;
    			}
                   			 
    		}   		
    		// Outside the lock: repaint request, then a 120 ms pause; an interrupt only prints its
    		// message.
    		canvas.repaint();
    		try{
    			Thread.sleep(120);
    		}catch(InterruptedException ex){
    			System.out.println(ex.getMessage());
    		}      		
    	}
    	
    }
    //in game loop
    public void run(){
        // Runs one loop to its end; it returns when gameState leaves STATE_RUNNING, and continuing
        // needs a new thread from startThread or resumeThread.
        if(mode==0){
        	runSingleLoop();
        }else if(mode==1){
        	runDoubleLoop();
        }
    }
    
    /**
     * Any value other than STATE_RUNNING stops the running loop at its next check.
     */
    public void setGameState(int state){
    	this.gameState = state;
    }
    /**
     * Marks the move key as held; runSingleLoop charges power on every tick while this stays 1.
     */
    public void holdMove(){
        moveHeld = 1;
        needsRedraw = true;
    }
    public void holdMoveNow(){
        moveHeld = 1;
        needsRedraw = true;
    }
    /**
     * Both calls run only when mode is 0 and set the same fields, so in mode 1 a held key changes
     * nothing.
     */
    public void onMoveHeld(){
    	if(mode==0)
            holdMove();
    	
    	if(mode==0)
            holdMoveNow();
    }
    
    /**
     * Clearing moveHeld stops mode 0 charging at the value reached; needsRedraw is cleared too.
     */
    public void releaseMove(){
    	moveHeld = 0;
        needsRedraw = false;
    }
    public void releaseMoveNow(){
        moveHeld = 0;
        needsRedraw = false;
    }
    /**
     * Mode 0 calls releaseMove and mode 1 releaseMoveNow; both clear the same two fields.
     */
    public void onMoveReleased(){
    	if(mode==0)
            releaseMove();
    	
    	if(mode==1)
            releaseMoveNow();
    }
}
