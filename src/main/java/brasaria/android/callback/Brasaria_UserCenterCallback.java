package brasaria.android.callback;

/**
 * User centre callback (Brasaria_Statics.mUserCenterCallback).
 */
public interface Brasaria_UserCenterCallback {
}
