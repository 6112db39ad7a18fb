/*
 * Opens a socket to the slave server chosen by MasterConnector and wraps it in a
 * ConnectionHandler, which starts the reader and writer. Each request method formats a text
 * command, with its arguments separated by commas, and queues it through the handler. While
 * _connected is false, every request method does nothing.
 */
package rennovel.contra.androidregister.connector;

import java.net.Socket;
import java.util.Vector;

public class ClientConnector {

	private Socket _socket; 
	private String _host;
	private int _port;
	private Vector _outQueue;
	private DataTransfer _parent;
	public ConnectionHandler _connectionHandler;
    public boolean _connected;
    
	public Socket getSocket() {
		return _socket;
	}
		/**
		 * Connects immediately. A socket failure propagates to DataTransfer.connect, which then
		 * moves on to the next master.
		 */
		public ClientConnector(String host, int port, Vector outQueue, DataTransfer parent) throws Exception{
		_host = host;
		_port = port;
		_outQueue = outQueue;
		_parent = parent;
		 connect();
		if(!_connected){
			synchronized(_outQueue){
				_outQueue.addElement("off:5");
				 _outQueue.notifyAll();
			}
		}
	}
	
	/**
	 * Guarded by _connected, so a second call keeps the socket that is already open.
	 */
	public void connect() throws Exception {
			if(!_connected){
			_socket = new Socket(_host,_port);
	  	_connectionHandler = new ConnectionHandler(_socket, _parent);
		 _connected = true;
			}
	}

	public void login(String u, String p, boolean rebute, String deliver) {
		
	}

	
	
	public void logout() {
		
	}

	

	
	public boolean isConnected() {
		return this._connected;
	}
	
	
	
 /**
  * getContent(1,2,3,4,true) queues "GTCNT:1,2,3,4". With loadDetail false, the same numbers go out
  * as "GTSUM:1,2,3,4".
  */
 public void getContent(int appId, int jobId, int contentId, int gameId, boolean loadDetail){
	 
	 
	 if(this._connected){
		if(loadDetail){
		 String m = "GTCNT:" + appId + "," + jobId + "," + contentId + "," + gameId;
		 _connectionHandler.sendMessage(m, false); // detail
		}
		else{
			 String m = "GTSUM:" + appId + "," + jobId + "," + contentId + "," + gameId;
			 _connectionHandler.sendMessage(m, false); // summary
		}
	 }
}
 
 public void getVas(int appId, int gameId){
	 
	 if(this._connected){
		 _connectionHandler.sendMessage("GTVAS:" +appId + "," + gameId, false);
	 }
}
 
 
 public void getGroups(int appId){
	 
	 if(this._connected){
		 _connectionHandler.sendMessage("GTGRP:"+appId, false);
	 }
}

 public void getItems(int appId, int groupId, int bytPage){
	 if(this._connected){
		 _connectionHandler.sendMessage("GITEM:"+appId+","+groupId+","+bytPage, false);
	 }
}

/**
 * The sendImei flag is passed through unchanged to the writer's queue.
 */
public void requestData(String message, boolean sendImei) {
	 if(this._connected)
		 _connectionHandler.sendMessage(message, sendImei);
}
 
 
 
 
}
