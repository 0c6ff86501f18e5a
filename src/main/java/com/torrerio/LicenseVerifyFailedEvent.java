/*
 * Carries a nonzero license error code and its message to LicenseVerifyFailedListener instances.
 * The static fire helper builds one event for a failing status, passes it to each listener in list
 * order and returns the code, so a backend can notify and return in one call; a zero code builds
 * no event.
 */
package com.torrerio;

import java.util.EventObject;
import java.util.List;

/**
 * <p>
 * 功能：授权验证失败事件，带有错误代码及其错误信息
 * </p>
 */
public class LicenseVerifyFailedEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int m_code;
	private String m_message;

	public LicenseVerifyFailedEvent(Object source, int code, String message) {
		super(source);
		m_code = code;
		m_message = message;
	}

	/**
	 * getCode:错误代码
	 */
	public int getCode() {
		return m_code;
	}

	/**
	 * getMessage:错误信息
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * 错误代码非0时，通知每个监听器；返回该错误代码
	 */
	static int fire(Object source, List<LicenseVerifyFailedListener> listeners, int code) {
		if (code != 0) {
			LicenseVerifyFailedEvent event = new LicenseVerifyFailedEvent(source, code, License.getErrorMessage(code));
			for (LicenseVerifyFailedListener l : listeners) {
				l.licenseVerifyFailed(event);
			}
		}
		return code;
	}
}
