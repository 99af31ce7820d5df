/*
 * Parses the raw string once, in the constructor. Both fields stay null when the string is empty
 * or lacks a key.
 */
package pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..} 中的 resultStatus 和 result。
 * resultStatus "9000" 为支付成功，"8000" 为结果确认中，其余为失败。
 */
public class PayResult {
	private final String rawResult;
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
		parse();
	}

	public void parse() {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Example: resultStatus={9000};memo={};result={ok} gives status 9000 and result ok.
		String[] parts = rawResult.split(";");
		for (String part : parts) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result=")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// A part without the braces yields null rather than its raw text.
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return null;
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
