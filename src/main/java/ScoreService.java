/*
 * Sends one request to a score web service over HTTP and returns the reply body as a string. The
 * operation and its parameters live in instance fields, set through the constructor, the setters,
 * or the submitScore and fetchRank helpers, which overwrite some fields and then call request.
 * request builds a GET query for the chosen method, percent-encodes each value as UTF-8, reads the
 * whole reply and decodes it as UTF-8. Failures come back as strings, not exceptions: an empty
 * string for method 0 or a missing required field, and the exception's text for an IOException.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// 云服务连接

public class ScoreService {
    private String baseUrl = "http://www.cnjm.net/service/service.php";
    /**
     * 0 means no method chosen, and request then returns "" without connecting.
     */
    private int methodType = 0;

    public static final int METHOD_SUBMIT = 1; // 提交记录
    public static final int METHOD_QUERY = 2; // 显示排行 
    public static final int METHOD_CHECK = 3; // 读取用户记录
    public static final int METHOD_FLAG = 4; // 显示排行榜信息记录

    private String softId=null; //软件识别ID
    private String type=null; //游戏分类
    private String userName=null; //用户名
    private String record=null; //分数记录
    /**
     * Only METHOD_FLAG puts this value in the query.
     */
    private int flag =0; //标记

    public ScoreService(int method, String id, String type, String user, String score, int flag) {
        this.methodType = method;
        this.softId = id; //软件识别ID
        this.type = type; //记录的类别
        this.userName = user; //用户名
        this.record = score; //记录值
        this.flag = flag; //状态标志位
    }

    public ScoreService() {
    }

    // 设置提交分类
    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }   

    //设置软件识别ID
    public void setSoftId(String softId) {
        this.softId = softId;
    }

    //设置游戏分类
    public void setType(String type) {
        this.type = type;
    }

    //用户名
    public void setUserName(String userName) {
        this.userName = userName;
    }

    //记录值
    public void setRecord(String record) {
        this.record = record;
    }

    //状态标志位
    public void setFlag(int flag) {
        this.flag = flag;
    }


    //连接到web地址并读取结果
    public String request() {
        String url = baseUrl;
        StringBuffer data = null;
        HttpConnection httpConn = null;
        DataInputStream inputStream = null;
        //使用Connection框架,连接服务器并返回流
        try {
            // A method type outside 0 to 4 matches no branch below, so the base URL is opened with
            // no query string.
            if( methodType == 0 ) return ""; //类型为0时不连接

            //根据各种方式,设置不同的URL
            if( methodType==METHOD_SUBMIT ){
                //提交记录
                if( softId == null || type == null || userName == null || record == null ) return "";
                url += "?methodtype=" + methodType + "&softid=" + encode(softId) + "&type=" + encode(type) + "&username=" + encode(userName) + "&record=" + encode(record);
            }else if( methodType == METHOD_QUERY ){
                //显示排行记录
                if( softId == null || type == null ) return "";
                url += "?methodtype=" + methodType + "&softid=" + encode(softId) + "&type=" + encode(type);
        	}else if( methodType == METHOD_CHECK ){
                //读取用户记录
                if( softId == null || type == null || userName == null ) return "";
                url += "?methodtype=" + methodType + "&softid=" + encode(softId) + "&type=" + encode(type) + "&username=" + encode(userName);
            }else if( methodType == METHOD_FLAG ){
                //显示排行记录,附带用户名与标志位
                if( softId == null || type == null ) return "";
                // String.valueOf turns a null userName into the text "null", which is why this
                // method does not require a user name.
                url += "?methodtype=" + methodType + "&softid=" + encode(softId) + "&type=" + encode(type) + "&username=" + encode(String.valueOf(userName)) + "&flag=" + this.flag;
            }
            
            //获取连接流
            data = new StringBuffer("");
            httpConn = (HttpConnection) Connector.open(url);
            
            // Opening the input stream sends the request; the response code is never read, so
            // whatever body the server returns becomes the result.
            inputStream = new DataInputStream(httpConn.openInputStream());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int ch;
            // Bytes are read one at a time until read returns -1 at the end of the stream.
            while ((ch = inputStream.read()) != -1) {
                // The reply is decoded as UTF-8 below, the charset that encode sends.
                bytes.write(ch);
            }
            data.append(new String(bytes.toByteArray(), "UTF-8"));

            //关闭流
            inputStream.close();
            // Setting each reference to null after closing it lets the finally block skip a second
            // close.
            inputStream = null;
            httpConn.close();
            httpConn = null;
            
        } catch (IOException ioe) {
            // The finally block still runs before this value is returned.
            return ioe.toString();
        } finally {
            // After an IOException the stream and connection are still open here.
            try {
                if (inputStream != null) inputStream.close();
                if (httpConn != null) httpConn.close();
            } catch (IOException e) {
            }
        }
        
        // data is non-null here, since every earlier return leaves the method before this line.
        return data.toString();
    }

    // 对URL参数值进行百分号编码
    private static String encode(String value) throws IOException {
        byte[] bytes = value.getBytes("UTF-8");
        String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a negative byte into 0 to 255 so both hex indexes fall in 0 to 15,
            // e.g. byte -61 becomes 195, written as "C3".
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else {
                sb.append('%');
                sb.append(hex.charAt(b >> 4));
                sb.append(hex.charAt(b & 0x0F));
            }
        }
        return sb.toString();
    }
    
	//提交方法
	String submitScore(String softId, String type, String userName, String record, int flag){
        // Sets all six fields, so the request depends only on these arguments.
        this.methodType = METHOD_SUBMIT;
        this.softId = softId;
        this.type = type;
        this.userName = userName;
        this.record = record;
        this.flag = flag;
        return request();
	}

	//查询方法
	String fetchRank(String softId, String type, int flag){
        // userName and record keep whatever values they had. After submitScore on the same
        // instance the rank query carries that user name, while on a fresh instance it sends
        // "null".
        this.methodType = METHOD_FLAG;
        this.softId = softId;
        this.type = type;
        this.flag = flag;
        return request();
	}
}
