package com.cyvevel.yilinli.bean;

/**
 * A voucher choice: key is shown, value is the vouchersId.
 */
public class SpinnerItem {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key;
	}
}
