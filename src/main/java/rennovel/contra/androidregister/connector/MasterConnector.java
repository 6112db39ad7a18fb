/*
 * Asks a master server for a slave server's address over a short-lived socket. getSlaveServer()
 * sends "GETSLAVE:s" ended by CR LF and polls for a reply. A reply starting "REPORT" is parsed
 * into info (id, host, port) before the socket is closed, and startConn2Slave() then connects a
 * ClientConnector to info. For any other non-empty reply, info keeps the master's own host and
 * port set by the constructor.
 */
package rennovel.contra.androidregister.connector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Vector;

public class MasterConnector {
    private String _masterHost = "";
    private int _masterPort = 0;
    private Socket _socket;
    private DataTransfer  _parent;
    private DataInputStream _inFromMaster;
    private PrintStream _outToMaster;
    private Vector _outQueue;
	
	public MasterConnector(String address, int port, DataTransfer parent, Vector outQueue){	
		_masterHost = address;
		_masterPort = port;
		_parent = parent;
		_outQueue = outQueue;
		// The default target is the master itself with id 1. It stays in use when the reply is not
		// a REPORT.
		info= new SlaveInfo(1, _masterHost, _masterPort);
		
	}
	public Socket getSocket() {
		return _socket;
	}
	public void setSocket(Socket _socket) {
		this._socket = _socket;
	}
	
	SlaveInfo info ;
	public boolean getSlaveServer() throws IOException{
		try{
			_socket = new Socket(_masterHost, _masterPort);
			_inFromMaster = new DataInputStream(_socket.getInputStream());
			_outToMaster = new PrintStream(_socket.getOutputStream());
			String msg = "GETSLAVE:s";
			byte[] outMsg = null;
			try{
				// Copies the UTF-8 bytes and appends '\r' and '\n', so the 10 bytes of
				// "GETSLAVE:s" become a 12-byte frame.
				outMsg = new byte[msg.getBytes("UTF-8").length + 2];
				for (int i = 0; i < msg.getBytes("UTF-8").length; i++) {
					outMsg[i] = msg.getBytes("UTF-8")[i];
				}
				outMsg[outMsg.length-2] = '\r';
				outMsg[outMsg.length-1] = '\n';
			}catch (UnsupportedEncodingException e) {
				stopConn2Master();
			}
			if(outMsg != null){
				try{
					_outToMaster.write(outMsg);
					_outToMaster.flush();
				}catch (IOException e) {
					stopConn2Master();
				}
			}
			int time = 0;
			boolean running = true;
			StringBuffer sb =null;
			// Polls every 10 ms. The first burst of available bytes ends the loop, with NUL and
			// 0x03 bytes dropped. Otherwise the counter ends it after 12000 polls, about two
			// minutes of sleeping.
			while(running){
				Thread.sleep(10);
				while(_inFromMaster.available()>0){
					int available = _inFromMaster.available();
					byte[] buff = new byte[available];
					_inFromMaster.read(buff, 0, buff.length);
				    sb= new StringBuffer();
					for (int j = 0; j < buff.length; j++) {
						if (buff[j] != 0 && buff[j] != 3) {
							sb.append((char)buff[j]);
						}
					}
					running = false;
				}
				time++;
				if(time > 1200 * 10){
					running = false;
				}
			}
			String response = null;
			if(sb!=null) {
				response= sb.toString();
			sb.delete(0, sb.capacity());
			}else{
				response="";
			}

			// An empty reply, or no reply before the timeout, counts as a failed master.
			if (response == null || response.trim().length() == 0) {
				stopConn2Master();
				return false;
			}
			if (response.startsWith("REPORT")) {
				info= (SlaveInfo) process(response, null);
				_outToMaster.println("HGOTS");
				stopConn2Master();
			} else {
				stopConn2Master();
			}
			_inFromMaster = null;
			_outToMaster = null;
			_socket = null;
			// Returns true for any non-empty reply, whether or not it was a REPORT.
			return true;
		}catch (Exception e) {
			stopConn2Master();
		}
		return false;
	}
	/**
	 * Expects "TAG:id,host,port"; "REPORT:3,h,9000" gives SlaveInfo(3, "h", 9000). Malformed text
	 * throws a runtime exception, which getSlaveServer catches as a failure.
	 */
	public Object process(String message, Object session) {
		int idx= message.indexOf(":");
		String[] content= message.substring(idx+1).split(",");
		int id= Integer.parseInt(content[0]);
		String address= content[1];
		int port= Integer.parseInt( content[2].trim());
		return new SlaveInfo(id, address, port);
	}
	/**
	 * Builds a new ClientConnector to info. It connects at once and throws if the slave cannot be
	 * reached.
	 */
	public ClientConnector startConn2Slave(ClientConnector yomeClient) throws Exception {
			ClientConnector yomeClient1= new ClientConnector(info.address, info.port, _outQueue, _parent);
			Runtime.getRuntime().gc();
		
		return yomeClient1;
	}
	/**
	 * Acts only when a socket is open: it closes the socket first, then both streams, and ignores
	 * any IOException.
	 */
	public void stopConn2Master() {
		if (_socket != null) {
			try {
				_socket.close();
				_socket = null;
				if (_outToMaster != null) {
					_outToMaster.close();
				}
				if (_inFromMaster != null) {
					_inFromMaster.close();
				}
			} catch (IOException e) {
			}
		}
		Runtime.getRuntime().gc();
	}
	 
}
