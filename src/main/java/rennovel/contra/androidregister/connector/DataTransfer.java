/*
 * Keeps one process-wide connection. getInstance() fills the master server list, asks each master
 * in turn for a slave address and opens a ClientConnector to it. A single ThreadPool thread runs
 * every queued task round robin, including the writer and the message handlers. outQueue is the
 * shared vector those tasks read incoming packages from. When an instance is found disconnected,
 * freeInstance() tears it down and null is returned, so the next call builds a new one.
 */
package rennovel.contra.androidregister.connector;

import java.io.IOException;
import java.util.Vector;

public class DataTransfer {
	private MasterConnector masterClient = null;
	public ClientConnector clientConnector = null;
	protected String host;
	protected int port;
	static final Vector<String> MASTER_SERVER_HOST_LIST= new Vector<>();
	static final Vector<Integer> MASTER_SERVER_PORT_LIST= new Vector<>();
	public ThreadPool threadPool; 
	public WriterThread writeThread= null;
	public Vector<Runnable> outQueue= new Vector<>();

	public static boolean busLimit=false;
	/**
	 * Fills the lists only once. The server value is split at its last colon, so "h:8989" gives
	 * host "h" and port 8989.
	 */
	private static void configMasterServer() {
		if(MASTER_SERVER_HOST_LIST.size() <= 0){
			// -Dcontra.register.server=host:port points the client elsewhere (e.g. a local stand-in)
			String server = System.getProperty("contra.register.server", "203.0.113.10:8989");
			MASTER_SERVER_HOST_LIST.add(server.substring(0, server.lastIndexOf(':')));
			MASTER_SERVER_PORT_LIST.add(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
		}

	}
	
	public DataTransfer( String host, int port)throws Exception{
		this.host=host;
		this.port= port;
		connect();
	}
	private static DataTransfer instance =null;
	/**
	 * Returns null when every master fails, or when the current connection has dropped and was
	 * just released.
	 */
	public static DataTransfer getInstance(){
		if(instance==null){
			configMasterServer();
			return connectToMasterServer((byte)0);
		}
		else if(instance.isConnect()) return instance;
		else {
			freeInstance();
			return null;
		}
	}
	/**
	 * Recursively tries index 0, 1 and so on. When the index reaches the list size, every master
	 * has failed and null is returned.
	 */
	private static DataTransfer connectToMasterServer( byte index) {
		try{
			if(index== MASTER_SERVER_HOST_LIST.size()){
				return null;
			}
			String serverHost= MASTER_SERVER_HOST_LIST.elementAt(index);
			int serverPort= MASTER_SERVER_PORT_LIST.elementAt(index);
			instance= new DataTransfer(serverHost, serverPort);
			return instance;
		}catch (Exception e) {
			return connectToMasterServer((byte)(index+1));
		}
	}
	/**
	 * Clears busLimit and stops the handler, the pool loop and the master link before dropping the
	 * singleton.
	 */
	public static void freeInstance() {
		if(instance!=null){
			busLimit=false;
			instance.clientConnector._connectionHandler.shutdown(true);
			instance.threadPool.reset();
			instance.outQueue.removeAllElements();
			instance.masterClient.stopConn2Master();
			instance= null;
			System.gc();
		}
			
		
	}
	
	

	/**
	 * On any failure, the pool thread started above is stopped before the exception is rethrown,
	 * so a failed attempt leaves no running loop.
	 */
	private void connect() throws Exception {
		threadPool= new ThreadPool();
		try {
			masterClient = new MasterConnector(host, port, this, outQueue);
			if (!masterClient.getSlaveServer()) throw new IOException("no slave server from " + host + ":" + port);
			clientConnector = masterClient.startConn2Slave(clientConnector);
		} catch (Exception e) {
			threadPool.reset();
			throw e;
		}
	}
	
	public Vector<Runnable> getOutQueue() {
		return this.outQueue;
	}

	public void removeTask(Runnable task){
		outQueue.remove(task);
		threadPool.resetTask(task);
	}
	public void putTask(Runnable task) {
		this.threadPool.putTask(task);
	}
	public boolean isConnect() {
		return clientConnector!=null && clientConnector.isConnected();
	}

	/**
	 * One thread loops while _running. Each pass takes the head task, puts it back at the tail and
	 * runs it once, so each task's run() must return promptly for the others to get a turn.
	 */
	class ThreadPool implements Runnable {

		private Thread _mainThread;
		private Vector<Runnable> _taskQueue = new Vector<>();
		private volatile boolean _running = true;

		public ThreadPool() {
			start();
		}
		public void start() {
			_mainThread = new Thread(this);
			_mainThread.start();
		}
		/**
		 * Only flips _running, so the loop ends after the task currently running returns.
		 */
		public void reset(){
			_mainThread=null;
			_running=false;
		}
		/**
		 * busLimit is cleared 60 seconds after it is first seen set, with time holding that start
		 * in milliseconds cast to int. Exceptions from a task are swallowed, so one failing task
		 * does not end the loop.
		 */
		public void run() {
			Runnable task;
			int time=-1;
			while (_running) {
				if(busLimit){
					if(time==-1)time=(int) System.currentTimeMillis();
					else if((int)System.currentTimeMillis()-time>=60*1000){
						busLimit=false;
						time=-1;
					}
				}else{
					if(time!=-1) time=-1;
				}
				try{
					task = getTask();
					if (task != null) {
						task.run();
					}else _taskQueue.removeElement(task);
				}catch (Exception e) {
				}
			}

		}
		public void resetTask(Runnable task) {
			try{
			synchronized (_taskQueue) {
				if (_taskQueue != null) {
					_taskQueue.remove(task);
				}
			}
			}catch (Exception e) {
			}
		}
		public void putTask(Runnable task) {
			try{
			synchronized (_taskQueue) {
				if (_taskQueue != null) {
					_taskQueue.addElement(task);
				}
			}
			}catch (Exception e) {
			}
		}
		// Takes the head task and re-queues it at the tail (round robin)
		public Runnable getTask() {
			Runnable task = null;
			try{
			synchronized (_taskQueue) {
				if (_taskQueue.size() > 0) {
					task = _taskQueue.elementAt(0);
					_taskQueue.removeElementAt(0);
					putTask(task);
				}
			}
			}catch (Exception e) {
		}return task;
		}
	}
	
	
	
	/**
	 * Forwards to clientConnector, which drops the message when it is not connected.
	 */
	public void requestData(String mess, boolean sendImei) {
		this.clientConnector.requestData(mess, sendImei);
	}
}
