package rennovel.contra.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rennovel.contra.androidregister.RegisterInfo;
import rennovel.contra.androidregister.connector.DataTransfer;
import rennovel.contra.registerserver.RegisterServer;

/**
 * The registration exchange of the game's own RegisterInfo (built by MainGame at start-up) with
 * the server stand-in on loopback, which refuses every request. DataTransfer reads the server
 * address once per class loader, so the stand-in keeps the port it got first.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * The port is static so later tests reuse the first one, because DataTransfer keeps the
	 * address it read first.
	 */
	private static int port;
	private RegisterServer server;

	private void startServer() throws IOException {
		// On the first test the port is still 0; getPort then gives the port the server is on.
		server = new RegisterServer(port);
		server.start();
		port = server.getPort();
		// The address must be set before GameDriver.start builds the RegisterInfo.
		System.setProperty("contra.register.server", "127.0.0.1:" + port);
	}

	@After
	public void tearDown() throws IOException {
		// This runs after every test, including one that never started a server.
		DataTransfer.freeInstance();
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void registerAndIsRegisterReachTheServerAndAreRefused() throws Exception {
		startServer();
		GameDriver d = GameDriver.start();
		RegisterInfo info = Play.field(d.game, "mRegisterInfo");
		String id = RegisterInfo.getPhoneAndroidIDInfo(d.game);

		assertTrue(info.register());
		// -1 means no answer yet; 0 is the server's refusal.
		assertEquals(-1, info.getResult());
		awaitAnswer(info);
		assertEquals(0, info.getResult());

		assertTrue(info.isRegister());
		assertEquals(-1, info.getResult());
		awaitAnswer(info);
		assertEquals(0, info.getResult());

		List<String> requests = server.requests();
		// remove drops only the first "HGOTS" in the list.
		requests.remove("HGOTS"); // the master's answer acknowledged, on the master connection
		assertEquals(Arrays.asList("GETSLAVE:s", "/" + id + "/CONTRA|000000000000000",
				"02RQ##CONTRA" + id + "|000000000000000"), requests);
	}

	@Test
	public void withNoServerListeningRegisterReturnsFalse() throws Exception {
		startServer();
		// The server is closed at once, so the game connects to a port with nothing listening.
		server.close();
		GameDriver d = GameDriver.start();
		RegisterInfo info = Play.field(d.game, "mRegisterInfo");

		assertFalse(info.register());
		assertFalse(info.isRegister());
		assertFalse(info.isConnecting());
		// The pool thread gets about 2 s to end.
		for (int i = 0; i < 200 && poolThreadRunning(); i++) {
			Thread.sleep(10);
		}
		assertFalse("a failed connection leaves its pool thread running", poolThreadRunning());
	}

	private static boolean poolThreadRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The pool thread is found by a DataTransfer$ThreadPool.run frame in any live
				// thread's stack.
				if (frame.getClassName().endsWith("DataTransfer$ThreadPool") && frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}


	/** The answer has come when the info no longer waits for it. */
	private static void awaitAnswer(RegisterInfo info) throws InterruptedException {
		// The answer gets about 5 s to arrive.
		for (int i = 0; i < 500 && info.isConnecting(); i++) {
			Thread.sleep(10);
		}
		assertFalse("no answer from the server", info.isConnecting());
	}
}
