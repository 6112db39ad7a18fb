package rennovel.contra.androidregister.connector;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the server's reply frames and puts one package per frame on the handler's _outQueue.
 * <p>
 * Frame layout (all numbers big-endian, as DataOutputStream writes them):
 * <pre>
 * byte  type     1 = image, 2 = content
 * short appID
 * byte  itemID
 * short segment  -1 on the last segment of a message
 * int   length   number of payload bytes
 * byte[length]   payload: UTF-8 text for content, raw bytes for an image
 * </pre>
 * The first 10 bytes are the header (HEADER_LENGTH). Type 1 becomes an ImagePackage, built from the
 * whole frame and the header length; any other type becomes a ContentPackage with the payload as text.
 */
public class ReaderThread extends Thread {
	private static final int HEADER_LENGTH = 10;

	private DataInputStream _in;
	private ConnectionHandler _handler;
	private volatile boolean _running = true;

	public ReaderThread(DataInputStream in, ConnectionHandler h) {
		_in = in;
		_handler = h;
	}

	public void run() {
		try {
			while (_running) {
				byte[] header = new byte[HEADER_LENGTH];
				// readFully blocks until all 10 bytes arrive and throws EOFException if the stream
				// ends first, which ends the loop.
				_in.readFully(header);
				ByteBuffer b = ByteBuffer.wrap(header);
				byte type = b.get();
				short appID = b.getShort();
				byte itemID = b.get();
				short segment = b.getShort();
				int length = b.getInt();
				// Keeps the header at the front so ImagePackage gets the whole frame. With length
				// 5 the frame is 15 bytes, and the payload sits at 10 to 14.
				byte[] frame = Arrays.copyOf(header, HEADER_LENGTH + length);
				_in.readFully(frame, HEADER_LENGTH, length);
				DataPackage p;
				if (type == 1) {
					ImagePackage ip = new ImagePackage(appID, itemID, segment);
					ip.setData(frame, HEADER_LENGTH);
					p = ip;
				} else {
					ContentPackage cp = new ContentPackage(type, appID, itemID, segment);
					cp.setData(new String(frame, HEADER_LENGTH, length, StandardCharsets.UTF_8));
					p = cp;
				}
				// Locked on the queue itself so that notifyAll wakes readers waiting on that same
				// object.
				synchronized (_handler._outQueue) {
					_handler._outQueue.addElement(p);
					_handler._outQueue.notifyAll();
				}
			}
		} catch (IOException e) {
			// after halt() the socket is closed under the blocked read; that ends the thread quietly
			if (_running) {
				e.printStackTrace();
			}
		}
	}

	public void halt() {
		// Only checked between frames. A thread blocked in readFully stays blocked until the
		// stream is closed.
		_running = false;
	}
}
