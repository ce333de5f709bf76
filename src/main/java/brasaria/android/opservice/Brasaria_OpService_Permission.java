package brasaria.android.opservice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_OpService_Permission {
    /**
     * Below API 23, permissions are granted at install, so this returns true. It also returns true
     * if the lookup throws. The package name comes from Brasaria_Entry_Model.mActivity, not from
     * the passed activity.
     */
    public static boolean checkPermission(Activity mContext,String permission){
        int i;
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            try {
                String pkg = Brasaria_Entry_Model.mActivity.getPackageName();
                //检查是否有相应的权限
                i = mContext.getPackageManager().checkPermission(permission, pkg);
            }catch (Exception e){
                return true;
            }
            if (i == PackageManager.PERMISSION_GRANTED) {
                //表示有相应的权限
                return true;
            } else {
                //表示没有相应的权限
                return false;
            }
        }
    }


}
