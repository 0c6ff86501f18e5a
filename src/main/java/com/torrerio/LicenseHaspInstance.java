/*
 * Connects to one licensed feature through the Hasp API, either by default search, by local key or
 * by named license managers, as the shared static connect mode and server list say, and reads the
 * feature's details back from session info. connect must run first: it stores the Hasp handle,
 * feature ID and login status that verify, getFeatureInfo and disconnect read. Each status from
 * connect and verify passes through LicenseVerifyFailedEvent.fire, so registered listeners hear of
 * every nonzero code. The mode, server list and listeners are static and shared by all instances.
 */
package com.torrerio;

import java.io.StringReader;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import Aladdin.Hasp;

/**
 * <p>
 * 功能：加密锁授权，通过Aladdin.Hasp连接硬件锁或许可服务器
 * </p>
 */
class LicenseHaspInstance {
	private static final String VENDOR_CODE = "VENDOR_CODE_PLACEHOLDER";
	//会话信息的格式：功能的许可与并发信息
	private static final String SESSION_FORMAT = "<haspformat root=\"hasp_info\">" +
			"    <feature>" +
			"       <attribute name=\"id\" />" +
			"       <attribute name=\"name\" />" +
			"       <element name=\"license\" />" +
			"       <element name=\"concurrency\" />" +
			"    </feature>" +
			"</haspformat>";

	/**
	 * Semicolon-separated host list, read only in LicenseServer mode; each entry becomes one
	 * license_manager element in the login scope.
	 */
	private static String g_licenseConnectServer = "";
	private static LicenseConnectMode g_licenseConnectMode = LicenseConnectMode.LicenseConnectModeAuto;
	/**
	 * Shared by all instances; fire sends every nonzero connect or verify status to each listener
	 * held here.
	 */
	private static Vector<LicenseVerifyFailedListener> g_listeners = new Vector<LicenseVerifyFailedListener>();

	// 登录的加密锁，未连接或已断开时为null
	private Hasp m_hasp;
	private int m_featureID;
	/**
	 * Error code of the last login; verify and getFeatureInfo go no further unless it is 0, and
	 * disconnect logs out only when it is 0.
	 */
	private int m_loginStatus;

