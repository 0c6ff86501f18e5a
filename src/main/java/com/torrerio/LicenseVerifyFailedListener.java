/*
 * Callback that fire calls once per nonzero status from a backend's connect or verify.
 */
package com.torrerio;

import java.util.EventListener;

/**
 * <p>
 * 功能：授权验证失败事件监听器
 * </p>
 */
public interface LicenseVerifyFailedListener extends EventListener {
	void licenseVerifyFailed(LicenseVerifyFailedEvent e);
}
