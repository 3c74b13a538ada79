/*
 * Runs both game modes: one StageCanvas and GameLoop pair for climbing (mode 0) and one for
 * descending (mode 1), plus a main menu, help, author and instruction forms. Every command from
 * every screen arrives at commandAction, which chooses its action from both the command object and
 * the displayable that sent it. The Play commands show a canvas and then start that loop's level.
 * Exit returns to the menu from most screens, or ends the MIDlet from the menu. pauseApp and
 * destroyApp both call requestPause on the two loops.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class HeroUpAndDown extends MIDlet implements CommandListener{
   /**  游戏模式 */
	/** 模式0:升高,模式1:降层.默认是0*/
	 public int mode=0;
	/** 程序运行时环境*/
	Display display;
	/** 游戏运行循环线程*/
	GameLoop runloop,downloop;
	/**游戏画面控制，包括画面和一些摁键处理 */
	StageCanvas canvas,downcanvas;
	 /** 游戏主菜单*/
    MainMenu mainmenu;
    /** 返回指令*/
    Command cmdBack;
    /** 重新开始指令 */
    Command cmdRestart;
    /**帮助指令 */
    Command cmdHelp;
    /**帮助指令升层版 */
    Command cmdHelpUp;
    /**帮助指令降层版 */
    Command cmdHelpDown;
	/** 退出指令*/
	Command cmdExit;
	/** 分数上传指令*/
    Command cmdUpload ;
    /** 主菜单开始游戏指令*/
    Command cmdPlayUp, cmdPlayDown;
    /** 游戏帮助、作者及操作说明界面*/
    private Form helpForm,authorForm,instructionsUpForm,instructionsDownForm;
    /**
     * Default constructor. Initialize class and build the menu instance.
     */
    
    public   HeroUpAndDown()
    {
    	
        // The single Display for this MIDlet; every screen switch below goes through setCurrent on
        // it.
        display       = Display.getDisplay(this);
        cmdExit       = new Command("Exit", Command.EXIT, 1);
        cmdBack   	  = new Command("Back", Command.BACK, 1);
        // The three Help commands share a label and type, and commandAction tells them apart only
        // by reference, so each canvas gets its own instance and opens its own instruction form.
        cmdHelp       = new Command("Help", Command.HELP, 0);
        cmdHelpUp     = new Command("Help", Command.HELP, 0);
        cmdHelpDown = new Command("Help", Command.HELP, 0);
        // Restart has the same BACK type as cmdBack; the handler matches it by identity, not by
        // type.
        cmdRestart    = new Command("Restar", Command.BACK, 1);
        cmdUpload     = new Command("Upload", Command.ITEM, 1);
        cmdPlayUp    = new Command("Play Hero Up", Command.ITEM, 0);
        cmdPlayDown   = new Command("Play Hero Down", Command.ITEM, 0);
        // The constructor argument is the mode (0 up, 1 down); the matching GameLoop below is
        // built with the same value.
        canvas        = new StageCanvas(0);
        canvas.addCommand(cmdBack);
        canvas.addCommand(cmdRestart);
        canvas.addCommand(cmdExit);
        canvas.addCommand(cmdUpload);
        canvas.addCommand(cmdHelpUp);
        // Both canvases, all forms and the menu register this object, so one commandAction serves
        // every screen.
        canvas.setCommandListener(this);
        downcanvas    = new StageCanvas(1);
        downcanvas.addCommand(cmdRestart);
        downcanvas.addCommand(cmdHelpDown);        
        downcanvas.addCommand(cmdBack);
        downcanvas.addCommand(cmdExit);
        downcanvas.addCommand(cmdUpload);
        downcanvas.setCommandListener(this);
        helpForm  = new Form("Help");
        helpForm.append("是男人上下100层二合一，游戏纪录数据库由www.cnjm.net提供。");
	      // add the exit command to the form
        helpForm.addCommand(cmdExit);
        // On helpForm and authorForm, cmdExit leads back to the main menu rather than quitting.
        helpForm.setCommandListener(this);
        //查看作者信息显示的画面
        authorForm  = new Form("About the Author");
        authorForm.append(
        		"Hi,welcome to play the game.My name is Alex Lin.I am a college student in China "
        		+"Example province Example University of technical.I like design games,and I like "
        		+"to be friend with you!Yon can contract me with the Email:alex.lin@mail.example or "
        		+"alex.lin@inbox.example !"
        			   +"Nice to meet you!"
        );
	      // add the exit command to the form
        authorForm.addCommand(cmdExit);
        authorForm.setCommandListener(this);
        //游戏内升高模式,查看游戏操作信息显示的画面
        instructionsUpForm =	new Form("Instructions");
        instructionsUpForm.append("You can press any key to make the actor jump up. The more stages you jump up, the higher score you can get.");
	      // add the exit command to the form
        instructionsUpForm.addCommand(cmdExit);
        // On the instruction forms, Exit returns to the up or down canvas instead of the menu.
        instructionsUpForm.setCommandListener(this);
        //游戏内降高模式,查看游戏操作描述信息
        instructionsDownForm =	new Form("Instructions");
        instructionsDownForm.append("You can control the actor move left or right to jump down the stage ,"+
        		"the more stages you jump down ,the higher score you can get");
	      // add the exit command to the form
        instructionsDownForm.addCommand(cmdExit);
        instructionsDownForm.setCommandListener(this);
        //游戏升高模式的线程
        runloop = new GameLoop(this,canvas,0);
       //游戏降高模式的线程
        downloop = new GameLoop(this,downcanvas,1);
        //游戏主菜单
        mainmenu = new MainMenu(display,canvas,downcanvas,runloop,downloop,helpForm,authorForm,this);
        // From the menu, cmdExit is the one path that ends the MIDlet.
        mainmenu.addCommand(cmdPlayUp);
        mainmenu.addCommand(cmdPlayDown);
        mainmenu.addCommand(cmdExit);
        mainmenu.setCommandListener(this);
    }
    /**
     * Start application
     */
    protected void startApp()
    {
      // The menu is shown on every start, including when the MIDlet resumes after pauseApp.
      display.setCurrent(mainmenu);
    }

    /**
     * Pause application
     */
    protected void pauseApp()
    {
        // Both loops are paused whichever one is running.
        runloop.requestPause();
        downloop.requestPause();
    }

    /**
     * Destroy application
     */
    protected void destroyApp(boolean unconditional)
    {
    	//忽略unconditional
        runloop.requestPause();
        // Same work as pauseApp; the unconditional flag makes no difference.
        downloop.requestPause();
     }
     /**
   * Remove the help command from the up-mode canvas.
   */
      public void removeHelpCommand()
    {
    	// Acts only on the up-mode canvas.
    	canvas.removeCommand(cmdHelp);
    }

    /**
     * Custom game commands handler
     *
     * @param c command to handle
     * @param d displayable on that command was pressed
     */
    public void commandAction(Command c, Displayable d)
    {
    	// Back acts only when it comes from a canvas. It shows that same canvas again and sets the
    	// flags that make paint redraw the power meter and score.
    	if (c==cmdBack)
        {
        	if(d==canvas){
        		//第一种状态返回主菜单
        		if((canvas.game.subTick==0)&&(canvas.game.score==0)){
        		// phase, grounded and scrollOffset are reset only when subTick and score are both
        		// 0. Setting scrollOffset to 0 makes the next paintUp use the 64-row clip.
        		canvas.game.phase  = PlayerState.ANIM_STAND;
                canvas.game.hero.grounded = 0;
                canvas.game.scrollOffset  = 0;
        		}
                canvas.game.hudDirty      = true;
                canvas.game.needsRedraw   = true;
                display.setCurrent(canvas);
        	}
        	if(d==downcanvas){
                downcanvas.game.hudDirty      = true;
                downcanvas.game.needsRedraw   = true;
                display.setCurrent(downcanvas);                
        	}
        }
        else if (c == cmdRestart)
        {
        	if(d==canvas){
        		// Restarts the level of the loop that is paired with the sending canvas.
        		runloop.startLevel();
        	}
            if(d==downcanvas){
            	downloop.startLevel();
            }              
            
        }
        else if (c == cmdHelp)
        {
            display.setCurrent(helpForm);
        }
        else if (c == cmdExit)
        {
        	
        	// Exit from the help form, the author form or either canvas returns to the main menu.
        	if(d==helpForm||d==authorForm||d==canvas||d==downcanvas){
              display.setCurrent(mainmenu);
        	}
            if(d ==mainmenu)
            {
                // destroyApp pauses both loops before notifyDestroyed ends the MIDlet.
                destroyApp(true);
                notifyDestroyed();
            }
            if (d == instructionsUpForm)
            {
            	// Same reset as Back on the up canvas, keyed on subTick and score both being 0.
            	if((canvas.game.subTick==0)&&(canvas.game.score==0)){
            		canvas.game.phase  = PlayerState.ANIM_STAND;
                    canvas.game.hero.grounded = 0;
                    canvas.game.scrollOffset  = 0;
            		}
                    canvas.game.hudDirty      = true;
                    canvas.game.needsRedraw   = true;
                    display.setCurrent(canvas);
            }

            if (d == instructionsDownForm)
            {
            	          
                // Unlike the up form, leaving the down instructions resets no game state; it only
                // marks the HUD for redraw.
                downcanvas.game.hudDirty      = true;
                downcanvas.game.needsRedraw   = true;
                display.setCurrent(downcanvas);

            }
            
        }
        else if(c == cmdHelpUp)
        {
        	// Each help command acts only on its own canvas.
        	if (d ==canvas)
        	{
        		display.setCurrent(instructionsUpForm);
        	}
        }
        else if(c ==cmdHelpDown)
        {
        	if (d == downcanvas)
            {
                display.setCurrent(instructionsDownForm);
            }
        }
        // These checks run after the else-if chain. Command objects are distinct, so one that
        // matched above cannot also match here.
        if(c ==cmdPlayUp)
	    {
	    	// The canvas is made current before startLevel begins the round.
	    	display.setCurrent(canvas);
	        runloop.startLevel();
	    }
        if(c ==cmdPlayDown)
	    {
        	display.setCurrent(downcanvas);
	        downloop.startLevel();
	       
        }
        if(c==cmdUpload)
        {
        	// Each upload builds a fresh form.
        	ScoreSubmitForm submitForm = new ScoreSubmitForm();
        	if(d==canvas){
        	// The up canvas sends index 0 with runloop.bestScore; the down canvas sends index 1
        	// with bestScoreMode1.
        	submitForm.setup(display,canvas,0,runloop.bestScore);
        	}
        	if(d==downcanvas){
        		submitForm.setup(display,downcanvas,1,downloop.bestScoreMode1);
        	}
        	display.setCurrent(submitForm);
        }
    }
  
   
   
}
