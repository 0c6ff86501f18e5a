package com.torrerio;

/**
 * <p>
 * 功能：许可的连接模式
 * </p>
 */
public enum LicenseConnectMode {
	/** 基于默认的查找顺序连接到许可 */
	LicenseConnectModeAuto,
	/** 仅连接到硬件锁 */
	LicenseConnectModeHardware,
	/** 仅连接到License文件 */
	LicenseConnectModeLicenseFile,
	/** 仅连接到License Server */
	LicenseConnectModeLicenseServer
}
