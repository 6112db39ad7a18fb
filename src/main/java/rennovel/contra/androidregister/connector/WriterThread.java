package rennovel.contra.androidregister.connector;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Sends queued messages to the server, one line each: UTF-8, ended by CRLF.
 * When queued with sendImei, the line is message + "|" + DEVICE_ID.
 * It is a task of DataTransfer's single-thread pool: run() sends what is queued and returns.
 */
public class WriterThread implements Runnable {
	// The IMEI an Android device without telephony reports; apps cannot read the real one
	private static final String DEVICE_ID = "000000000000000";

	private PrintStream _out;
	private Vector<String> _queue = new Vector<>();
	private volatile boolean _running = true;

	public WriterThread(PrintStream out) {
		_out = out;
	}

	public void queueMessage(String msg, boolean sendImei) {
		_queue.addElement(sendImei ? msg + "|" + DEVICE_ID : msg);
	}

	public void run() {
		while (_running) {
			String msg;
			// Checked and removed under the vector's own lock, which addElement also takes. A
			// message queued meanwhile is either sent now or left for a later run.
			synchronized (_queue) {
				if (_queue.isEmpty()) {
					// An empty queue ends the task. Messages queued afterwards wait until run() is
					// submitted again.
					return;
				}
				msg = _queue.remove(0);
			}
			byte[] line = (msg + "\r\n").getBytes(StandardCharsets.UTF_8);
			// PrintStream never throws on a write error; a failure shows only through
			// checkError().
			_out.write(line, 0, line.length);
			_out.flush();
		}
	}

	public void halt() {
		// Checked before each message, so the message being written still goes out.
		_running = false;
	}

	public void flushOutputQueue() {
		_queue.removeAllElements();
	}
}
