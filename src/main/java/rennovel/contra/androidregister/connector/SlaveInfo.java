package rennovel.contra.androidregister.connector;

// The server the ClientConnector talks to (MasterConnector's own address, or a "REPORT:id,address,port" reply)
public class SlaveInfo {
	/**
	 * The id from the REPORT reply, or MasterConnector's own.
	 */
	public int id;
	public String address;
	public int port;

	public SlaveInfo(int id, String address, int port) {
		this.id = id;
		this.address = address;
		this.port = port;
	}
}
