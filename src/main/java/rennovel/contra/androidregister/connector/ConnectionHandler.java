/*
 * Owns the streams of one slave socket. A ReaderThread, started on its own thread, reads input,
 * while a WriterThread run by the parent's thread pool sends queued messages. The writer is also
 * stored on DataTransfer as writeThread.
 */
package rennovel.contra.androidregister.connector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Vector;

public class ConnectionHandler {

	protected Socket _socket;
	protected PrintStream _outToSlave;
	protected DataInputStream _inFromSlave;
	protected ReaderThread _reader;
	public WriterThread _writer;
	protected DataTransfer _parent;
    public Vector _outQueue;
    
	public ConnectionHandler(Socket s, DataTransfer parent) throws IOException{
		_socket= s;
		_parent= parent;
		_outQueue = parent.outQueue;
		_outToSlave = new PrintStream(_socket.getOutputStream());
		_inFromSlave = new DataInputStream(_socket.getInputStream());
		_reader = new ReaderThread(_inFromSlave,this);
		_reader.start();
		_writer = new WriterThread(_outToSlave);
		_parent.writeThread= _writer;
		_parent.threadPool.putTask(_writer);
	}

	public void sendMessage(String message, boolean sendImei) {
		_writer.queueMessage(message, sendImei);
	}
	
	/**
	 * Marks the client disconnected first, so isConnect() turns false. It then halts both threads
	 * and flushes queued output before closing the streams and socket, ignoring any close errors.
	 */
	public void shutdown(boolean standby){
		_parent.clientConnector._connected = false;
			_reader.halt();
			_writer.halt();
			_writer.flushOutputQueue();
			try{
			_outToSlave.close();
			_inFromSlave.close();
			_socket.close();
			}catch (IOException e) {
			}
	}

	
}
