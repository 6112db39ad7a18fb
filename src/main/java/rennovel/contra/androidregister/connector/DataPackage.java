package rennovel.contra.androidregister.connector;

// A package from the server, as ReaderThread builds it (type 1 = ImagePackage, 2 = ContentPackage)
public class DataPackage {
	/**
	 * The frame's first header byte. Any value other than 1 makes a ContentPackage.
	 */
	public byte type;
	public short appID;
	public byte itemID;

	public DataPackage(byte type, short appID, byte itemID) {
		this.type = type;
		this.appID = appID;
		this.itemID = itemID;
	}
}
