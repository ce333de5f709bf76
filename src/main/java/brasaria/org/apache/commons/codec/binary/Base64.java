package brasaria.org.apache.commons.codec.binary;

/**
 * The SDK's relocated copy of commons-codec's Base64: the members the SDK calls hand on to the
 * library class org.apache.commons.codec.binary.Base64.
 */
public class Base64 {
	// encodes, no line breaks
	public static byte[] encodeBase64(byte[] binaryData) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
	}
}
