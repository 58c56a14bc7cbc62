package standin.licenseserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the floating licence server that the server's FloatingLicenseManager asks for
 * licences (an outside program). It reads each request to its end and refuses it: no licence,
 * no module, ever.
 * <p>
 * {@code java standin.licenseserver.LicenseServerStandIn [port]} listens on localhost, port 8099
 * by default.
 */
public class LicenseServerStandIn implements Runnable {

	public static final String ANSWER = "REFUSED\r\n";

	private final ServerSocket serverSocket;

	public LicenseServerStandIn(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[1024];
				while (in.read(buffer) > 0) {
					// the request is read and not looked at
				}
				OutputStream out = socket.getOutputStream();
				out.write(ANSWER.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
			catch (IOException e) {
				// next request
			}
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public static void main(String[] args) throws IOException {
		LicenseServerStandIn server = new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Licence server stand-in refuses all requests on localhost:" + server.getPort());
		server.run();
	}
}
