/*
 * Checks licensed features against license XML text instead of a key. findAndReadLicFile chooses
 * and reads the text into a static field; each instance made afterwards parses that text once in
 * its constructor and keeps the license root and its feature list. connect records a feature ID
 * and runs check, verify reruns check on that ID, and both pass the code to fire for the shared
 * listeners. Static helpers also copy a license file into the license folder and list this
 * machine's network card addresses, which the mac check uses.
 */
package com.torrerio;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <p>
 * 功能：授权文件授权，读取 .lic7c 或 .lic 授权文件（XML）并检测其中的功能
 * </p>
 */
class LicenseWrapInstance {
	/**
	 * License file to read when no XML is specified; ignored when empty or not a regular file, and
	 * the folder is scanned instead.
	 */
	private static String g_specifyLicenseFilePath = "";
	/**
	 * License XML given directly; when non-empty it is used before any file.
	 */
	private static String g_specifyLicenseXML = "";
	// findAndReadLicFile读到的授权内容，供其后创建的实例使用
	private static String g_licenseText = null;
	private static Vector<LicenseVerifyFailedListener> g_listeners = new Vector<LicenseVerifyFailedListener>();

	// 授权内容的<license>元素及其功能，内容无法解析时为null
	private Element m_license;
	private List<LicenseFeatureInfo> m_features;
	// 最近一次连接的功能ID，未连接时为null
	private Integer m_featureID;

