package brasaria.android.callback;

/**
 * 用户中心回调 (Brasaria_Statics.mUserCenterCallback). Nothing in the SDK calls it, so it has no members.
 */
public interface Brasaria_UserCenterCallback {
}
