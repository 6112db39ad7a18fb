package rennovel.contra.registerserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the game's registration server (a licence server), on loopback (127.0.0.1) only.
 * <p>
 * Point the client at it with -Dcontra.register.server=127.0.0.1:&lt;port&gt; (read by DataTransfer).
 * It reads each client's request lines (UTF-8, CRLF) and records them (requests()). As the master it
 * answers "GETSLAVE:s" with the text line "REPORT:1,127.0.0.1,&lt;its own port&gt;", so it is the slave
 * too, and takes the client's "HGOTS" without an answer. As the slave it answers every other line
 * with one reply frame in the layout ReaderThread reads: type 2 (ContentPackage), the appID for the
 * request's kind, itemID 0, segment -1, int length, then the UTF-8 text.
 * <p>
 * It always refuses: the text is REFUSAL ("0"), which RegisterInfo.IncommingMessage turns into
 * isSuccess 0 for appID 2 (only "1" succeeds) and for appID 1 ("SUCCESS" or "0" give 0).
 * The appID by request kind:
 * <pre>
 * "02RQ##" + gameId + androidId   isRegister           appID 2
 * "/" + androidId + "/" + gameId  register, buyItem    appID 2
 * "01RQ##" + gameId + androidId   makeRequestConnect   appID 1
 * "GT...:", "GITEM:"              ClientConnector      appID 1
 * anything else                                        appID 1
 * </pre>
 */
public class RegisterServer implements Closeable {
	public static final String REFUSAL = "0";

	private final ServerSocket _server;
	private final List<String> _requests = Collections.synchronizedList(new ArrayList<>());
	private final List<Socket> _clients = Collections.synchronizedList(new ArrayList<>());
	private Thread _acceptThread;

	// port 0 = any free port, see getPort()
	public RegisterServer(int port) throws IOException {
		_server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return _server.getLocalPort();
	}

	// The request lines received so far, in order (a copy; "|<device id>" suffixes included)
	public List<String> requests() {
		synchronized (_requests) {
			return new ArrayList<>(_requests);
		}
	}

	public void start() {
		_acceptThread = new Thread(() -> {
			try {
				while (true) {
					Socket s = _server.accept();
					_clients.add(s);
					Thread t = new Thread(() -> serve(s), "RegisterServer client");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// close() closed the server socket
			}
		}, "RegisterServer accept");
		_acceptThread.setDaemon(true);
		_acceptThread.start();
	}

	private void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			String line;
			while ((line = in.readLine()) != null) {
				_requests.add(line);
				if (line.equals("GETSLAVE:s")) {
					out.write(("REPORT:1,127.0.0.1," + getPort() + "\r\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
					continue;
				}
				if (line.equals("HGOTS")) {
					continue;
				}
				byte[] text = REFUSAL.getBytes(StandardCharsets.UTF_8);
				out.writeByte(2);
				out.writeShort(appIdFor(line));
				out.writeByte(0);
				out.writeShort(-1);
				out.writeInt(text.length);
				out.write(text);
				out.flush();
			}
		} catch (IOException e) {
			// the client or close() closed the socket
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static short appIdFor(String line) {
		if (line.startsWith("02RQ##") || line.startsWith("/")) {
			return 2;
		}
		return 1; // "01RQ##", "GT...:", "GITEM:" and anything else
	}

	public void close() throws IOException {
		_server.close();
		synchronized (_clients) {
			for (Socket s : _clients) {
				s.close();
			}
		}
	}

	// java rennovel.contra.registerserver.RegisterServer [port]  (default 0 = any free port)
	public static void main(String[] args) throws Exception {
		RegisterServer server = new RegisterServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println(server.getPort());
		server._acceptThread.join();
	}
}