	/**
	 * Parses g_licenseText as it stands now, so findAndReadLicFile must run first; a null text
	 * makes StringReader throw, leaving the instance unparsed so connect returns 5003.
	 */
	LicenseWrapInstance() {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(g_licenseText))).getDocumentElement();
			List<LicenseFeatureInfo> features = new ArrayList<LicenseFeatureInfo>();
			NodeList nodes = root.getElementsByTagName("feature");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element feature = (Element) nodes.item(i);
				// A missing start or expired attribute reads as "" and becomes a null date, but a
				// non-numeric or missing id or maxlogins, or a malformed date, throws and discards
				// the whole file.
				features.add(new LicenseFeatureInfo(Integer.parseInt(feature.getAttribute("id")), feature.getAttribute("name"),
						toDate(feature.getAttribute("start")), toDate(feature.getAttribute("expired")),
						Integer.parseInt(feature.getAttribute("maxlogins")), Boolean.parseBoolean(feature.getAttribute("trial"))));
			}
			// Features are collected under any root but kept only when the root is license; any
			// other root leaves m_license null, which check reports as 5003.
			if (root.getTagName().equals("license")) {
				m_license = root;
				m_features = features;
			}
		} catch (Exception e) {
			// 不是授权文件的XML，连接时返回5003
		}
	}

	// "yyyy-MM-dd"当天的0点，空串为null
	private static Date toDate(String value) {
		// The date becomes midnight in the system time zone, so check compares whole days.
		return value.equals("") ? null : Date.from(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * 连接授权
	 */
	public int connect(int featureID) {
		m_featureID = featureID;
		// Set before check runs, so verify and getFeatureInfo use this ID even when check fails.
		int code = check(featureID);
		if (License.g_debug) {
			System.out.println("License file connect featureID: " + featureID + " code: " + code + " " + License.getErrorMessage(code));
		}
		return LicenseVerifyFailedEvent.fire(this, g_listeners, code);
	}

	/**
	 * 检测授权：再次检查最近一次连接的功能，未连接时返回4000
	 */
	public int verify() {
		int code = m_featureID == null ? License.SuperMap_License_Error_Cannot_Find_LicenseInstance : check(m_featureID);
		return LicenseVerifyFailedEvent.fire(this, g_listeners, code);
	}

	private int check(int featureID) {
		if (m_license == null) {
			return 5003;
		}
		LicenseFeatureInfo feature = findFeature(featureID);
		if (feature == null) {
			return 5007;
		}
		// Today's midnight, matching how start and expiry were stored; since before and after are
		// strict, a license starting and expiring today still passes both tests.
		Date today = toDate(LocalDate.now().toString());
		if (feature.getStartTime() != null && today.before(feature.getStartTime())) {
			return 5002;
		}
		if (feature.getExpiredTime() != null && today.after(feature.getExpiredTime())) {
			return 5001;
		}
		// An absent or empty computer_name skips the test; otherwise it must equal the local host
		// name ignoring case, and an unknown host name reads as "" and fails.
		String computerName = getText("computer_name");
		if (!computerName.equals("") && !computerName.equalsIgnoreCase(getHostName())) {
			return 5006;
		}
		String mac = getText("mac");
		// Upper-cased because getMacList yields upper-case hex pairs with dashes; an absent mac
		// element skips the test.
		if (!mac.equals("") && !getMacList().contains(mac.toUpperCase())) {
			return 5008;
		}
		// 授权文件由签发者签名，本项目没有签发者的密钥，签名无法验证
		return 5005;
	}

	/**
	 * When IDs repeat, the first feature in file order wins.
	 */
	private LicenseFeatureInfo findFeature(int featureID) {
		if (m_features != null) {
			for (LicenseFeatureInfo feature : m_features) {
				if (feature.getID() == featureID) {
					return feature;
				}
			}
		}
		return null;
	}

	// <license>下指定元素的文本，不存在时为""
	private String getText(String tagName) {
		// With no parsed license every lookup gives "", so getUser and getCompany return "" too.
		Element element = m_license == null ? null : License.getFirstElementByName(m_license, tagName);
		return element == null ? "" : element.getTextContent().trim();
	}

	private static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/**
	 * 最近一次连接的功能的授权信息，未连接或未找到时为null
	 */
	public LicenseFeatureInfo getFeatureInfo() {
		return m_featureID == null ? null : findFeature(m_featureID);
	}

	public String getUser() {
		return getText("user");
	}

	public String getCompany() {
		return getText("company");
	}

	/**
	 * 按文件顺序返回所有功能ID，内容无法解析时为空
	 */
	public List<Integer> getAllFeatureID() {
		List<Integer> list = new ArrayList<Integer>();
		if (m_features != null) {
			for (LicenseFeatureInfo feature : m_features) {
				list.add(feature.getID());
			}
		}
		return list;
	}

	public void disconnect() {
		m_featureID = null;
	}

	public void dispose() {
		disconnect();
	}

	// 授权文件目录：Windows下为PROGRAM_PATH，其它系统为OPT_PATH
	private static File getLicenseFolder() {
		return new File(System.getProperty("os.name").startsWith("Windows") ? License.PROGRAM_PATH : License.OPT_PATH);
	}

	/**
	 * 查找并读取授权：依次为指定的授权内容、指定的授权文件、授权文件目录中最近修改的 .lic7c 或 .lic 文件。
	 * Hardware与LicenseServer模式下不使用授权文件，返回false。
	 */
	public static boolean findAndReadLicFile() {
		// Cleared first, so a search that finds nothing leaves no text from an earlier call.
		g_licenseText = null;
		LicenseConnectMode mode = LicenseHaspInstance.getLicenseConnectMode();
		// These modes stop here with the text null, so instances made now report 5003 and have
		// empty user and feature lists.
		if (mode == LicenseConnectMode.LicenseConnectModeHardware || mode == LicenseConnectMode.LicenseConnectModeLicenseServer) {
			return false;
		}
		String source = "specified license XML";
		if (!g_specifyLicenseXML.equals("")) {
			g_licenseText = g_specifyLicenseXML;
		} else {
			File file = new File(g_specifyLicenseFilePath);
			// An empty path or one that is not a regular file falls back to scanning the license
			// folder.
			if (g_specifyLicenseFilePath.equals("") || !file.isFile()) {
				file = null;
				File[] files = getLicenseFolder().listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					String name = files[i].getName().toUpperCase();
					// Extensions match ignoring case and other files are skipped even when newer;
					// the newest by lastModified wins, and on equal times the first one listed
					// stays because the comparison is strict.
					if (files[i].isFile() && (name.endsWith(".LIC7C") || name.endsWith(".LIC"))
							&& (file == null || files[i].lastModified() > file.lastModified())) {
						file = files[i];
					}
				}
			}
			try {
				if (file != null) {
					// Read as UTF-8; on a read failure the message is printed and the text stays
					// null, so the method returns false.
					g_licenseText = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					source = file.getPath();
				}
			} catch (IOException e) {
				System.out.println("Read license file failed! " + e);
			}
		}
		if (License.g_debug && g_licenseText != null) {
			System.out.println("License read: " + source);
		}
		return g_licenseText != null;
	}

	/**
	 * 将授权文件复制到授权文件目录中（目录不存在时创建），文件名不变
	 */
	public static void SaveLicFile(String path) {
		File file = new File(path);
		File folder = getLicenseFolder();
		try {
			folder.mkdirs();
			// A file of the same name is overwritten; a missing source prints the failure and
			// changes nothing.
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			System.out.println("Save license file failed! " + e);
		}
	}

	/**
	 * 本机硬件地址为6字节且不全为0的网卡的地址，形如"XX-XX-XX-XX-XX-XX"
	 */
	public static List<String> getMacList() {
		List<String> list = new ArrayList<String>();
		for (Long value : getMACNumList()) {
			// Example: 0x001A2B3C4D5E formats as 001A2B3C4D5E, then the regex puts a dash after
			// each pair but the last, giving 00-1A-2B-3C-4D-5E.
			list.add(String.format("%012X", value).replaceAll("(..)(?!$)", "$1-"));
		}
		return list;
	}

	/**
	 * 与getMacList相同的网卡，顺序相同，每个地址为其48位数值
	 */
	public static List<Long> getMACNumList() {
		List<Long> list = new ArrayList<Long>();
		try {
			Enumeration<NetworkInterface> cards = NetworkInterface.getNetworkInterfaces();
			while (cards != null && cards.hasMoreElements()) {
				byte[] mac = cards.nextElement().getHardwareAddress();
				long value = 0;
				// Only 6-byte addresses are packed, first byte highest, into the low 48 bits;
				// masking with 0xFF stops negative bytes spreading sign bits, and null or other
				// lengths leave 0, which is skipped along with all-zero addresses.
				for (int i = 0; mac != null && mac.length == 6 && i < 6; i++) {
					value = (value << 8) | (mac[i] & 0xFF);
				}
				if (value != 0) {
					list.add(value);
				}
			}
		} catch (SocketException e) {
		}
		// A SocketException ends the scan and returns the addresses gathered so far.
		return list;
	}

	public static String getSpecifyLicenseFilePath() {
		return g_specifyLicenseFilePath;
	}

	public static void setSpecifyLicenseFilePath(String licenseFilePath) {
		g_specifyLicenseFilePath = licenseFilePath;
	}

	public static String getSpecifyLicenseXML() {
		return g_specifyLicenseXML;
	}

	public static void setSpecifyLicenseXML(String licenseXML) {
		g_specifyLicenseXML = licenseXML;
	}

	public static void addLicenseVerifyFailedListener(LicenseVerifyFailedListener l) {
		g_listeners.add(l);
	}

	public static void removeLicenseVerifyFailedListener(LicenseVerifyFailedListener l) {
		g_listeners.remove(l);
	}
}
