/*
 * Plain public fields with no defaults, so a key missing from the config stays null.
 */
package brasaria.android.info;

/**
 * Local config: read from assets/brasaria.cfg by Brasaria_Entry_Model.parseLocalData().
 */
public class LocalInitData {
	public String serviceId;
	public String channelId;
	public String deviceGroupId;
	public String localeId;
	// cfg key initGscUrl
	public String gscUrl;
}
