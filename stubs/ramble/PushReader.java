package ramble;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Part of the stand-in for the native IM engine (see RambleEngine): reads the server's push
 * stream, one JSON push a line, until it ends.
 */
final class PushReader implements Runnable {
    private final RambleEngine engine;
    private final HttpURLConnection connection;
    private final BufferedReader in;

    PushReader(RambleEngine engine, HttpURLConnection connection, BufferedReader in) {
        this.engine = engine;
        this.connection = connection;
        this.in = in;
    }

    @Override
    public void run() {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty()) {
                    engine.onPush(connection, line);
                }
            }
        } catch (IOException e) {
            // the connection was closed
        } finally {
            engine.onClosed(connection);
        }
    }
}
