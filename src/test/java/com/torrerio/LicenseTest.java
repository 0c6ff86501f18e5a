/*
 * Tests License through both backends using license XML, temporary license folders and static
 * settings reset around every test. The key backend exists only on the architectures keyBackend
 * lists, and expected results assume the key answers 7 there, so assertions branch through
 * keyBackend and connectCode. The tests cover listener events, connect modes, feature info, each
 * license-file code, verify after connect and disconnect, the order of license sources, and
 * ProductType naming.
 */
package com.torrerio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LicenseTest {
	/**
	 * Two features: the first with start, expiry, 5 logins and the trial flag; the second with no
	 * dates and 2 logins; plus user and company elements.
	 */
	static final String LIC = "<license><user>Alice</user><company>Acme</company>"
			+ "<feature id=\"3\" name=\"Core\" start=\"2026-01-01\" expired=\"2999-12-31\" maxlogins=\"5\" trial=\"true\"/>"
			+ "<feature id=\"1\" name=\"Map\" maxlogins=\"2\" trial=\"false\"/></license>";

	@TempDir
	Path m_folder;

	@BeforeEach
	void setUp() {
		reset(m_folder);
	}

	@AfterEach
	void tearDown() {
		reset(m_folder);
	}

	/** The license folder points at folder, and every static setting is back at its start. */
	static void reset(Path folder) {
		// On systems other than Windows getLicenseFolder reads OPT_PATH, so the folder scan
		// happens inside the test folder.
		License.OPT_PATH = folder.toString() + "/";
		License.g_debug = false;
		License.setSpecifyLicenseXML("");
		License.setSpecifyLicenseFilePath("");
		License.setLicenseConnectServer("");
		License.setLicenseConnectMode(LicenseConnectMode.LicenseConnectModeAuto);
	}

	/** Whether License makes the hardware-key backend on this machine. */
	static boolean keyBackend() {
		return Arrays.asList("x86", "x86_64", "amd64").contains(System.getProperty("os.arch"));
	}

	/** The code License.connect gives when the file backend answers fileCode and the key refuses. */
	static int connectCode(int fileCode) {
		// Example: with the key backend connectCode(5005) is 7, otherwise 5005.
		return keyBackend() ? 7 : fileCode;
	}

	static int connectLic(String xml, int featureID) {
		License.setSpecifyLicenseXML(xml);
		// A new License reads the specified XML at construction, so the setting must come first.
		return new License().connectLic(featureID);
	}

	@Test
	void listenerReceivesEachFailedCode() {
		List<LicenseVerifyFailedEvent> events = new ArrayList<LicenseVerifyFailedEvent>();
		LicenseVerifyFailedListener listener = e -> events.add(e);
		License.addLicenseVerifyFailedListener(listener);
		License.setSpecifyLicenseXML(LIC);
		License license = new License();
		// The file backend fires its 5005 first, then the key backend fires 7, giving two events;
		// once the listener is removed, verify adds none.
		assertEquals(connectCode(5005), license.connect(3));
		assertEquals(5005, events.get(0).getCode());
		assertEquals(License.getErrorMessage(5005), events.get(0).getMessage());
		assertEquals(keyBackend() ? 2 : 1, events.size());
		License.removeLicenseVerifyFailedListener(listener);
		license.verify();
		assertEquals(keyBackend() ? 2 : 1, events.size());
	}

	@Test
	void connectModesChooseTheBackends() {
		License.setSpecifyLicenseXML(LIC);
		// Hardware and LicenseServer leave the license text unread
		License.setLicenseConnectMode(LicenseConnectMode.LicenseConnectModeHardware);
		License license = new License();
		// Hardware mode leaves the license text unread, so the user is "" and only the key
		// answers, with 7 or 4000.
		assertEquals(keyBackend() ? 7 : 4000, license.connect(3));
		assertEquals("", license.getUser());
		License.setLicenseConnectMode(LicenseConnectMode.LicenseConnectModeLicenseServer);
		License.setLicenseConnectServer("localhost;127.0.0.1");
		assertEquals(keyBackend() ? 7 : 4000, new License().connect(3));
		assertTrue(new License().getAllFeatureID().isEmpty());
		// LicenseFile keeps the key out: it answers 4000 without a login
		License.setLicenseConnectMode(LicenseConnectMode.LicenseConnectModeLicenseFile);
		license = new License();
		// With the key backend the key's 4000 is returned; without it the file backend's 5005 is.
		assertEquals(keyBackend() ? 4000 : 5005, license.connect(3));
		assertEquals("Alice", license.getUser());
	}

	@Test
	void licenseXmlGivesUserCompanyFeaturesAndInfo() {
		License.setSpecifyLicenseXML(LIC);
		License license = new License();
		assertEquals("Alice", license.getUser());
		assertEquals("Acme", license.getCompany());
		assertEquals(Arrays.asList(3, 1), license.getAllFeatureID());
		// Feature info exists only after connect picks a feature ID.
		assertNull(license.getWrapFeatureInfo());
		license.connect(3);
		LicenseFeatureInfo info = license.getWrapFeatureInfo();
		assertEquals(3, info.getID());
		assertEquals("Core", info.getName());
		assertEquals(5, info.getMaxLogins());
		assertTrue(info.isTrial());
		assertEquals(LocalDate.of(2026, 1, 1), LocalDate.ofInstant(info.getStartTime().toInstant(), java.time.ZoneId.systemDefault()));
		assertNotNull(info.getExpiredTime());
		// the license check stays in force: an unverified file gives no feature info
		assertNull(license.getFeatureInfo());
		license.connect(1);
		assertNull(license.getWrapFeatureInfo().getStartTime());
		assertFalse(license.getWrapFeatureInfo().isTrial());
		// An ID absent from the file gives no info.
		license.connect(9);
		assertNull(license.getWrapFeatureInfo());
	}

	@Test
	void fileBackendCodes() throws Exception {
		String today = LocalDate.now().toString();
		// Not XML, a root other than license, and a non-numeric id all give 5003; a missing ID
		// gives 5007, a future start 5002, a past expiry 5001, another host 5006 and an unknown
		// card 5008.
		assertEquals(5003, connectLic("not xml", 1));
		assertEquals(5003, connectLic("<other><feature id=\"1\" maxlogins=\"1\"/></other>", 1));
		assertEquals(5003, connectLic("<license><feature id=\"x\" maxlogins=\"1\"/></license>", 1));
		assertEquals(5007, connectLic(LIC, 2));
		assertEquals(5002, connectLic("<license><feature id=\"1\" start=\"2999-01-01\" maxlogins=\"1\"/></license>", 1));
		assertEquals(5001, connectLic("<license><feature id=\"1\" expired=\"2000-01-01\" maxlogins=\"1\"/></license>", 1));
		// the first and the last day of the license still count
		assertEquals(5005, connectLic("<license><feature id=\"1\" start=\"" + today + "\" expired=\"" + today + "\" maxlogins=\"1\"/></license>", 1));
		assertEquals(5006, connectLic("<license><computer_name>no-such-host</computer_name><feature id=\"1\" maxlogins=\"1\"/></license>", 1));
		assertEquals(5008, connectLic("<license><mac>00-00-5E-00-53-FF</mac><feature id=\"1\" maxlogins=\"1\"/></license>", 1));
		// this host's name and a card of this machine, case ignored, pass on to the signature
		String host = java.net.InetAddress.getLocalHost().getHostName().toUpperCase();
		// With no cards the mac element is empty, so the mac test is skipped.
		String mac = License.getMacList().isEmpty() ? "" : License.getMacList().get(0).toLowerCase();
		assertEquals(5005, connectLic("<license><computer_name>" + host + "</computer_name><mac>" + mac
				+ "</mac><feature id=\"1\" maxlogins=\"1\"/></license>", 1));
	}

	@Test
	void verifyChecksTheLastConnectAgain() {
		License.setSpecifyLicenseXML(LIC);
		License license = new License();
		// Before connect, and again after disconnect, verify has no feature ID and returns 4000.
		assertEquals(4000, license.verify());
		license.connect(3);
		assertEquals(connectCode(5005), license.verify());
		license.disconnect();
		assertEquals(4000, license.verify());
	}

	@Test
	void licenseSourceOrder() throws Exception {
		// Newer NEW.LIC7C beats old.lic and the still newer .txt is ignored; then a specified path
		// beats the folder, and specified XML beats the path.
		Files.writeString(m_folder.resolve("old.lic"), LIC.replace("Alice", "Old"));
		File newest = m_folder.resolve("NEW.LIC7C").toFile();
		Files.writeString(newest.toPath(), LIC.replace("Alice", "New"));
		newest.setLastModified(System.currentTimeMillis() + 60000);
		Files.writeString(m_folder.resolve("other.txt"), LIC.replace("Alice", "Txt")).toFile().setLastModified(System.currentTimeMillis() + 120000);
		assertEquals("New", new License().getUser());
		Path specified = Files.writeString(m_folder.resolve("specified.xml"), LIC.replace("Alice", "Path"));
		License.setSpecifyLicenseFilePath(specified.toString());
		assertEquals("Path", new License().getUser());
		License.setSpecifyLicenseXML(LIC);
		assertEquals("Alice", new License().getUser());
	}

	/**
	 * Public and static so that getNameByValue finds it through getFields.
	 */
	public static final ProductType CORE = new ProductType(7, 70);

	@Test
	void productTypeNames() {
		assertEquals("CORE", ProductType.getNameByValue(LicenseTest.class, 7));
		// 70 is CORE's UGC value, which getNameByValue does not match.
		assertEquals("", ProductType.getNameByValue(LicenseTest.class, 70));
		// The first trial license's value has no named field in ProductType, so toString falls
		// back to the number.
		assertEquals("65400", License.getTrialLicenses().get(0).toString());
	}
}
