package app.account;

public class KeyValueData {
	/** key */
	public String sKey;
	/** value */
	public String sValue;

	/** 반환 데이터 */
	public Object sendObject;
	/** type */
	public int type;

	/**
	 * KeyValueData 초기화
	 */
	public void clearData() {
		// type keeps its value after clearData.
		sKey 	= null;
		sValue 	= null;
		sendObject = null;
	}

}
