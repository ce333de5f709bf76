package brasaria.android.info;

/**
 * 本地配置信息: read from assets/brasaria.cfg by Brasaria_Entry_Model.parseLocalData().
 */
public class LocalInitData {
	public String serviceId;
	public String channelId;
	public String deviceGroupId;
	public String localeId;
	// cfg key initGscUrl
	public String gscUrl;
}
