// A replacement for the app's store server, which cannot be had here. It answers the app's
// Socket.IO events from the JSON data files kept in a data folder.
package com.ixteza.stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A Socket.IO server on 127.0.0.1. Every *.json file of the data folder is loaded into memory at
 * start, keyed by its file name; handlers read it with {@link #data} and write a changed file back
 * with {@link #save}. Handlers run one at a time.
 */
public class StoreServer {

    /** The data folder beside the sources, relative to the project root. */
    public static final String BUNDLED_DATA = "stubs/server/data";

    public interface Handler {
        Object handle(Map<String, Object> payload) throws Exception;
    }

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private final File dataDir;
    private final Map<String, Object> files = new HashMap<>();
    private final Map<String, Integer> received = new ConcurrentHashMap<>();
    private final SocketIOServer server;
    private final int port;

    private StoreServer(int port, File dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir;
        File[] jsonFiles = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (jsonFiles == null) {
            throw new IOException("No data folder: " + dataDir);
        }
        for (File file : jsonFiles) {
            files.put(file.getName(), MAPPER.readValue(file, Object.class));
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        StartEvents.register(this);
        LoginEvents.register(this);
        ProductEvents.register(this);
        ProductDetailEvents.register(this);
        CartEvents.register(this);
        CollectionEvents.register(this);
        CategoryEvents.register(this);
        PaymentEvents.register(this);
        MainEvents.register(this);
        AddressEvents.register(this);
    }

    /** Starts a server on the port (0 picks a free loopback port) working on dataDir. */
    public static StoreServer start(int port, File dataDir) throws IOException {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = socket.getLocalPort();
            }
        }
        StoreServer storeServer = new StoreServer(port, dataDir);
        storeServer.server.start();
        return storeServer;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop();
    }

    /** Copies the bundled data folder into a new temp folder, for a test to start from and change. */
    public static File freshData() throws IOException {
        Path from = Paths.get(BUNDLED_DATA).toAbsolutePath();
        Path to = Files.createTempDirectory("store-data");
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(from)) {
            paths = walk.collect(Collectors.toList());
        }
        for (Path path : paths) {
            Path target = to.resolve(from.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                Files.copy(path, target);
            }
        }
        return to.toFile();
    }

    /** The in-memory document of a data file, e.g. data("store.json"); null if there is none. */
    public synchronized Object data(String fileName) {
        return files.get(fileName);
    }

    /** Sets the document of a data file and writes it back to the data folder. */
    public synchronized void save(String fileName, Object document) throws IOException {
        files.put(fileName, document);
        MAPPER.writeValue(new File(dataDir, fileName), document);
    }

    /**
     * Answers the event with event + ":success" and a snapshot of what the handler returns, or
     * with event + ":error" and {"message": ...} when it throws. The payload is the event's JSON
     * object, or null when the event came with no argument.
     */
    @SuppressWarnings("unchecked")
    public void on(final String event, final Handler handler) {
        server.addEventListener(event, Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ackRequest) {
                received.merge(event, 1, Integer::sum);
                Object reply;
                try {
                    if (data != null && !(data instanceof Map)) {
                        throw new IllegalArgumentException("Expected a JSON object, got " + data);
                    }
                    synchronized (StoreServer.this) {
                        Object result = handler.handle((Map<String, Object>) data);
                        reply = MAPPER.readValue(MAPPER.writeValueAsBytes(result), Object.class);
                    }
                } catch (Exception e) {
                    String message = e.getMessage() != null ? e.getMessage() : e.toString();
                    client.sendEvent(event + ":error", Collections.singletonMap("message", message));
                    return;
                }
                client.sendEvent(event + ":success", reply);
            }
        });
    }

    /** How many times the event has come in since the start. */
    public int received(String event) {
        return received.getOrDefault(event, 0);
    }

    /** Arguments: optional port (default 3000), optional data folder (default stubs/server/data). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        File dataDir = new File(args.length > 1 ? args[1] : BUNDLED_DATA);
        StoreServer storeServer = start(port, dataDir);
        System.out.println("Store server running at " + storeServer.getUrl() + " with data " + dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
