/*
 * Stand-in for Aladdin.Hasp, the vendor's hardware-key and license-manager API, which no package
 * registry serves. No key, driver or license manager stands behind it: every call refuses, sets
 * the last error to 7 (hasp_container_not_found in License.getErrorMessage) and returns null or
 * false. It holds only the members that this project calls.
 */
package Aladdin;

public class Hasp {
	private static final int HASP_CONTAINER_NOT_FOUND = 7;

	private int m_lastError = 0;

	public Hasp(long featureID) {
	}

	public boolean login(String vendorCode) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	/**
	 * Login limited to the keys and license managers that the scope XML names.
	 */
	public boolean login(String vendorCode, String scope) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public boolean logout() {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return false;
	}

	public String getInfo(String scope, String format, String vendorCode) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}

	/**
	 * Information on the logged-in session, in the given format.
	 */
	public String getSessionInfo(String format) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}

	public String update(String updateData) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}

	public String transfer(String action, String scope, String vendorCode, String recipient) {
		m_lastError = HASP_CONTAINER_NOT_FOUND;
		return null;
	}

	public int getLastError() {
		return m_lastError;
	}
}
