/*
 * Runs the upload against stubs/ScoreServer.java, started as its own Java process on a free port.
 * http.proxyHost and http.proxyPort send the game's HTTP requests to that process. A second test
 * briefly points the proxy port at an in-process HttpServer with a fixed UTF-8 reply, to check how
 * ScoreService reads the body.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Upload against the score service stand-in in stubs/, reached as the README's start command does. */
public class UploadTest {
    static Process service;

    @BeforeClass
    public static void startService() throws Exception {
        // Binding port 0 gets a free port; the socket is closed again so that the server process
        // can bind it.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        service = new ProcessBuilder(java, "stubs/ScoreServer.java", String.valueOf(port)).inheritIO().start();
        final int p = port;
        // The process starts asynchronously, so the test waits until its port accepts a
        // connection.
        Phone.await(() -> {
            try (Socket s = new Socket("127.0.0.1", p)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    @Test
    public void uploadPutsTheRankAndTheBoardsBestIntoTheForm() throws Exception {
        HeroUpAndDown midlet = Phone.start();
        StageCanvas[] canvases = {midlet.canvas, midlet.downcanvas};
        // This user is the only one on the server, so the rank is 1 and the best shown is the
        // score just sent: 12, then 13.
        for (int mode = 0; mode < 2; mode++) {
            StageCanvas canvas = canvases[mode];
            Phone.scoreBoard(canvas, 12 + mode);
            midlet.commandAction(midlet.cmdUpload, canvas);
            Phone.await(() -> midlet.display.getCurrent() instanceof ScoreSubmitForm);
            ScoreSubmitForm form = (ScoreSubmitForm) midlet.display.getCurrent();
            form.userNameField.setString("Li 明");
            form.commandAction(Phone.command(form, "提交"), form);
            assertEquals("1", form.rankField.getString());
            assertEquals(String.valueOf(12 + mode), form.scoreField.getString());
            form.commandAction(Phone.command(form, "退出"), form);
            Phone.await(() -> midlet.display.getCurrent() == canvas);
        }
    }

    @Test // a board's reply that carries a user's name is read as UTF-8, as requests are sent
    public void aReplyWithANameKeepsItsCharacters() throws Exception {
        HttpServer board = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        board.createContext("/", exchange -> {
            byte[] body = "12 Li 明".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        board.start();
        // The server process's port is restored in finally, so the proxy setting points at it
        // again for the other test.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(board.getAddress().getPort()));
        try {
            assertEquals("12 Li 明", new ScoreService().fetchRank("Up100", "1", 0));
        } finally {
            System.setProperty("http.proxyPort", port);
            board.stop(0);
        }
    }
}
