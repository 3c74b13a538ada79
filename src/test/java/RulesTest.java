/*
 * Checks the rules under the game on objects built by hand: PlayerState steps, Sprite moves and
 * hit tests, and GameLoop's landing, trap and release checks. The MIDlet is started once, because
 * each GameLoop is built on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on: the hero's physics, the platforms' bounds, landing and power. */
public class RulesTest {
    static HeroUpAndDown midlet;

    @BeforeClass
    public static void start() {
        midlet = Phone.start();
    }

    /**
     * With maxJumpStep 4, four steps raise the hero from 80 to 65, and the fifth step turns the
     * jump into a landing.
     */
    @Test
    public void upJumpRisesByTheOffsetTableAndFallsToTheGroundOrOut() {
        PlayerState hero = new PlayerState(0);
        hero.phase = PlayerState.ANIM_JUMP;
        hero.maxJumpStep = 4;
        for (int i = 0; i < 4; i++) hero.updateActor();
        assertEquals(80 - 15, hero.actorY);
        hero.updateActor();
        assertEquals(PlayerState.ANIM_LAND, hero.phase);

        // A fall from 50 first lands; the next step sets the hero standing on the ground at 55.
        hero.phase = PlayerState.ANIM_FALL;
        hero.actorY = 50;
        hero.updateActor();
        assertEquals(PlayerState.ANIM_LAND, hero.phase);
        hero.phase = PlayerState.ANIM_FALL;
        hero.updateActor();
        assertEquals(55, hero.actorY);
        assertEquals(PlayerState.ANIM_STAND, hero.phase);

        // grounded 1 removes that ground: from 72 the hero keeps falling, and the next step marks
        // it dead.
        hero.grounded = 1;
        hero.phase = PlayerState.ANIM_FALL;
        hero.actorY = 72;
        hero.updateActor();
        assertEquals(PlayerState.ANIM_FALL, hero.phase);
        hero.updateActor();
        assertEquals(PlayerState.ANIM_DEAD, hero.phase);
    }

    @Test
    public void downHeroHopsOnceAndFallsOutPastTheBottom() {
        PlayerState hero = new PlayerState(1);
        hero.phase = PlayerState.ANIM_JUMP;
        // The down hero's jump is a single step of 8, from 80 to 72.
        hero.updateActor();
        assertEquals(80 - 8, hero.actorY);
        hero.updateActor();
        assertEquals(PlayerState.ANIM_LAND, hero.phase);

        hero.phase = PlayerState.ANIM_FALL;
        // A fall from 61 lands, then dies past the bottom on the next step.
        hero.actorY = 61;
        hero.updateActor();
        assertEquals(PlayerState.ANIM_LAND, hero.phase);
        hero.phase = PlayerState.ANIM_FALL;
        hero.updateActor();
        assertEquals(PlayerState.ANIM_DEAD, hero.phase);
    }

    @Test
    public void platformsTurnBackPastTheirBoundsOnTheirAxis() {
        // On axis 0 a move adds speed to posX: 98 + 6 = 104 passes maxBound 100, so the next move
        // goes back to 98.
        Sprite s = new Sprite();
        s.minBound = 0;
        s.maxBound = 100;
        s.speed = 6;
        s.posX = 98;
        s.move();
        assertEquals(104, s.posX);
        s.move();
        assertEquals(98, s.posX);

        // Axis 1 does the same on posY against minBound 0, from -4 to -10 and back; posX is left
        // alone, and axis 2 moves neither.
        s.axis = 1;
        s.posY = -4;
        s.speed = -6;
        s.move();
        assertEquals(-10, s.posY);
        s.move();
        assertEquals(-4, s.posY);
        assertEquals(98, s.posX);

        s.axis = 2;
        s.move();
        assertEquals(-4, s.posY);
        assertEquals(98, s.posX);
    }

    @Test
    public void hitTestTakesTheHeroJustAboveThePlatform() {
        // For a platform at (20, 100), hitTest accepts hero x from 16 to 37 and y from 88 to 93;
        // hitTestSimple checks x alone, from 18 to 37.
        Sprite s = new Sprite(0);
        s.posX = 20;
        s.posY = 100;
        assertTrue(s.hitTest(16, 88, -1));
        assertTrue(s.hitTest(37, 93, -1));
        assertFalse(s.hitTest(15, 90, -1));
        assertFalse(s.hitTest(38, 90, -1));
        assertFalse(s.hitTest(20, 87, -1));
        assertFalse(s.hitTest(20, 94, -1));
        assertTrue(s.hitTestSimple(18, -1));
        assertFalse(s.hitTestSimple(17, -1));
        assertFalse(s.hitTestSimple(38, -1));
    }

