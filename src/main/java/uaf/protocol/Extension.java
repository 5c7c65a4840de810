package uaf.protocol;

//这只是一个标签,告诉ASM端这是一个Extension实体
public interface Extension {
	// Tag Payload
	public static final short type = -1; // optional identifier of the data
}
