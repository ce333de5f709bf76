/*
 * Checks the payment URL and opens the gateway dialog for it. If the URL is missing, it shows a
 * toast and reports failure code 106 for the current order instead.
 */
package brasaria.android.pay.gw;

import android.content.Context;
import android.widget.Toast;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;

public class Brasaria_GW_Pay {
    public static Brasaria_GW_Pay mBrasaria_GW_Pay = null;

    /**
     * Creates one shared instance on the first call and returns that same instance on later calls.
     */
    public static Brasaria_GW_Pay getInstance() {
        if (mBrasaria_GW_Pay == null) {
            mBrasaria_GW_Pay = new Brasaria_GW_Pay();
        }
        return mBrasaria_GW_Pay;
    }

    public void startPay(Context mContext, String url) {
        if (Brasaria_Statics.IsNull(url)) {
            Brasaria_Toast.makeText(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_gw_payurlerror", "string")), Toast.LENGTH_SHORT);
            // When IsNull flags the URL, the flow ends here. The failure callback gets code 106
            // with the order and prop ids from the shared charge info, and no dialog is created.
            Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(), Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
            return;
        }
        new Brasaria_GW_ShowDialog(mContext).showDialog(url);
    }
}
