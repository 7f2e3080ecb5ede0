/*
 * Splits the raw string on ";" and keeps, for the resultStatus and result entries, the text
 * between "key={" and that entry's last "}". For example, "resultStatus={9000};memo={}" gives
 * resultStatus "9000", and result stays null when no result entry appears.
 */
package com.aLiPay;

/**
 * Alipay's answer to a payment, e.g. "resultStatus={9000};memo={};result={...}": the text inside
 * the braces of each key.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			// The "=" is needed because "resultStatus" also starts with "result".
			if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
