package brasaria.android.info;

/**
 * 道具信息: one entry of the prop list (interface 0001).
 */
public class PropInfo {
	// 计费包id
	public String packId;
	// 道具id
	public String propId;
}
