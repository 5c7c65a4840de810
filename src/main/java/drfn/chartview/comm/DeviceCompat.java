package drfn.chartview.comm;

/**
 * The receiver of the sample screens' comm layer: TR replies (setTRData) and real-time records
 * (setRealData) of a code, with their length in bytes. A screen hands them on through a relay.
 */
public abstract class DeviceCompat {
	public abstract void setRealData(String code, byte[] data, int len);

	public abstract void setTRData(String trcode, byte[] data, int len);
}
