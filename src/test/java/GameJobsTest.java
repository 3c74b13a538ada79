/*
 * Plays the HeroUpAndDown MIDlet through the player's jobs as MicroEmulator runs it headless: menu
 * keys and commands, both game modes, the score board, help, pause and exit. Each test gets a
 * fresh MIDlet from Phone.start and ends by pausing both loops. Screen changes arrive after the
 * calls that cause them, so checks poll with Phone.await, which fails after ten seconds. Fields of
 * a running GameLoop are set inside synchronized (game) blocks, so each group of changes is made
 * under the game's lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The player's jobs, each through the MIDlet as MicroEmulator starts it. */
public class GameJobsTest {
    HeroUpAndDown midlet;

    @Before
    public void start() {
        midlet = Phone.start();
    }

    /**
     * Asks both loops to pause, whether or not the test opened their game.
     */
    @After
    public void stopLoops() {
        midlet.runloop.requestPause();
        midlet.downloop.requestPause();
    }

    /**
     * Sends the command as if it were chosen on from, then waits until expected is the current
     * screen; the wait is what checks the screen change.
     */
    void show(Command c, Displayable from, Displayable expected) {
        midlet.commandAction(c, from);
        Phone.await(() -> midlet.display.getCurrent() == expected);
    }

    @Test
    public void startShowsTheMainMenuWithItsCommands() throws Exception {
        // Phone.command throws AssertionError when no command carries the label, so these three
        // calls are the checks; the paint on a 176 by 176 image only has to not throw.
        Phone.command(midlet.mainmenu, "Play Hero Up");
        Phone.command(midlet.mainmenu, "Play Hero Down");
        Phone.command(midlet.mainmenu, "Exit");
        midlet.mainmenu.paint(Image.createImage(176, 176).getGraphics());
    }

    @Test
    public void menuKeysOpenTheGamesAndForms() {
        // Key 9 opens nothing: the menu stays current and the up loop stays idle.
        midlet.mainmenu.keyPressed(Canvas.KEY_NUM9);
        assertEquals(midlet.mainmenu, midlet.display.getCurrent());
        assertEquals(GameLoop.STATE_IDLE, midlet.runloop.gameState);

        midlet.mainmenu.keyPressed(Canvas.KEY_NUM1);
        Phone.await(() -> midlet.display.getCurrent() == midlet.canvas);
        assertEquals(GameLoop.STATE_RUNNING, midlet.runloop.gameState);
        show(midlet.cmdExit, midlet.canvas, midlet.mainmenu);

        midlet.mainmenu.keyPressed(Canvas.KEY_NUM2);
        Phone.await(() -> midlet.display.getCurrent() == midlet.downcanvas);
        assertEquals(GameLoop.STATE_RUNNING, midlet.downloop.gameState);
        show(midlet.cmdExit, midlet.downcanvas, midlet.mainmenu);

        // Keys 3 and 4 open forms, which are found by type and told apart by title.
        String[] titles = {"Help", "About the Author"};
        int[] keys = {Canvas.KEY_NUM3, Canvas.KEY_NUM4};
        for (int i = 0; i < 2; i++) {
            midlet.mainmenu.keyPressed(keys[i]);
            Phone.await(() -> midlet.display.getCurrent() instanceof Form);
            Form form = (Form) midlet.display.getCurrent();
            assertEquals(titles[i], form.getTitle());
            show(midlet.cmdExit, form, midlet.mainmenu);
        }
    }

