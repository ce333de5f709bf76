/*
 * praseToChargeInfo is the only factory. It copies the two caller values and reads the reply
 * options, and it returns null rather than a half-filled object when a required field fails.
 * Prices stay as text even after the numeric check, so callers convert them where they need
 * numbers.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * Charge info: one order, filled from the 0002 reply options (praseToChargeInfo) or, on the offline
 * path, set field by field by Brasaria_Entry. Prices are in fen.
 */
public class ChargeInfo {
	private String propId;
	private String orderId;
	private String chargeType;
	private String combinePrice;
	private String currencyPrice;
	private String currencyType;
	private String propName;
	private String propCount;
	private String propDes;
	private String virtualCoinUnit;
	private String virtualCoin;
	private JSONObject channelData;

	/**
	 * Parses the options of the order (0002) reply: orderId, chargeType and a numeric combinePrice are required;
	 * currencyPrice defaults to combinePrice, channelData to an empty object, the rest to "".
	 * @return null when a required key is missing or combinePrice is not a number
	 */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject options) {
		// A null options throws inside the try and also gives null.
		try {
			ChargeInfo info = new ChargeInfo();
			info.propId = propId;
			info.currencyType = currencyType;
			info.orderId = options.getString("orderId");
			info.chargeType = options.getString("chargeType");
			info.combinePrice = options.getString("combinePrice");
			// This is only a check: the parsed int is dropped and the text is kept. E.g. "600"
			// passes, while "6.00", "" or "3000000000" (beyond int) throws NumberFormatException,
			// and the method returns null.
			Integer.parseInt(info.combinePrice);
			// A present currencyPrice is kept unchecked, even if it is not a number.
			info.currencyPrice = options.optString("currencyPrice", info.combinePrice);
			// optString gives "" for a missing key, so after parsing these fields are never null.
			info.propName = options.optString("propName");
			info.propCount = options.optString("propCount");
			info.propDes = options.optString("propDes");
			info.virtualCoinUnit = options.optString("virtualCoinUnit");
			info.virtualCoin = options.optString("virtualCoin");
			// A channelData that is missing or not an object becomes an empty object, so a parsed
			// order never has null channelData.
			info.channelData = options.optJSONObject("channelData");
			if (info.channelData == null) {
				info.channelData = new JSONObject();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("info", "praseToChargeInfo is error, e == " + e);
			return null;
		}
	}

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * 计费类型: "1" 渠道SDK支付, 其它 GW网页支付 (channelData.driver_url)
	 */
	public String getChargeType() {
		return chargeType;
	}

	/**
	 * 订单总价(分)
	 */
	public String getCombinePrice() {
		return combinePrice;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropCount() {
		return propCount;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}

	public JSONObject getChannelData() {
		return channelData;
	}
}
