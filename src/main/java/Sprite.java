/*
 * A platform object for two stage variants. It shares twelve images loaded once in a static
 * initializer. mode chooses how it is drawn and moved, and state chooses which image or two-frame
 * animation is shown; frameIndex and idleTicks advance once per draw call, so animations run at
 * the paint rate. Position, speed, bounds, axis and state are plain fields that callers set
 * directly, because neither constructor sets them to anything but zero. hitTest and hitTestSimple
 * check whether a point lies in a band just above the platform or within its horizontal span.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏角色类
public class Sprite {
    // 平台模式: 升层/降层
    int mode = 0;
    /**
     * Mode 0 draws with drawUpStage and moves with move(); mode 1 draws with drawDownStage and
     * moves with moveUp(); any other value neither draws nor moves.
     */
    static final int MODE_UP = 0;
    static final int MODE_DOWN = 1;
    
    int speed;
    int posX;
    public int posY;
    public int timer;
    int frameIndex = 0;
    int minBound;
    int maxBound;
    int axis;
    int stepCount = 0;
    public int score = 0;
    public int idleTicks = 0;
    public int state;

    static final int ROW_HEIGHT = 46;
    static final int STEP = 6;
    static final int STATE_IDLE = 0;
    static final int STATE_START = 0;
    static final int LANE_Y = 92;
    static final int LIMIT_X = 150;

    /**
     * The slots used by the draw methods: 0 is the plain platform, 1-2 and 3-4 are the two frames
     * of states 3 and 4, 5-7 serve state 5, 8 serves state 6, and 9-11 serve state 7.
     */
    static Image[] images = new Image[12];
    static {
        // All loads share one try block, so a failed load leaves that slot and every later slot
        // null, and the exception is dropped.
        try {
            images[0] = Image.createImage("/platForm.png");
            images[1] = Image.createImage("/stageleft1.png");
            images[2] = Image.createImage("/stageleft2.png");
            images[3] = Image.createImage("/stageright1.png");
            images[4] = Image.createImage("/stageright2.png");
            images[5] = Image.createImage("/tandown.png");
            images[6] = Image.createImage("/tannormal.png");
            images[7] = Image.createImage("/tanup.png");
            images[8] = Image.createImage("/trap.png");
            images[9] = Image.createImage("/Fuplatform1.png");
            images[10] = Image.createImage("/Fuplatform2.png");
            images[11] = Image.createImage("/Fuplatform3.png");
        } catch (Exception e) {
        }
    }
    
    static final int FRAME_COUNT = 3;
    
    /**
     * Only score, frameIndex and mode are set here; the other fields keep their default of 0,
     * which means state 0 and axis 0.
     */
    public Sprite(int mode) {
        this.score = 0;
        this.frameIndex = 0;
        this.mode = mode;
    }
    
    public Sprite() {
        this.speed = 0;
        this.posX = 0;
        this.posY = 0;
        this.timer = 0;
        this.frameIndex = 0;
        this.minBound = 0;
        this.maxBound = 0;
        this.axis = 0;
        this.stepCount = 0;
        this.score = 0;
        this.idleTicks = 0;
        this.state = 0;
    }

    // 重置角色状态
    public void reset() {
        this.speed = 0;
        this.posX = 0;
        this.posY = 0;
        this.timer = 0;
        this.frameIndex = 0;
        this.minBound = 0;
        this.maxBound = 0;
        this.axis = 0;
        this.stepCount = 0;
        this.score = 0;
        this.idleTicks = 0;
        this.state = 0;
    }

    // 绘制升层平台 - 根据状态显示不同图片
    public void drawUpStage(Graphics g) {
        // States 0, 1 and 2 all show the plain platform.
        if (this.state == 0 || this.state == 2 || this.state == 1) {
            g.drawImage(images[0], this.posX, this.posY, 20);
            return;
        }
        
        if (this.state == 3) {
            // 左向动画
            if (this.frameIndex == 0) {
                this.frameIndex = 1;
                g.drawImage(images[1], this.posX, this.posY, 20);
            } else {
                this.frameIndex = 0;
                g.drawImage(images[2], this.posX, this.posY, 20);
            }
            return;
        }
        
        if (this.state == 4) {
            // 右向动画
            if (this.frameIndex == 0) {
                this.frameIndex = 1;
                g.drawImage(images[3], this.posX, this.posY, 20);
            } else {
                g.drawImage(images[4], this.posX, this.posY, 20);
                this.frameIndex = 0;
            }
            return;
        }
        
        // Any state from 5 up reaches here. frameIndex 0 shows image 6, and frameIndex 5 shows
        // image 5 until something else changes it. Any other value plays a two-draw cycle: the
        // first draw shows image 6 and sets idleTicks to 1, the next shows image 7 and sets both
        // counters back to 0.
        if (this.frameIndex == 0) {
            g.drawImage(images[6], this.posX, this.posY, 20);
            return;
        }
        
        if (this.frameIndex == 5) {
            g.drawImage(images[this.frameIndex], this.posX, this.posY, 20);
            return;
        }
        
        if (this.idleTicks == 1) {
            // Anchor 36 is BOTTOM | LEFT, so this image extends upward from posY, unlike the
            // others, which are drawn top-left at 20.
            g.drawImage(images[7], this.posX, this.posY, 36);
            this.idleTicks = 0;
            this.frameIndex = 0;
            return;
        }
        
        g.drawImage(images[6], this.posX, this.posY, 20);
        this.idleTicks++;
    }

    // 绘制降层平台
    public void drawDownStage(Graphics g) {
        if (this.state == 0 || this.state == 2 || this.state == 1) {
            g.drawImage(images[0], this.posX, this.posY, 20);
            return;
        }
        
        if (this.state == 3) {
            if (this.frameIndex == 0) {
                this.frameIndex = 1;
                g.drawImage(images[1], this.posX, this.posY, 20);
            } else {
                this.frameIndex = 0;
                g.drawImage(images[2], this.posX, this.posY, 20);
            }
            return;
        }
        
        if (this.state == 4) {
            if (this.frameIndex == 0) {
                this.frameIndex = 1;
                g.drawImage(images[3], this.posX, this.posY, 20);
            } else {
                g.drawImage(images[4], this.posX, this.posY, 20);
                this.frameIndex = 0;
            }
            return;
        }
        
        // State 5 runs the same cycle as drawUpStage's last branch, but every image is drawn with
        // anchor 20.
        if (this.state == 5) {
            if (this.frameIndex == 0) {
                g.drawImage(images[6], this.posX, this.posY, 20);
                return;
            }
            if (this.frameIndex == 5) {
                g.drawImage(images[5], this.posX, this.posY, 20);
                return;
            }
            if (this.idleTicks == 1) {
                g.drawImage(images[7], this.posX, this.posY, 20);
                this.idleTicks = 0;
                this.frameIndex = 0;
                return;
            }
            g.drawImage(images[6], this.posX, this.posY, 20);
            this.idleTicks++;
            return;
        }
        
        if (this.state == 6) {
            g.drawImage(images[8], this.posX, this.posY, 20);
            return;
        }
        
        // frameIndex 10 shows image 11 and moves to 11. On the next draw image 9 is shown and
        // idleTicks becomes 1, then image 10 is shown and both counters reset to 0. From then on
        // frameIndex 0 shows image 9 on every draw.
        if (this.state == 7) {
            if (this.frameIndex == 0) {
                g.drawImage(images[9], this.posX, this.posY, 20);
                return;
            }
            if (this.frameIndex == 10) {
                g.drawImage(images[11], this.posX, this.posY, 20);
                this.frameIndex = 11;
                return;
            }
            if (this.idleTicks == 1) {
                g.drawImage(images[10], this.posX, this.posY, 20);
                this.idleTicks = 0;
                this.frameIndex = 0;
                return;
            }
            g.drawImage(images[9], this.posX, this.posY, 20);
            this.idleTicks++;
        }
    }

    public void draw(Graphics g) {
        if (mode == MODE_UP) {
            drawUpStage(g);
        }
        if (mode == MODE_DOWN) {
            drawDownStage(g);
        }
    }

    /**
     * Axis 1 moves vertically and axis 0 horizontally; any other axis value leaves the position
     * unchanged.
     */
    public void move() {
        if(axis == 1){
            this.posY += this.speed;
        }
        else if(axis == 0){
            this.posX += this.speed;
        }
        
        // Speed flips only after the position has left [minBound, maxBound], so it can overshoot
        // by one step. For example, posX 98 with speed 4 and maxBound 100 reaches 102, flips to
        // -4, and returns to 98.
        if (this.axis == 0 && (this.posX < this.minBound || this.posX > this.maxBound)) {
            this.speed = -this.speed;
        }
        if (this.axis == 1 && (this.posY < this.minBound || this.posY > this.maxBound)) {
            this.speed = -this.speed;
        }
    }

    /**
     * Moves one pixel toward the top of the screen on each update, since screen y grows downward.
     */
    public void moveUp() {
        this.posY--;
    }

    public void update() {
        if (this.mode == MODE_UP) {
            move();
        }
        if (this.mode == MODE_DOWN) {
            moveUp();
        }
    }

    public void setY(int y) {
        this.posY = y;
    }

    public void moveY(int distance) {
        this.posY += distance;
    }

    // 碰撞检测 - 判断平台是否碰到另一个对象
    public boolean hitTest(int x, int y, int direction) {
        if (this.mode == MODE_UP) {
            // A hit needs x strictly between posX-5 and posX+18 and y from posY-12 to posY-7
            // inclusive. For posX 20 and posY 100, that is x from 16 to 37 and y from 88 to 93.
            // The lane cases below also require hit, so the result is the band test in every mode.
            int laneIndex = this.posX / 15;
            boolean hit = x > this.posX - 5 && 
                         x < this.posX + 18 && 
                         y >= this.posY - 12 && 
                         y <= this.posY - 7;
            
            if (hit && laneIndex == 0 && this.posX == 2 && direction == 0) {
                return true;
            }
            if (hit && laneIndex == 3 && this.posX == 52 && direction == 1) {
                return true;
            }
            return hit;
        }
        
        int laneIndex = this.posX / 15;
        boolean hit = x > this.posX - 5 && 
                     x < this.posX + 18 && 
                     y >= this.posY - 12 && 
                     y <= this.posY - 7;
        
        if (this.mode == MODE_UP) {
            if (hit && laneIndex == 0 && this.posX == 2 && direction == 0) {
                return true;
            }
            if (hit && laneIndex == 3 && this.posX == 52 && direction == 1) {
                return true;
            }
        }
        return hit;
    }

    // 简化的碰撞检测
    public boolean hitTestSimple(int x, int direction) {
        if (this.mode == MODE_UP) {
            // posX 2 gives lane 2/15 = 0 and posX 52 gives 52/15 = 3, so the lane test always
            // holds when the position test does. For posX 20, x from 18 to 37 counts as a hit.
            int laneIndex = this.posX / 15;
            // Here x is compared with the horizontal span posX-3 to posX+18, both ends excluded.
            boolean hit = x > this.posX - 3 && x < this.posX + 18;
            
            // In mode 0, posX 2 with direction 0, or posX 52 with direction 1, returns true
            // whatever x is.
            if (laneIndex == 0 && this.posX == 2 && direction == 0) {
                return true;
            }
            if (laneIndex == 3 && this.posX == 52 && direction == 1) {
                return true;
            }
            return hit;
        }
        
        int laneIndex = this.posX / 15;
        // Outside mode 0 the result is only the span test; direction has no effect.
        boolean hit = x > this.posX - 3 && x < this.posX + 18;
        
        if (this.mode == MODE_UP) {
            if (laneIndex == 0 && this.posX == 2 && direction == 0) {
                return true;
            }
            if (laneIndex == 3 && this.posX == 52 && direction == 1) {
                return true;
            }
        }
        return hit;
    }

    /**
     * Returns null when the image cannot be read, after printing the error to standard output.
     */
    public Image loadImage(String filename) {
        try {
            return Image.createImage(filename);
        } catch (IOException e) {
            System.out.println("Error load file " + filename + ": " + e.getMessage());
            return null;
        }
    }
}
