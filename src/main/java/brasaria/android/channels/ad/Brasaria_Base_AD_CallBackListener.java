package brasaria.android.channels.ad;

/**
 * Ad results for the game, reported by the ad plug-in (brasaria.android.channels.ads.Brasaria_3rd_ad)
 * through Brasaria_Base_AD.mBrasaria_Base_AD_CallBackListener.
 */
public interface Brasaria_Base_AD_CallBackListener {
	/* 广告已显示 */
	public void Show();
	/* 没有可播放的广告，或播放出错 */
	public void PreparedFailed();
	/* 广告窗口已关闭 */
	public void Closed();
	/* 广告被点击 */
	public void Clicked();
	/* 激励视频播放完成，奖励有效 */
	public void VideoClosed();
}
