/*
 * Stand-in for the ipaynow plug-in's order form builder
 * (com.ipaynow.plugin.utils.PreSignMessageUtil), which can't be had. Only the members the app
 * uses: the order fields, and the string to be signed built from them.
 */
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
	public String appId;
	public String consumerId;
	public String consumerName;
	public String mhtCharset;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderName;
	public String mhtOrderNo;
	public String mhtOrderStartTime;
	public String mhtOrderTimeOut;
	public String mhtOrderType;
	public String mhtReserved;
	public String notifyUrl;
	public String payChannelType;

	/**
	 * The fields that have a value, as key=value joined with '&', keys in alphabetical order
	 * (the order of the fields above).
	 */
	public String generatePreSignMessage() {
		String[][] fields = { { "appId", appId }, { "consumerId", consumerId },
				{ "consumerName", consumerName }, { "mhtCharset", mhtCharset },
				{ "mhtCurrencyType", mhtCurrencyType }, { "mhtOrderAmt", mhtOrderAmt },
				{ "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderName", mhtOrderName },
				{ "mhtOrderNo", mhtOrderNo }, { "mhtOrderStartTime", mhtOrderStartTime },
				{ "mhtOrderTimeOut", mhtOrderTimeOut }, { "mhtOrderType", mhtOrderType },
				{ "mhtReserved", mhtReserved }, { "notifyUrl", notifyUrl },
				{ "payChannelType", payChannelType } };
		StringBuilder sb = new StringBuilder();
		for (String[] field : fields) {
			if (field[1] == null || field[1].length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(field[0]).append('=').append(field[1]);
		}
		return sb.toString();
	}
}