	/**
	 * 连接授权：LicenseFile模式下不访问加密锁，返回4000
	 */
	public int connect(int featureID) {
		// Starts at the cannot-find-instance code (4000), which LicenseFile mode returns because
		// it never touches the key.
		int status = License.SuperMap_License_Error_Cannot_Find_LicenseInstance;
		if (g_licenseConnectMode != LicenseConnectMode.LicenseConnectModeLicenseFile) {
			m_hasp = new Hasp(featureID);
			m_featureID = featureID;
			String scope = "";
			if (g_licenseConnectMode == LicenseConnectMode.LicenseConnectModeLicenseServer) {
				// Example: "a;b" yields two license_manager elements, one for a and one for b; an
				// empty string splits to one empty entry, so one element with an empty hostname.
				for (String address : g_licenseConnectServer.split(";")) {
					scope += "    <license_manager hostname=\"" + address + "\" />";
				}
			} else if (g_licenseConnectMode == LicenseConnectMode.LicenseConnectModeHardware) {
				scope = "    <license_manager hostname=\"localhost\" />";
			}
			// Auto mode logs in without a scope, leaving the search order to the Hasp API; the
			// other two modes restrict login to the scope built above.
			if (g_licenseConnectMode == LicenseConnectMode.LicenseConnectModeAuto) {
				m_hasp.login(VENDOR_CODE);
			} else {
				m_hasp.login(VENDOR_CODE, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><haspscope>" + scope + "</haspscope>");
			}
			// The result is taken from getLastError, not from login's return value; keeping it
			// lets verify report a failed login again without logging in again.
			status = m_hasp.getLastError();
			m_loginStatus = status;
		}
		if (License.g_debug) {
			System.out.println("Hasp connect featureID: " + featureID + " code: " + status + " " + License.getErrorMessage(status));
		}
		// fire returns the status unchanged, so the caller gets the raw code whether or not
		// listeners were told.
		return LicenseVerifyFailedEvent.fire(this, g_listeners, status);
	}

	/**
	 * 检测授权：未连接时返回4000，登录失败时返回登录的状态，否则返回会话信息查询的状态
	 */
	public int verify() {
		int status = License.SuperMap_License_Error_Cannot_Find_LicenseInstance;
		if (m_hasp != null) {
			status = m_loginStatus;
			// The session is queried only after a successful login, and the query's own error code
			// becomes the verify result.
			if (status == 0) {
				m_hasp.getSessionInfo(SESSION_FORMAT);
				status = m_hasp.getLastError();
			}
		}
		return LicenseVerifyFailedEvent.fire(this, g_listeners, status);
	}

	/**
	 * 从会话信息中读取已登录功能的授权信息，未登录时返回null
	 */
	public LicenseFeatureInfo getFeatureInfo() {
		if (m_hasp == null || m_loginStatus != 0) {
			return null;
		}
		String info = m_hasp.getSessionInfo(SESSION_FORMAT);
		if (m_hasp.getLastError() != 0) {
			return null;
		}
		try {
			// Any parse error, missing element (a null passed on to the next lookup) or bad number
			// lands in the catch below and yields null.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(info))).getDocumentElement();
			Element feature = License.getFirstElementByName(root, "feature");
			Element license = License.getFirstElementByName(feature, "license");
			String seats = License.getFirstElementByName(License.getFirstElementByName(feature, "concurrency"), "seats").getTextContent();
			Date startTime = getTime(license, "time_start", null);
			// 到期时间：exp_date，或开始时间加上total_time
			Date expiredTime = getTime(license, "exp_date", null);
			// Example: time_start 100 and total_time 3600 with no exp_date give a start 100 s and
			// an expiry 3700 s after the epoch; with no time_start the expiry stays null.
			if (expiredTime == null && startTime != null) {
				expiredTime = getTime(license, "total_time", startTime);
			}
			return new LicenseFeatureInfo(m_featureID, feature.getAttribute("name"), startTime, expiredTime,
					seats.equals("unlimited") ? 65535 : Integer.parseInt(seats),
					License.getFirstElementByName(license, "license_type").getTextContent().equals("trial"));
		} catch (Exception e) {
			return null;
		}
	}

	// 元素中的秒数加到base上（base为null时从1970年起），元素不存在时返回null
	private static Date getTime(Element license, String name, Date base) {
		Element element = License.getFirstElementByName(license, name);
		if (element == null) {
			return null;
		}
		// Seconds are multiplied by 1000L so the milliseconds are computed as a long before base
		// is added.
		return new Date((base == null ? 0 : base.getTime()) + 1000L * Long.parseLong(element.getTextContent()));
	}

	// 加密锁中没有用户与公司信息
	public String getUser() {
		return "";
	}

	public String getCompany() {
		return "";
	}

	public void disconnect() {
		// Logs out only after a successful login; either way the handle is dropped, so later
		// verify returns 4000 and getFeatureInfo returns null.
		if (m_hasp != null && m_loginStatus == 0) {
			m_hasp.logout();
		}
		m_hasp = null;
	}

	public void dispose() {
		disconnect();
	}

	public static String getLicenseConnectServer() {
		return g_licenseConnectServer;
	}

	public static void setLicenseConnectServer(String licenseServer) {
		g_licenseConnectServer = licenseServer;
	}

	public static LicenseConnectMode getLicenseConnectMode() {
		return g_licenseConnectMode;
	}

	/**
	 * Read at every connect here and by LicenseWrapInstance.findAndReadLicFile, so a change
	 * affects only later connects and later reads.
	 */
	public static void setLicenseConnectMode(LicenseConnectMode mode) {
		g_licenseConnectMode = mode;
	}

	public static void addLicenseVerifyFailedListener(LicenseVerifyFailedListener l) {
		g_listeners.add(l);
	}

	public static void removeLicenseVerifyFailedListener(LicenseVerifyFailedListener l) {
		g_listeners.remove(l);
	}
}
