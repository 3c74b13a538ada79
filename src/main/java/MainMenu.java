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
    StageCanvas levelScreen;
    // 游戏画布
    StageCanvas practiceScreen;
    // 游戏逻辑
    GameLoop levelGame;
    // 游戏逻辑
    GameLoop practiceGame;
    // 程序入口引用
    HeroUpAndDown midlet;
    // 排行榜表单
    Form rankForm;
    // 提交表单
    Form submitForm;

    // 加载图片,失败时输出错误信息
    public Image loadImage(String filename) {
        try {
            return Image.createImage(filename);
        } catch (IOException e) {
            System.out.println("Error load file " + filename + ": " + e.getMessage());
            return null;
        }
    }

    // 主界面
    public MainMenu(Display display, StageCanvas levelScreen, StageCanvas practiceScreen,
                    GameLoop levelGame, GameLoop practiceGame, Form rankForm, Form submitForm, HeroUpAndDown midlet) {
        this.midlet = midlet;
        this.display = display;
        this.levelScreen = levelScreen;
        this.practiceScreen = practiceScreen;
        this.practiceGame = practiceGame;
        this.levelGame = levelGame;
        // If loading fails, spanishBanner is null, and paint passes it straight to drawImage.
        this.spanishBanner = loadImage("/spanish.png");
        this.rankForm = rankForm;
        this.submitForm = submitForm;
    }

    // 键盘操作
    protected void keyPressed(int keyCode) {
        // Key 1 shows the level screen and key 2 the practice screen, each before starting its
        // game. Other keys are ignored.
        switch (keyCode) {
            case Canvas.KEY_NUM1:
                this.display.setCurrent(levelScreen);
                levelGame.startLevel();
                break;

            case Canvas.KEY_NUM2:
                this.display.setCurrent(practiceScreen);
                practiceGame.startLevel();
                break;

            case Canvas.KEY_NUM3:
                // 显示排行榜
                this.display.setCurrent(this.rankForm);
                break;

            case Canvas.KEY_NUM4:
                // 显示提交表单
                this.display.setCurrent(submitForm);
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
        // Anchor 20 (TOP|LEFT) puts the banner at the top-left corner of the canvas.
        g.drawImage(spanishBanner, 0, 0, 20);
    }
}
