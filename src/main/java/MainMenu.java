/*
 * A canvas that serves as the main menu. It draws one banner image and turns number keys 1 to 5
 * into screen changes: the two game canvases (each with its game loop started), the help form, the
 * author form, or quitting the MIDlet. The constructor only stores the screens, loops and forms it
 * is given and loads the banner, so the caller must build all of them before creating the menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主菜单界面
public class MainMenu extends Canvas {
    // 欢迎图片
    public Image spanishBanner;
    // 显示对象
    Display display;
    // 游戏画布
    StageCanvas upScreen;
    // 游戏画布
    StageCanvas downScreen;
    // 游戏逻辑
    GameLoop upGame;
    // 游戏逻辑
    GameLoop downGame;
    // 程序入口引用
    HeroUpAndDown midlet;
    // 帮助表单
    Form helpForm;
    // 作者信息表单
    Form authorForm;

    // 加载图片,失败时输出错误信息
    public Image loadImage(String filename) {
        try {
            // A resource path starting with "/" is read from the root of the application archive;
            // on an IOException the error is printed to standard output and null is returned.
            return Image.createImage(filename);
        } catch (IOException e) {
            System.out.println("Error load file " + filename + ": " + e.getMessage());
            return null;
        }
    }

    // 主界面
    public MainMenu(Display display, StageCanvas upScreen, StageCanvas downScreen,
                    GameLoop upGame, GameLoop downGame, Form helpForm, Form authorForm, HeroUpAndDown midlet) {
        this.midlet = midlet;
        this.display = display;
        this.upScreen = upScreen;
        this.downScreen = downScreen;
        this.downGame = downGame;
        this.upGame = upGame;
        this.spanishBanner = loadImage("/spanish.png");
        this.helpForm = helpForm;
        this.authorForm = authorForm;
    }

    // 键盘操作
    protected void keyPressed(int keyCode) {
        // Key 1 shows the up screen and key 2 the down screen, each before starting its
        // game. Other keys are ignored.
        switch (keyCode) {
            case Canvas.KEY_NUM1:
                this.display.setCurrent(upScreen);
                upGame.startLevel();
                break;

            case Canvas.KEY_NUM2:
                this.display.setCurrent(downScreen);
                downGame.startLevel();
                break;

            case Canvas.KEY_NUM3:
                // 显示帮助
                this.display.setCurrent(this.helpForm);
                break;

            case Canvas.KEY_NUM4:
                // 显示作者信息
                this.display.setCurrent(authorForm);
                break;

            case Canvas.KEY_NUM5:
                // 结束游戏
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
        }
    }

    // 绘制
    protected void paint(Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the banner's top-left corner sits at the
        // canvas origin.
        g.drawImage(spanishBanner, 0, 0, 20);
    }
}
