/*
 * Holds, without setters, one licensed feature's ID, name, start and expiry dates, concurrent
 * login limit and trial flag. The constructor is package-private, so only code in this package
 * builds it: LicenseHaspInstance fills it from key session info and LicenseWrapInstance from
 * license XML, and both pass null dates when the license gives none.
 */
package com.torrerio;

import java.util.Date;

/**
 * <p>
 * 功能：授权的功能信息，由授权文件或加密锁填写
 * </p>
 */
public class LicenseFeatureInfo {
	private int m_id;
	private String m_name;
	private Date m_startTime;
	private Date m_expiredTime;
	/**
	 * For key licenses a seat count of "unlimited" arrives here as 65535.
	 */
	private int m_maxLogins;
	private boolean m_trial;

	LicenseFeatureInfo(int id, String name, Date startTime, Date expiredTime, int maxLogins, boolean trial) {
		m_id = id;
		m_name = name;
		m_startTime = startTime;
		m_expiredTime = expiredTime;
		m_maxLogins = maxLogins;
		m_trial = trial;
	}

	/**
	 * getID:功能ID
	 */
	public int getID() {
		return m_id;
	}

	/**
	 * getName:功能名称
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * getStartTime:授权开始时间，许可未给出时为null
	 */
	public Date getStartTime() {
		return m_startTime;
	}

	/**
	 * getExpiredTime:授权到期时间，许可未给出时为null
	 */
	public Date getExpiredTime() {
		return m_expiredTime;
	}

	/**
	 * getMaxLogins:最大并发数
	 */
	public int getMaxLogins() {
		return m_maxLogins;
	}

	/**
	 * isTrial:是否为试用许可
	 */
	public boolean isTrial() {
		return m_trial;
	}
}