    @Test
    public void heroUpChargesJumpsAndFallsOntoTheScoreBoard() {
        GameLoop game = midlet.runloop;
        show(midlet.cmdPlayUp, midlet.mainmenu, midlet.canvas);
        // Waits until the hero stands, then holds key 5 until the jump power reaches at least 6.
        Phone.await(() -> game.hero.phase == PlayerState.ANIM_STAND);
        midlet.canvas.keyPressed(Canvas.KEY_NUM5);
        Phone.await(() -> game.hero.maxJumpStep >= 6);
        int y = game.hero.actorY;
        midlet.canvas.keyReleased(Canvas.KEY_NUM5);
        Phone.await(() -> game.hero.actorY < y);

        // once the field has scrolled the ground is gone, and a fall goes out at the bottom
        synchronized (game) {
            // grounded 1 takes the ground away: as RulesTest shows, a fall from 72 then ends in
            // ANIM_DEAD instead of standing, which ends the run with score 7.
            game.score = 7;
            game.hero.grounded = 1;
            game.hero.actorY = 70;
            game.hero.phase = PlayerState.ANIM_FALL;
        }
        Phone.await(() -> game.gameState == GameLoop.STATE_SCOREBOARD);
        // Text adds a newline after each drawn string, so the trailing \n matches whole strings:
        // "Your score 70" would not pass.
        Phone.Text board = new Phone.Text();
        midlet.canvas.paint(board);
        assertTrue(board.text.toString(), board.text.toString().contains("Your score 7\n"));
        assertTrue(board.text.toString().contains("Record is 7\n"));
    }

    @Test
    public void heroDownSteersEarnsAndLosesPowerAndEnds() throws Exception {
        GameLoop game = midlet.downloop;
        StageCanvas c = midlet.downcanvas;
        show(midlet.cmdPlayDown, midlet.mainmenu, c);
        int[] actions = {Canvas.LEFT, Canvas.RIGHT};
        for (int i = 0; i < 2; i++) {
            // getKeyCode gives the key for a game action: LEFT sets direction 0, RIGHT sets 1, and
            // each release sets -1.
            c.keyPressed(c.getKeyCode(actions[i]));
            assertEquals(i, game.hero.direction);
            c.keyReleased(c.getKeyCode(actions[i]));
            assertEquals(-1, game.hero.direction);
        }

        // one platform under the hero, the others out of its way at the left wall
        Sprite[] p = Phone.platforms(game);
        // The hero at (40, 14) is 10 above platform 0 and 5 right of its left edge, inside the
        // offsets hitTest accepts in RulesTest.
        synchronized (game) {
            for (Sprite s : p) {
                s.posX = 0;
                s.state = 0;
            }
            p[0].posX = 35;
            p[0].posY = 24;
            game.hero.actorX = 40;
            game.hero.actorY = 14;
            game.hero.phase = PlayerState.ANIM_LAND;
            game.hero.maxJumpStep = 5;
        }
        // Landing on a state 0 platform earns one power, from 5 to 6.
        Phone.await(() -> game.hero.platformIndex == 0 && game.hero.maxJumpStep == 6);
        synchronized (game) {
            // State 6 takes four power once on this visit, from 6 to 2.
            p[0].state = 6;
        }
        Phone.await(() -> game.hero.maxJumpStep == 2);
        // riding the platform to the top drains the rest
        Phone.await(() -> game.gameState == GameLoop.STATE_SCOREBOARD);
        assertTrue(game.hero.maxJumpStep <= 0);

        // a fall past the bottom with no platform below ends the run too
        show(midlet.cmdRestart, c, c);
        synchronized (game) {
            for (Sprite s : p) s.posX = 0;
            game.hero.actorY = 60;
            game.hero.phase = PlayerState.ANIM_FALL;
        }
        Phone.await(() -> game.gameState == GameLoop.STATE_SCOREBOARD);
        assertTrue(game.hero.actorY > 64);
        assertTrue(Phone.scoreBoard(c, 0).contains("Record is 0\n"));
    }

