/*
 * A data package carrying one text segment of a reply. A segment of -1 marks the last piece.
 */
package rennovel.contra.androidregister.connector;

public class ContentPackage extends DataPackage {
	public short segment;
	public String data;

	public ContentPackage( byte ptype, short appID, byte itemID, short segment) {
		super(ptype, appID, itemID);
		this.segment = segment;
	}
	public void setData(String data) {
		this.data = data;
	}

	
}
