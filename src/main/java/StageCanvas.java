/*
 * Draws one game mode and forwards key events to its GameLoop; the mode given to the constructor
 * chooses paintUp or paintDown and the matching key handlers. setGame must be called before the
 * first paint or key event, because both read game. In the running state each frame fills a 72x64
 * off-screen buffer with white, lets the game draw the playfield into it, copies it to x 2, and
 * draws wall images at x 0 and x 74. The power meter and score are repainted only when their flags
 * are set. The idle, scoreboard and ended states use the opening image or game paint methods; the
 * paused state draws nothing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StageCanvas extends Canvas 
{
	/** 模式0:升高,模式1:降层.默认是0*/
	 int mode=0;
	/** 画布的宽，高 */
    int width, height;
    /** 游戏区的离屏缓冲图片 */
    Image buffer;
    /** 开场显示的图片*/
    public Image spanishImage;
    /** 横向墙图片*/
    public Image wallUpImage,wallDownImage;
    /** 纵向墙图片*/
    public Image wallImage;
    public Image ladderImage;
    public Image floorImage;
    /** 缓冲图片的绘图对象*/
    Graphics bufferGraphics;
    /**游戏控制引擎*/
    GameLoop game;
    /**
     * 20 is Graphics.TOP | Graphics.LEFT (16 | 4).
     */
    static final int ANCHOR_TOP_LEFT = 20;

    Font smallFont;
    Font largeFont;
    private static final int MODE_PLAY = 3;
    /**模式1:是降层游戏 */
    private static final int MODE_DOWN=1;
     private static final int MODE_HELP = 2;
     /**模式0:是升层游戏 */
    private static final int MODE_UP = 0;
    /** Set the pointer to the game this canvas draws  设置游戏引擎*/
	public void setGame(GameLoop g)	{ game = g; }
	/** 空闲时执行*/
	public void onIdle() {}
	/**定时执行 */
	public void tick() {}
	
	public StageCanvas(int moded)
	{ 
		// Only 0 (MODE_UP) and 1 (MODE_DOWN) are handled; any other value draws nothing and
		// ignores keys.
		mode=moded;
		smallFont = Font.getFont(Font.FACE_MONOSPACE,
			 Font.STYLE_PLAIN, Font.SIZE_SMALL);
		 largeFont = Font.getFont(Font.FACE_PROPORTIONAL,
			 Font.STYLE_BOLD, Font.SIZE_LARGE);
		 // remember the size of the canvas
		 width  = getWidth();
		 // The size is read once here and is used only to centre the opening image.
		 height = getHeight();
		 // 开场图片
		 spanishImage =loadImage("/spanish.png");
		 // 纵向墙图片
		 wallImage =loadImage("/wallV.png");
		
		 // The buffer size is fixed whatever the screen size; drawn at x 2, it covers columns 2 to
		 // 73, between the two walls.
		 buffer=Image.createImage(72,64);
		 bufferGraphics = buffer.getGraphics();	 
		 	 	
		 // 横向墙图片
		 wallUpImage =loadImage("/wallHUp.png"); 
		 // 横向墙图片
		 wallDownImage =loadImage("/wallHDown.png"); 
		
	}
	/**  
	 * @param url 图片的资源路径
	 *装载图片
	 *如果装载失败，返回null;否则返回图片*/
	public Image loadImage(String url) 
	{
	    // Only IOException is caught; when the resource cannot be read, the caller gets null.
	    Image im = null ;
	    try 
	    {  im = Image.createImage(url);  }
	    catch (IOException e) {
	    	System.out.println( "Error load file " + url + ": " + e.getMessage() );
	    }
	    return im;
	}
	/** 画升层版主画面*/
	protected void paintUp(Graphics g)
	{
		// STATE_RUNNING draws play, STATE_IDLE the opening image, STATE_SCOREBOARD the score board
		// and STATE_ENDED paintFrame; STATE_PAUSED draws nothing.
		if(game.gameState==GameLoop.STATE_RUNNING )
        {
        	bufferGraphics.setColor(0xffffff);
        	// The first running frame after scrollOffset is set to 0 clips to 64 rows and sets
        	// scrollOffset to 1, so later frames clip to 62 rows.
        	if(game.scrollOffset==0){
           	 g.setClip(0, 0,80, 64);
           	 game.scrollOffset=1;
           }else {
        	   g.setClip(0, 0,80, 62);
           }
        	// Phase 1 (the value of PlayerState.ANIM_JUMP) widens the clip to 72 rows; both
        	// branches clear the same buffer area.
        	if(game.phase==1){
           	 g.setClip(0, 0,80, 72); 
           	    bufferGraphics.fillRect(0, 0, 72, 64);
           }
        	else{
            bufferGraphics.fillRect(0, 0, 72, 64);
           }
        	
            game.paintPlayfield(bufferGraphics);
            g.drawImage(buffer,2,0,ANCHOR_TOP_LEFT);
            g.drawImage(wallImage,0,0,ANCHOR_TOP_LEFT); 
            g.drawImage(wallImage, 74, 0, ANCHOR_TOP_LEFT); 
            // The bottom wall at y 62 is skipped while phase is 1.
            if(game.phase!=1)
            g.drawImage(wallUpImage,2,62,ANCHOR_TOP_LEFT);

            //更新体力条和分数
            if (game.needsRedraw) game.paintPowerMeter(g);
            if (game.hudDirty)    game.paintScore(g);
        }
        // 开场画面
        else if (game.gameState == GameLoop.STATE_IDLE)
        {
          // Centred horizontally, with its top edge at y 10.
          g.drawImage(spanishImage,width/2,10,Graphics.HCENTER | Graphics.TOP);
        }
        // 暂停时不绘制
        else if (game.gameState == GameLoop.STATE_PAUSED)
        {
        }
        else if (game.gameState == GameLoop.STATE_SCOREBOARD)
        {
          game.paintScoreBoard(g);
        }
        else if (game.gameState == GameLoop.STATE_ENDED)
        {
          game.paintFrame(g);}  
	}
	/** 画降层版主画面*/
	protected void paintDown(Graphics g)
	{
		 if(game.gameState==GameLoop.STATE_RUNNING )
        {
        	bufferGraphics.setColor(0xffffff);
        	if(game.scrollOffset==0){
           	 g.setClip(0, 0,80, 64);
           	 game.scrollOffset=1;
           }else 
           	 g.setClip(0, 0,80, 62);
        	
        	if(game.phase==1){
           	 g.setClip(0, 0,80, 72); 
           	    bufferGraphics.fillRect(0, 0, 72, 64);
           }
        	else
            bufferGraphics.fillRect(0, 0, 72, 64);
        	
            game.paintPlayfield(bufferGraphics);
            g.drawImage(buffer,2,0,ANCHOR_TOP_LEFT);
            g.drawImage(wallImage,0,0,ANCHOR_TOP_LEFT); 
            g.drawImage(wallImage, 74, 0, ANCHOR_TOP_LEFT); 
            // In down mode the horizontal wall is drawn at the top on every running frame, with no
            // phase check.
            g.drawImage(wallDownImage,2,0,ANCHOR_TOP_LEFT);
            //更新体力条和分数
            if (game.needsRedraw) game.paintPowerMeter(g);
            if (game.hudDirty)    game.paintScore(g);
        }
        // 开场画面
        else if (game.gameState
           == GameLoop.STATE_IDLE)  {
        
        	 g.drawImage(spanishImage,width/2,10,Graphics.HCENTER | Graphics.TOP);
        	 
        
        }
        // 暂停时不绘制
        else if (game.gameState == GameLoop.STATE_PAUSED)
        {
        }
        else if (game.gameState == GameLoop.STATE_SCOREBOARD)
        {
          game.paintScoreBoard(g);
        }
        else if (game.gameState == GameLoop.STATE_ENDED)
        {
          game.paintFrame(g);}  
	}
	/** 画主画面 */
	protected void paint(Graphics g)
	{
		 // 同步可能不同的线程
		synchronized (game)
		{
			 // paint holds game's monitor while it draws, so any code that synchronizes on the
			 // same GameLoop waits until the frame is finished.
			 if(mode==MODE_UP) paintUp( g);
			 if(mode==MODE_DOWN)  paintDown( g);
			 }
	}
	
	/** 升层模式的键触发*/
	protected void handleKeyPressUp(int keyCode)
	{
			// In up mode every key, whatever its code, counts as a move press.
			game.onMoveHeld();
	}
	/** 降层模式的键触发*/
	protected void handleKeyPressDown(int keyCode)
	{
		game.onMoveHeld();
		  // get the game keys
        int gameAction = getGameAction(keyCode);
		   // LEFT, GAME_A and GAME_C set direction 0; RIGHT, GAME_B and GAME_D set 1; any other
		   // key sets -1, which in mode 1 draws the standing sprite.
		   switch (gameAction)
       	   {
		   case LEFT:            
		   case GAME_C:
		   case GAME_A:
			   game.hero.direction = 0;break;
      // 向右移动
		   case RIGHT:
		   case GAME_B:
		   case GAME_D:
			   game.hero.direction = 1;
			   break;
			   //  如果没有动作就不行动
		   default:
			   game.hero.direction = -1;  break;
       	   }
		
	}
	
	/** 键触发*/
	protected void keyPressed(int keyCode)
	{
	
		 // In the idle state the key code is only printed; the mode handler below still runs.
		 if (game.gameState == GameLoop.STATE_IDLE)
        {
       
          System.out.print(keyCode);
            //在任何一个键上按下
        }
		 if(mode==MODE_UP) handleKeyPressUp( keyCode);
		 if(mode==MODE_DOWN)  handleKeyPressDown( keyCode);

		
		
		
	
	}
	/** 升层模式键松开触发*/
	protected  void handleKeyReleaseUp(int keyCode)
	{
			 
		game.onMoveReleased();  
		 // In up mode, a release ends the move and then calls endAction.
		 game.endAction();
	}
	/** 降层模式键松开触发*/
	protected void handleKeyReleaseDown(int keyCode)
	{
		 // Direction is set back to -1 before the release is passed on, so the down hero stops
		 // turning.
		 game.hero.direction = -1;
		game.onMoveReleased();

	}
	protected void keyReleased( int keyCode)
	{		
		 if(mode==MODE_UP)  handleKeyReleaseUp( keyCode);
		 if(mode==MODE_DOWN)  handleKeyReleaseDown( keyCode);
	}

}