    @Test
    public void inGameCommandsOfBothModes() throws Exception {
        // Index 0 is the up mode and 1 the down mode; the two modes keep their score in different
        // fields, so both are set and the check picks by mode.
        Command[] play = {midlet.cmdPlayUp, midlet.cmdPlayDown};
        Command[] help = {midlet.cmdHelpUp, midlet.cmdHelpDown};
        StageCanvas[] canvases = {midlet.canvas, midlet.downcanvas};
        String[] text = {"jump up", "jump down"};
        for (int mode = 0; mode < 2; mode++) {
            StageCanvas c = canvases[mode];
            GameLoop game = c.game;
            show(play[mode], midlet.mainmenu, c);
            c.paint(Image.createImage(176, 176).getGraphics());

            synchronized (game) {
                game.score = 9;
                game.playerScore = 9;
                game.gameState = GameLoop.STATE_SCOREBOARD;
            }
            // Restart from the score board zeroes that score and sets the loop running before
            // commandAction returns, so no wait is needed.
            midlet.commandAction(midlet.cmdRestart, c);
            assertEquals(0, mode == 0 ? game.score : game.playerScore);
            assertEquals(GameLoop.STATE_RUNNING, game.gameState);

            midlet.commandAction(help[mode], c);
            Phone.await(() -> midlet.display.getCurrent() instanceof Form);
            Form form = (Form) midlet.display.getCurrent();
            // Help opened inside a game is a form whose first item names the mode's move, and its
            // Exit goes back to the game canvas, not the menu.
            assertTrue(((StringItem) form.get(0)).getText().contains(text[mode]));
            show(midlet.cmdExit, form, c);

            // The flags are cleared, Back is sent and both are checked under one hold of the
            // game's lock.
            synchronized (game) {
                game.hudDirty = false;
                game.needsRedraw = false;
                midlet.commandAction(midlet.cmdBack, c);
                assertTrue(game.hudDirty && game.needsRedraw);
            }
            Phone.await(() -> midlet.display.getCurrent() == c);

            show(midlet.cmdExit, c, midlet.mainmenu);
        }
    }

    /**
     * After help and its Exit the run goes on: the grounded 1 set before help is still there.
     */
    @Test
    public void exitFromUpInstructionsKeepsARunInProgress() {
        GameLoop game = midlet.runloop;
        show(midlet.cmdPlayUp, midlet.mainmenu, midlet.canvas);
        synchronized (game) {
            game.score = 3;
            game.subTick = 0;
            game.hero.grounded = 1;
        }
        midlet.commandAction(midlet.cmdHelpUp, midlet.canvas);
        Phone.await(() -> midlet.display.getCurrent() instanceof Form);
        show(midlet.cmdExit, midlet.display.getCurrent(), midlet.canvas);
        assertEquals(1, game.hero.grounded);
    }

    /**
     * True while any thread has GameLoop.run on its stack, whichever loop it belongs to.
     */
    static boolean loopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals("GameLoop") && e.getMethodName().equals("run")) return true;
        return false;
    }

    @Test
    public void pauseStopsTheLoopOfEitherMode() {
        Command[] play = {midlet.cmdPlayUp, midlet.cmdPlayDown};
        GameLoop[] loops = {midlet.runloop, midlet.downloop};
        for (int mode = 0; mode < 2; mode++) {
            midlet.commandAction(play[mode], midlet.mainmenu);
            Phone.await(GameJobsTest::loopRunning);
            // pauseApp marks the loop paused at once; the wait then sees its thread leave run
            // before the next mode starts.
            midlet.pauseApp();
            assertEquals(GameLoop.STATE_PAUSED, loops[mode].gameState);
            Phone.await(() -> !loopRunning());
            midlet.commandAction(midlet.cmdExit, midlet.display.getCurrent());
        }
    }

    @Test
    public void exitFromTheMenuDestroysTheMidlet() throws Exception {
        show(midlet.cmdPlayUp, midlet.mainmenu, midlet.canvas);
        show(midlet.cmdExit, midlet.canvas, midlet.mainmenu);
        // The menu's Exit destroys the MIDlet: the up loop ends paused and MIDletBridge no longer
        // returns this MIDlet.
        midlet.commandAction(Phone.command(midlet.mainmenu, "Exit"), midlet.mainmenu);
        assertEquals(GameLoop.STATE_PAUSED, midlet.runloop.gameState);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

        midlet = Phone.start();
        // On a fresh launch, key 5 on the menu has the same effect.
        midlet.mainmenu.keyPressed(Canvas.KEY_NUM5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
