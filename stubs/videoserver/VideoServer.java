// Stand-in for the video server, which renders the talking video: POST /upload takes the multipart
// photo ("image") and dialog ("dailog"), keeps them and answers {"video":{"id":"N"}}; GET /video/N
// serves video N, here the uploaded photo's bytes. Run: java videoserver.VideoServer PORT
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MultipartReader;
import okio.Okio;

public final class VideoServer {
    /** An upload: the photo and the dialog text. */
    public static final class Upload {
        public byte[] image;
        public String dialog;
    }

    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final HttpServer server;

    public VideoServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/video/", this::video);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Upload upload = new Upload();
        try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(exchange.getRequestBody())),
                contentType.substring(contentType.indexOf("boundary=") + 9))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = String.valueOf(part.headers().get("Content-Disposition"));
                if (disposition.contains("name=\"image\"")) {
                    upload.image = part.body().readByteArray();
                } else if (disposition.contains("name=\"dailog\"")) {
                    upload.dialog = part.body().readUtf8();
                }
            }
        }
        String id = String.valueOf(uploads.size() + 1);
        uploads.put(id, upload);
        send(exchange, 200, ("{\"video\":{\"id\":\"" + id + "\"}}").getBytes(StandardCharsets.UTF_8));
    }

    private void video(HttpExchange exchange) throws IOException {
        Upload upload = uploads.get(exchange.getRequestURI().getPath().substring("/video/".length()));
        if (upload == null || upload.image == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, upload.image);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new VideoServer(Integer.parseInt(args[0]));
        System.out.println("video server on http://localhost:" + args[0] + "/");
    }
}
