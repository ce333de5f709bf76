package brasaria.android.info;

/**
 * Prop info: one entry of the prop list (interface 0001).
 */
public class PropInfo {
	// 计费包id
	public String packId;
	// 道具id
	public String propId;
}
