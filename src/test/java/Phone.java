import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: starts HeroUpAndDown as MicroEmulator's Headless does, and reads its screens. */
class Phone {

    static HeroUpAndDown start() {
        Headless.main(new String[] {"--appclassloader", "system", "HeroUpAndDown"});
        HeroUpAndDown midlet = (HeroUpAndDown) MIDletBridge.getCurrentMIDlet();
        await(() -> midlet.display.getCurrent() == midlet.mainmenu);
        return midlet;
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The command on a screen with this label, as the phone shows it on a soft key. */
    static Command command(Displayable screen, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object c : (Vector<?>) getCommands.invoke(screen))
            if (((Command) c).getLabel().equals(label)) return (Command) c;
        throw new AssertionError("no command " + label);
    }

    static Sprite[] platforms(GameLoop game) throws Exception {
        Field f = GameLoop.class.getDeclaredField("platforms");
        f.setAccessible(true);
        return (Sprite[]) f.get(game);
    }

    /** Ends a run as a fall does: the loop stops and the canvas shows the score board. */
    static String scoreBoard(StageCanvas canvas, int score) {
        synchronized (canvas.game) {
            if (canvas.game.mode == 0) canvas.game.score = score;
            else canvas.game.playerScore = score;
            canvas.game.gameState = GameLoop.STATE_SCOREBOARD;
        }
        Text g = new Text();
        canvas.paint(g);
        return g.text.toString();
    }

    /** Graphics that keeps the strings drawn on it; enough for the score board. */
    static class Text extends Graphics {
        final StringBuilder text = new StringBuilder();
        public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
        public void drawRect(int x, int y, int w, int h) {}
        public void fillRect(int x, int y, int w, int h) {}
        public void setColor(int rgb) {}
        public void setFont(Font font) {}
    }
}
