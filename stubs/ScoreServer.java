/*
 * Stand-in for the online score service that the game's ScoreService calls
 * (http://www.cnjm.net/service/service.php), which cannot be reached from here.
 * It keeps the boards in memory and answers the two requests the game makes:
 *   methodtype=1 (softid, type, username, record): keeps the user's best record on that
 *                board and replies with the user's rank there, as plain digits;
 *   methodtype=4 (softid, type, username, flag): replies with the board's highest record.
 * Run: java stubs/ScoreServer.java PORT, then start the emulator with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that the game's requests reach it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {
    /** softid + "/" + type -> (username -> best record) */
    private static final Map<String, Map<String, Integer>> boards = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/service/service.php", ScoreServer::handle);
        server.start();
        System.out.println("score service stand-in on 127.0.0.1:" + args[0]);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Map<String, Integer> board = boards.computeIfAbsent(query.get("softid") + "/" + query.get("type"), k -> new HashMap<>());
        String reply;
        int status = 200;
        try {
            switch (String.valueOf(query.get("methodtype"))) {
                case "1": {
                    String user = query.get("username");
                    int record = Integer.parseInt(query.get("record"));
                    board.merge(user, record, Math::max);
                    int mine = board.get(user);
                    int rank = 1;
                    for (int other : board.values())
                        if (other > mine) rank++;
                    reply = String.valueOf(rank);
                    break;
                }
                case "4": {
                    int best = 0;
                    for (int record : board.values()) best = Math.max(best, record);
                    reply = String.valueOf(best);
                    break;
                }
                default:
                    status = 400;
                    reply = "unsupported methodtype";
            }
        } catch (NumberFormatException e) {
            status = 400;
            reply = "bad request";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
