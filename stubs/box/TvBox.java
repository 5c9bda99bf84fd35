import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in of the TV box (a device): accepts the app's connections on the box's remote port, 6466,
 * and prints each one and its end. Run: java stubs/box/TvBox.java
 */
public class TvBox {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(6466)) {
            System.out.println("Box listening on port " + server.getLocalPort());
            while (true) {
                Socket remote = server.accept();
                System.out.println("Connected: " + remote.getRemoteSocketAddress());
                new Thread(() -> {
                    try (remote) {
                        while (remote.getInputStream().read() != -1) {
                        }
                    } catch (IOException ignored) {
                    }
                    System.out.println("Ended: " + remote.getRemoteSocketAddress());
                }).start();
            }
        }
    }
}
