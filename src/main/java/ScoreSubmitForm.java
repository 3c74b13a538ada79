/*
 * A form for submitting a score: it has a user name field, a numeric rank field and a score field,
 * plus Exit and Submit commands that it handles itself. setup must be called before any command
 * arrives, because commandAction uses the display, return screen, mode and score it stores. Submit
 * creates a ScoreService, posts the score under the id picked by the mode, then fetches the rank
 * list, and shows each reply in a field. Both requests run inside commandAction, so the form waits
 * for the replies.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// 记录提交表单
public class ScoreSubmitForm extends Form implements CommandListener {
    // 用户名
    TextField userNameField;
    // 排名
    TextField rankField;
    // 分数
    TextField scoreField;
    /**
     * -1 matches neither mode 0 nor mode 1, so Submit does nothing until setup sets a mode.
     */
    int submitMode = -1;
    int score = 0;
    Display display;
    StageCanvas returnScreen;

    public void setup( Display display, StageCanvas returnScreen, int submitMode, int score){
        this.display = display;
        this.submitMode = submitMode;
        this.returnScreen = returnScreen;
        this.score = score;
    }
    
    // 构造
    public ScoreSubmitForm() {
        // The title given here is replaced by setTitle in buildForm.
        super("Displayable Title");
        
        try {
            buildForm();
        } catch (Exception e) {
            // If building fails, the stack trace is printed and the form keeps whatever items were
            // appended before the failure.
            e.printStackTrace();
        }
    }
    
    // 创建
    private void buildForm() throws Exception {
        // Each field allows at most 15 characters.
        userNameField = new TextField("", "", 15, TextField.ANY);
        rankField = new TextField("", "", 15, TextField.ANY);
        scoreField = new TextField("", "", 15, TextField.ANY);
        
        scoreField.setLabel("最高分");
        scoreField.setConstraints(TextField.ANY);
        scoreField.setString("");
        
        rankField.setLabel("当前排名");
        rankField.setConstraints(TextField.NUMERIC);
        
        setTitle("提交纪录");
        userNameField.setLabel("用户名");
        userNameField.setConstraints(TextField.ANY);
        userNameField.setString("");
        
        setCommandListener(this);
        addCommand(new Command("退出", Command.EXIT, 1));
        addCommand(new Command("提交", Command.OK, 1));
        
        append(userNameField);
        append(rankField);
        append(scoreField);
    }
   
    // 命令
    public void commandAction(Command cmd, Displayable screen) {
        // A command has a single type, so at most one of the two branches below runs.
        if (cmd.getCommandType() == Command.EXIT) {
            // 返回
            display.setCurrent(returnScreen);
        }

        if (cmd.getCommandType() == Command.OK) {
            // A new service object on each press, so fields set by an earlier press do not carry
            // over.
            ScoreService scoreService = new ScoreService();

            if (submitMode == 0) {
                // 提交记录
                // The submit reply goes into the rank field. fetchRank reuses userName from
                // submitScore on the same instance.
                rankField.setString(scoreService.submitScore("Up100", "1", userNameField.getString(), score + "", 0));
                // 查询排行信息
                scoreField.setString(scoreService.fetchRank("Up100", "1", 0));
            }

            if (submitMode == 1) {
                // 提交记录
                rankField.setString(scoreService.submitScore("Down100", "1", userNameField.getString(), score + "", 0));
                // 查询排行信息
                scoreField.setString(scoreService.fetchRank("Down100", "1", 0));
            }
        }
    }
}
