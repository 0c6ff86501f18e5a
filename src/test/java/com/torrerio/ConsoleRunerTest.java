/*
 * Drives License.main as a console by capturing System.out, and checks what it prints for the
 * help, key, update, report, debug and card ID switches. Each test points the license folder at a
 * License directory inside a fresh temporary folder and resets all static settings before and
 * after, because License keeps them in static fields shared between tests. Expected codes depend
 * on whether this machine has the key backend, through LicenseTest.keyBackend and connectCode.
 */
package com.torrerio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConsoleRunerTest {
	@TempDir
	Path m_folder;

	@BeforeEach
	void setUp() {
		LicenseTest.reset(m_folder.resolve("License"));
	}

	@AfterEach
	void tearDown() {
		LicenseTest.reset(m_folder.resolve("License"));
	}

	/** Runs the console as its main does and returns what it printed. */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			License.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	String file(String name) {
		return m_folder.resolve(name).toString();
	}

	@Test
	void helpReportsOnlyAnUnknownSwitch() {
		String help = run("-help");
		assertTrue(help.contains("-status(-s)"));
		assertFalse(help.contains("does not support"));
		assertEquals(help, run("-?"));
		assertEquals(help, run());
		String unknown = run("-nothing");
		assertTrue(unknown.startsWith("the command does not support -nothing."));
		assertTrue(unknown.endsWith(help));
	}

	@Test
	void keySwitchesEndAtTheKeysRefusal() throws Exception {
		Files.writeString(m_folder.resolve("update.v2c"), "<v2c/>");
		Files.writeString(m_folder.resolve("recipient.id"), "<location/>");
		String[][] commands = { { "-status" }, { "-ps" }, { "-update", file("update.v2c") }, { "-create", file("new") },
				{ "-updatec2v", "123", file("update") }, { "-id", file("id") }, { "-infofile", file("info") },
				{ "-canceldetach", "123", file("cancel") }, { "-detach", "7", "1", file("recipient.id"), file("h2r") } };
		for (String[] command : commands) {
			String out = run(command);
			assertTrue(out.trim().endsWith("Error code:" + License.getErrorMessage(7)), command[0] + ": " + out);
		}
		assertEquals(2, m_folder.toFile().list().length);
	}

	@Test
	void updateInstallsALicenseFile() throws Exception {
		Path lic = Files.writeString(m_folder.resolve("mine.lic"), LicenseTest.LIC);
		// The file is copied into License/ under its own name, and a new License then reads the
		// user from it as the newest .lic there.
		assertEquals("Update file successful!", run("-update", lic.toString()).trim());
		assertEquals(LicenseTest.LIC, Files.readString(m_folder.resolve("License/mine.lic")));
		assertEquals("Alice", new License().getUser());
		String missing = run("-update", file("missing.lic"));
		// A missing source makes SaveLicFile print its failure line.
		assertTrue(missing.startsWith("Save license file failed!"));
	}

	@Test
	void reportNamesThisHostAndNoProducts() throws Exception {
		String host = InetAddress.getLocalHost().getHostName();
		// The report is written to the given folder as the host name plus .report, and the printed
		// text names that path.
		String out = run("-report", m_folder.toString());
		Path report = m_folder.resolve(host + ".report");
		assertTrue(out.contains(report.toString()));
		String text = Files.readString(report);
		assertTrue(text.contains("<servername>" + host + "</servername>"));
		assertTrue(text.contains("<products></products>"));
	}

	@Test
	void debugSwitchesPrintEachConnect() throws Exception {
		Files.createDirectories(m_folder.resolve("License"));
		Path lic = Files.writeString(m_folder.resolve("License/mine.lic"), LicenseTest.LIC);
		// -debug 3 turns on g_debug, prints which file was read and the file backend's code 5005
		// for feature 3, and ends with the connect result and a blank line.
		String out = run("-debug", "3");
		assertTrue(License.g_debug);
		assertTrue(out.contains("License read: " + lic));
		assertTrue(out.contains("featureID: 3 code: 5005 " + License.getErrorMessage(5005)));
		assertTrue(out.endsWith("Connect featureID: 3" + System.lineSeparator() + LicenseTest.connectCode(5005)
				+ System.lineSeparator() + System.lineSeparator()));

		// Feature 9 is not in the file, so the file backend gives 5007.
		out = run("-debuglic", "9");
		assertTrue(out.contains("featureID: 9 code: 5007 " + License.getErrorMessage(5007)));
		assertTrue(out.contains("Connect featureID: 9" + System.lineSeparator() + "5007"));

		out = run("-specifydebug", lic.toString());
		// one line a feature, and the debug lines for the first alone
		assertEquals(2, out.split("Connect featureName:  result is " + LicenseTest.connectCode(5005), -1).length - 1);
		assertTrue(out.contains("featureID: 3 code:"));
		assertFalse(out.contains("featureID: 1 code:"));

		Files.delete(lic);
		// With the file deleted nothing is read, and each feature ID reports the key's 7 or,
		// without a key backend, 4000.
		out = run("-debugall");
		String code = String.valueOf(LicenseTest.keyBackend() ? 7 : 4000);
		assertTrue(out.contains("Connect featureID: 1 result is " + code));
		assertTrue(out.contains("Connect featureID: 1010 result is " + code));
		assertFalse(out.contains("License read:"));
	}

	@Test
	void cardidListsEachCard() {
		// One header line, then one line per card with its index, its dashed address and its
		// number in hex without leading zeros.
		String[] lines = run("-cardid").split(System.lineSeparator());
		List<String> macs = License.getMacList();
		List<Long> numbers = License.getMACNumList();
		assertEquals(macs.size() + 1, lines.length);
		assertTrue(lines[0].startsWith("[ID]"));
		for (int i = 0; i < macs.size(); i++) {
			assertTrue(macs.get(i).matches("([0-9A-F]{2}-){5}[0-9A-F]{2}"));
			// The dashed address and the numeric list must describe the same card in the same
			// order.
			assertEquals(Long.parseLong(macs.get(i).replace("-", ""), 16), (long) numbers.get(i));
			assertArrayEquals(new String[] { String.valueOf(i), macs.get(i), Long.toHexString(numbers.get(i)).toUpperCase() },
					lines[i + 1].trim().split("\\s+"));
		}
	}
}
