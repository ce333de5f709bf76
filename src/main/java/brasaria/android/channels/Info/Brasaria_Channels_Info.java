/*
 * Holds fixed channel identifiers: a version string, a package name and a class name, read through
 * instance getters. Other_VER is public but has no getter.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	
	public static final String CHANNELS_VER = "10288.018";
	public static final String Other_VER = "V9.7.5.1_7.7.1.0";
	private static final String PackageName = "brasaria.android.channels.m4c";
	private static final String ClassName = "Brasaria_4C_UC_Charging";
	

	public String getChannelsVer(){
		return CHANNELS_VER;
	}
	public String getPackageName(){
		return PackageName;
	}
	public String getClassName(){
		return ClassName;
	}


}
