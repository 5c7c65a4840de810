/*
 * Plain pair of public major and minor version numbers.
 */
package uaf.protocol;

//协议的版本
public class Version {
	public int major;
	public int minor;
	public Version(int major,int minor){
		this.major=major;
		this.minor=minor;
	}
}
