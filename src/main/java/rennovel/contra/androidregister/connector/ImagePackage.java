package rennovel.contra.androidregister.connector;

public class ImagePackage extends DataPackage {
	public short segment;
	public byte []data;
	/**
	 * The package type is fixed at 1.
	 */
	public ImagePackage( short appID, byte itemID, short segment) {
		super((byte) 1, appID, itemID);
		this.segment= segment;
	}
	/**
	 * Keeps the bytes from offset i to the end, e.g. a 10-byte buffer with i = 4 keeps 6 bytes. An
	 * i larger than data.length throws.
	 */
	public void setData(byte[] data, int i) {
		// Khoi tao data co tong byte - i  
		this.data= new byte[data.length-i];
		//sao chep du lieu tu data sang this.data bat dau tu vi tri i va lay
		// length phan tu
		System.arraycopy(data, i, this.data, 0, data.length-i);
	}
	
	
	
	
	
}
