import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerState
{
	int mode=0;
	  /**
	   * 主角的动作阶段
	   */
	  public static final int ANIM_STAND = 0;
	  public static final int ANIM_JUMP = 1;
	  public static final int ANIM_FALL   = 2;
	  public static final int ANIM_DEAD  = 4;
	  public static final int ANIM_LAND    = 5;
	  /**
	   * 玩家的当前状态阶段
	   */
	  public int         phase;
	  /**每一步跳跃上升的距离 */
	  final static int[] JUMP_OFFSET = { 5, 4, 3, 3,2,2,3,2,2,2,2,
			                             2,2,2,2,2,2,2,2,2,2, 2, 2,2,2,2,2,2,2, 2, 2,
			                             2,2,2,2,2,2,2,2,2, 2, 2 };
	  /** 跳跃的当前步数 */
	  int    jumpStep;
	  /**游戏主角的横坐标 */ 
	  public int  actorX;       
	  //所站平台的下标,-1为不在平台上
	  public int platformIndex;
	  /**状态标志*/
	  public int  state;
	  /** 游戏主角的纵坐标 */
	  public int  actorY;
	  public static int MAX_JUMP_STAGES = 5;
	  public static int LEVEL_ONE=1; 
	  public static int LEVEL_TWO=2;   
	  public static int LEVEL_THREE=3;      
	  /**剩下的层数 */
	  public int  stagesLeft;
	  /**跳跃最大步数 */
	  public int maxJumpStep = 0;
	  /** 为0时主角落回地面 */
	  public int grounded = 0;
	  /** 行走动画帧*/
	  int walkFrame;
	  /* 方向：0向左，1向右，-1不动 */
	  public int direction=0;    
	  /* 帧计数 */
	  public int frameTicks=0;
	  /** 主角形象图片*/
	  static Image[] actorImages = new Image[5];
	  /**
	   * 载入主角图片
	   */
	  static
	  {
	    // load the images
	    try
	    {
	    	
	    	// If one image fails, loading stops there and the later entries stay null.
	    	actorImages[0] = Image.createImage("/actorright1.png");
		    actorImages[1] = Image.createImage("/actorright2.png");
		    actorImages[2] = Image.createImage("/actorleft1.png");
		    actorImages[3] = Image.createImage("/actorleft2.png");
		    actorImages[4] = Image.createImage("/actortill.png");
		   
	    }
	    catch(Exception ex)
	    {
	    }
	  }
	  
	  public void resetStart()
	  {
		  
	    // state is 1 after the up-mode start and 2 after the down-mode start.
	    state   = 1;
	    jumpStep=0;
	    walkFrame=0;
		    actorY       = 80;
		    actorX       = 50;
		    platformIndex    = -1;
		    
		    maxJumpStep      =   0;
		    direction          = 0;  
		    frameTicks    = 0;
		    grounded      = 0;
		    
		   
	  }
	  public void resetDown()
	  {
		    state   = 2;
		    jumpStep=0;
		    walkFrame=0;
			    actorY       = 80;
			    actorX       = 40;
			    platformIndex    = -1;
			    // In mode 1 jumps, maxJumpStep is only compared with jumpStep, so 15 gives a
			    // single hop.
			    if(mode==0)
			    maxJumpStep      =   0;
			    else if(mode==1) maxJumpStep      =   15;
			    direction          = -1;  
			    frameTicks    = 0;
			    grounded      = 0;
			   
		  
		  
	  }
	public  PlayerState(int moded)
	  {
		  mode=moded;
		  //升高模式
		  if(mode==0) resetStart();
		  //降高模式
		 if(mode==1) resetDown();
	   
	  }
	  
	  public void resetStage()
	  {
	    jumpStep=0;
	    walkFrame=0;
		    actorY       = 80;
		    actorX       = 40;
		    platformIndex    = -1;
		    if(mode==0)
		    maxJumpStep      =   0;
		    else if(mode==1) maxJumpStep      =   15;
		    direction          = -1;  
		    frameTicks    = 0;
		    stagesLeft    = 1;
		    phase         = ANIM_STAND;
		    grounded      = 0;
	    
	    }
	  
	  public void resetRound()
	  {
		    jumpStep=0;
		    walkFrame=0;
			    actorY       = 80;
			    actorX       = 50;
			    platformIndex    = -1;
			    maxJumpStep      =   0;
			    direction          = 0;
			    frameTicks    = 0;
			    stagesLeft    = 1;
			    phase         = ANIM_STAND;
			    grounded      = 0;
	    
	    }
	  
	  /** 按模式重置
	   */
	  public void reset()
	  {
		  //升高模式
		  if(mode==0) resetRound();
		  //降高模式
		 if(mode==1) resetStage();
	  }
	  
	  public void countDownStage()
	  {    
	    // The resets set stagesLeft to 1, so one call here reaches 0 and sets ANIM_DEAD.
	    if (--stagesLeft == 0)
	       phase = ANIM_DEAD ;
	    else  
	       phase = ANIM_STAND;
	    jumpStep = 0;
	  }
	    
	  /**
	   * Alternates two frames on each draw. Any direction other than 0 uses the right-facing
	   * frames; drawActorSprite instead shows the still image for -1.
	   */
	  public void drawWalkSprite( Graphics g)
	  {
		  //方向向左
		    if (direction == 0)
		    {
		      if (walkFrame == 0)
		      { walkFrame = 1;
		        g.drawImage(actorImages[2],actorX,actorY,20); 
		      }
		      else
		      {walkFrame = 0;
		        g.drawImage(actorImages[3],actorX,actorY,20); }
		   
		    }
		    else
		    // 方向向右
		    {
		      if (walkFrame == 0)
		      { walkFrame = 1;
		        
		         g.drawImage(actorImages[0],actorX,actorY,20);
		      }
		      else
		      { walkFrame = 0;
		        g.drawImage(actorImages[1],actorX,actorY,20);
		      }
		           
		    }

	  }
	  /**画法*/
	  public void drawActorSprite( Graphics g)
	  {
		  //方向向左
		    if (direction == 0)
		    {
		      if (walkFrame == 0)
		      { walkFrame = 1;
		        g.drawImage(actorImages[2],actorX,actorY,20); 
		      }
		      else
		      {walkFrame = 0;
		        g.drawImage(actorImages[3],actorX,actorY,20); }
		   
		    }
		    // 方向向右
		    else if(direction == 1)
		    {
		      if (walkFrame == 0)
		      { walkFrame = 1;
		        
		         g.drawImage(actorImages[0],actorX,actorY,20);
		      }
		      else
		      { walkFrame = 0;
		       g.drawImage(actorImages[1],actorX,actorY,20);
		         }
		        
		   
		    }
		    // 没有方向时
		    else 
		    {
		    	g.drawImage(actorImages[4],actorX,actorY,20);  
		    	}
		    
		           
		    

	  }
	  /** 画面区分*/
	  public void drawActor( Graphics g)
	  {
		  //升高模式
		  if(mode==0) drawWalkSprite(g);
		  //降高模式
		 if(mode==1) drawActorSprite(g);
	  }
	  
	  /**
	   * While jumping, each update raises actorY by JUMP_OFFSET[jumpStep] until maxJumpStep steps
	   * are done, then the phase becomes ANIM_LAND. With maxJumpStep 4 the rise is 5+4+3+3 = 15
	   * px. maxJumpStep must not exceed 42, the table length.
	   */
	  void updateJumpUp()
	  {
	    if (phase == ANIM_JUMP)
	    { if (jumpStep < maxJumpStep)
	        actorY -= JUMP_OFFSET[jumpStep++];
	  else
	      { phase = ANIM_LAND;
	 jumpStep = 0; }
	    }

	    else if (phase == ANIM_FALL)
	    {
	      // Falling moves 3 px per update. At y<=55 the phase returns to ANIM_LAND. Past 55 with
	      // grounded 0 the hero snaps to 55 and stands; otherwise the fall continues until y>75
	      // gives ANIM_DEAD.
	      actorY+=3;
	      maxJumpStep =   0;
	      if(actorY<=55) phase = ANIM_LAND;
	      if(actorY>55)
	      {
	    	  if(grounded==0)
	    	  {
	    		  actorY = 55;
		           phase =  ANIM_STAND;
	    	  }
	    	  else if (actorY > 75)
		      {phase   = ANIM_DEAD;
		      }
	    	
	      }
	    }
	  }
	  
	  /**
	   * 根据当前阶段和模式更新主角的上升或下落
	   */
	  
	  void updateJumpDown()
	  {
	    if (phase == ANIM_JUMP)
	    {
	    	// Mode 1 makes one 8 px hop, then sets jumpStep past maxJumpStep so the next update
	    	// switches to ANIM_LAND.
	    	if(mode==1){ if (jumpStep < maxJumpStep)
	    	{
	        actorY -= 8;
	        jumpStep = maxJumpStep+1;    
	    	}
	   		  else
	      { phase = ANIM_LAND;
	 jumpStep = 0; }
	    	}
	    	else if(mode==0){
	    		if (jumpStep < maxJumpStep)
	    	     {
	    	        actorY -= JUMP_OFFSET[jumpStep++];
	    	        // Mode 0 rises in one update by JUMP_OFFSET[0] plus the first maxJumpStep
	    	        // offsets. With maxJumpStep 3 that is 5+(5+4+3) = 17 px.
	    	        int summary=0;
	    	        for ( int k = 0; k < maxJumpStep; k++)
	    	        { 
	    	        	summary+=JUMP_OFFSET[k];
	    	        }
	    	        actorY -=summary;
	    	        jumpStep=maxJumpStep+1;
	    	        }
	    	  else
	    	      { phase = ANIM_LAND;
	    	 jumpStep = 0; }
	    		
	    	}
	    }
	    else if (phase == ANIM_FALL)
	    {
	      actorY+=3;
	      if(mode==0)
	      {
	      maxJumpStep = 0;
	      if(actorY<=55) phase = ANIM_LAND;
		      if(actorY>55)
		      {
		    	  if(grounded==0)
		    	  {
		    		  actorY = 55;
			           phase =  ANIM_STAND;
		    	  }
		    	  else if (actorY > 75)
			      {phase   = ANIM_DEAD;
			      }
		    	
		      }
	      }
	      else if(mode==1)
	      {
		      // In mode 1, y>64 sets ANIM_DEAD; otherwise each 3 px step sets ANIM_LAND.
		      if(actorY>64)
		      {
	    	          phase   = ANIM_DEAD;
		    	
		      }
		      else 			 phase = ANIM_LAND;
	      }
	      
	    }
	  }
	  /** 判断游戏模式选择更新的函数*/
	  public void updateActor()
	  {
		  if(mode==0) updateJumpUp( );
		  if(mode==1) updateJumpDown( );
	  }

}