    /**
     * A loop of the given mode with platform 0 at (35, 40) in the given state and the hero on it
     * at x 40.
     */
    static GameLoop game(int mode, int state) throws Exception {
        GameLoop game = new GameLoop(midlet, new StageCanvas(mode), mode);
        Sprite p = Phone.platforms(game)[0];
        p.posX = 35;
        p.posY = 40;
        p.state = state;
        game.hero.platformIndex = 0;
        game.hero.actorX = 40;
        return game;
    }

    @Test
    public void downLandingEarnsOnePowerPerVisitUpToTheMaximum() throws Exception {
        // State 2: the first check sets the hero at 33, 7 above the platform, and two checks in
        // one visit earn one power, from 5 to 6.
        GameLoop game = game(1, 2);
        game.hero.maxJumpStep = 5;
        game.checkStand();
        assertEquals(33, game.hero.actorY);
        game.checkStand();
        assertEquals(6, game.hero.maxJumpStep);

        // Off the platform at x 0 the hero drops into ANIM_LAND; back on it at POWER_MAX, no power
        // is added.
        game.hero.actorX = 0;
        game.checkStand();
        assertEquals(PlayerState.ANIM_LAND, game.hero.phase);
        game.hero.actorX = 40;
        game.hero.maxJumpStep = GameLoop.POWER_MAX;
        game.checkStand();
        assertEquals(GameLoop.POWER_MAX, game.hero.maxJumpStep);
    }

    @Test
    public void downTrapTakesFourOncePerVisit() throws Exception {
        // State 6 takes 4 once per visit: two slides take 10 to 6, and leaving and coming back
        // takes 6 to 2.
        GameLoop game = game(1, 6);
        game.hero.maxJumpStep = 10;
        game.checkSlide();
        game.checkSlide();
        assertEquals(6, game.hero.maxJumpStep);
        game.hero.actorX = 0;
        game.checkSlide();
        game.hero.actorX = 40;
        game.checkSlide();
        assertEquals(2, game.hero.maxJumpStep);
    }

    @Test
    public void releasingOnAPressedFallPlatformDoublesPowerOnlyInUpMode() throws Exception {
        for (int mode = 0; mode < 2; mode++) {
            // State 5 with power 6: a release after checkFall jumps in both modes, doubling to 12
            // in the up mode but reaching only 7 in the down mode.
            GameLoop game = game(mode, 5);
            game.hero.phase = PlayerState.ANIM_STAND;
            game.hero.maxJumpStep = 6;
            game.checkFall();
            game.hero.phase = PlayerState.ANIM_STAND;
            game.endAction();
            assertEquals(PlayerState.ANIM_JUMP, game.hero.phase);
            assertEquals(mode == 0 ? 12 : 7, game.hero.maxJumpStep);
        }
    }

    @Test
    public void upPowerChargesInStepsOfTwoWrapsAndLandingClearsIt() throws Exception {
        GameLoop game = game(0, 0);
        // After startLevel the loop runs on its own, so fields are set under the lock and the test
        // waits for results rather than calling the checks.
        game.startLevel();
        Sprite p = Phone.platforms(game)[11];
        synchronized (game) {
            p.posX = 35;
            p.posY = 40;
            p.speed = 0;
            p.state = 0;
            game.hero.actorX = 40;
            game.hero.actorY = 30;
            game.hero.phase = PlayerState.ANIM_LAND;
            game.hero.maxJumpStep = 8;
        }
        Phone.await(() -> game.hero.platformIndex == 11);
        assertEquals(0, game.hero.maxJumpStep);

        // Landing cleared the power from 8 to 0; holding move charges it up to 14, then it wraps
        // to 0.
        game.onMoveHeld();
        Phone.await(() -> game.hero.maxJumpStep == 14);
        Phone.await(() -> game.hero.maxJumpStep == 0);
        game.onMoveReleased();
        game.requestPause();
    }
}
