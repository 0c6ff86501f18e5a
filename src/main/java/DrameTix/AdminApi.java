package DrameTix;

/**
 * Provides basic remote administration functions for Sentinel LDK Run-time and
 * Licence Manager (LM).
 * <p>
 * 
 * This class provides only the first part needed for remote administration:
 * connecting to LMs running on the local network. Details about Protection Key
 * and licenses come as text strings in XML format. These can then be retrieved
 * or parsed to configure and update features/licenses.
 * 
 * Use the {@link #connect} function to create the remote connection to the LM.
 * From this connection the configuration in XML format is obtained through
 * {@link #getConfig}. Specific configuration features and licenses can be
 * updated through {@link #setConfig} using XML calls.
 */
public class AdminApi {
	/**
	 * Single-slot out-parameter: contextNew writes the native context handle into handle[0], and
	 * every later native call reads it from there, so this same array must be passed to all of
	 * them.
	 */
	private int[] handle;
	private static String adminApiName = "AdminApiJava";
	private static String adminApiName_x64 = "AdminApiJava_x64";
	private String host;
	private String password;
	private int port;
	private int lastError;
	/**
	 * True while the native context still needs deleting: connect sets it when it calls contextNew.
	 * dispose(), finalize and a later connect check it, so no context is deleted twice and none that
	 * was never created.
	 */
	private boolean dispose;

	/**
	 * Only "x86_64" and "amd64" get the _x64 name. Every other architecture, including 32-bit x86,
	 * loads the base name. System.loadLibrary adds the platform prefix and suffix itself.
	 */
	private static String getApiName() {

		String arch = System.getProperty("os.arch");
		if ((arch.equals("x86_64"))
				|| arch.equals("amd64")) {
			return adminApiName_x64;
		}

		return adminApiName;

	}

	/**
	 * A JVM binds a native library to one class loader. If another loader already holds it, the
	 * error is recorded as 6053 instead of thrown, so connect can report it. Any other link error
	 * propagates to connect.
	 */
	private void initialize() throws UnsatisfiedLinkError {
		try {
			System.loadLibrary(getApiName());
		} catch (UnsatisfiedLinkError ule) {
			String msg = ule.getMessage();
			if (msg.indexOf("already loaded in another classloader") != -1) {
				lastError = 6053; // API_ERROR_LIB_MULTIPLE_LOAD
			} else {
				throw ule;
			}
		}
	}

	/**
	 * Creates an AdminApi object.
	 * <p>
	 */
	public AdminApi(String host) {
		// Defaults are set first and then overwritten by the arguments. -1 marks an object that
		// connect has not reached, and port stays 1947 unless a constructor sets it.
		handle = new int[1];
		this.host = "";
		this.password = "";
		this.port = 1947;
		this.lastError = -1;
		this.dispose = false;

		this.host = host;
	}

	/**
	 * Creates an AdminApi object.
	 * <p>
	 * 
	 * @param host
	 *            the ip address or name for the target computer where the License Manager is running.
	 * @param port
	 *            the port where the License Manager is accepting connections.
	 */
	public AdminApi(String host, int port) {
		handle = new int[1];
		this.host = "";
		this.password = "";
		this.port = 1947;
		this.lastError = -1;
		this.dispose = false;

		this.host = host;
		this.port = port;
	}

	/**
	 * Creates an AdminApi object.
	 * <p>
	 * 
	 * @param host
	 *            the ip address or name for the target computer where the License Manager is running.
	 * @param port
	 *            the port where the License Manager is accepting connections.
	 * @param password
	 *            the SPA password if any. Insert "" ( empty string ) if 
	 *            there is no need for password.
	 */
	public AdminApi(String host, int port, String password) {
		handle = new int[1];
		this.host = "";
		this.password = "";
		this.port = 1947;
		this.lastError = -1;
		this.dispose = false;

		this.host = host;
		this.port = port;
		this.password = password;
	}

	/**
	 * Connect to LM
	 * <p>
	 * 
	 * Use this function to create the remote connection to the LM.
	 * <p>
     * Sets getLastApiError to:<br>
     * <li><b>API_ERROR_SUCCESS</b> - operation was successful.
     * <li><b>API_ERROR_MISCELLANEOUS</b> - an unexpected error occurred.
     * <li><b>API_ERROR_LIB_NOT_LOADED</b> - required library not found.
     * <li><b>API_ERROR_LIB_MULTIPLE_LOAD</b> - multiple load of the required library.
     *   
	 * @return 
     *   <li><b>API_ERROR_SUCCESS</b> - operation was successful.
     *   <li><b>API_ERROR_LIB_NOT_LOADED</b> - required library not found.
     *   <li><b>API_ERROR_LIB_MULTIPLE_LOAD</b> - multiple load of the required library.
	 */
	public int connect() {
		try {
			initialize();
		} catch (UnsatisfiedLinkError ule) {
			// The library is missing or incompatible, so no context is created. setConfig and
			// getConfig then return "" without calling native code.
			lastError = 6052; // API_ERROR_LIB_NOT_LOADED
			return lastError;
		}

		// When initialize flagged 6053, no context is created and 6053 is returned. Nothing clears
		// that value, so later connect calls on this object also skip contextNew. A context from an
		// earlier connect is deleted before handle[0] is overwritten.
		if (lastError != 6053) // API_ERROR_LIB_MULTIPLE_LOAD
		{
			pdispose();
			lastError = contextNew(handle, host, port, password);
			dispose = true;
		}

		return lastError;
	}

	private int pdispose() {
		// With no context to delete (never created, or already deleted) native code is not called
		// and lastError is returned unchanged.
		if (dispose == false) {
			return lastError;
		}
		// Cleared before the native call, so a failed contextDelete is not retried from finalize.
		dispose = false;
		return contextDelete(handle);
	}

	public int dispose() {
		lastError = pdispose();
		return lastError;
	}

	/**
	 * Returns the last error correspondent to a call to a SDK function.
	 * <p>
	 * 
	 * <br>
     * <li><b>API_ERROR_SUCCESS</b> - operation was successful.
     * <li><b>API_ERROR_UNKNOWN_HOST</b> -        cannot resolve particular host address
     * <li><b>API_ERROR_SYSTEM</b> -               system error
     * <li><b>API_ERROR_NOT_IMPLEMENTED</b> -      feature is not yet supported
     * <li><b>API_ERROR_CRYPTO</b> -               cryptographic module has some errors
     * <li><b>API_ERROR_COMMUNICATION</b> -        inter-computer communication error - cannot connect to a remote machine or network problems
     * <li><b>API_ERROR_LIB_NOT_LOADED</b> -       library required for remote administration is not properly loaded
     * <li><b>API_ERROR_LIB_MULTIPLE_LOAD</b> -     library required for remote administration is already in use
     * <li><b>API_ERROR_MISCELLANEOUS</b> -        miscellaneous error
     * <li><b>API_ERROR_INTERNAL_CLOSED</b> -      handler is already closed
     * <li><b>API_ERROR_INTERNAL_INVALID</b> -     internal invalid value of a parameter
     * <li><b>API_ERROR_INTERNAL_END</b> -         internal End of File
     * <li><b>API_ERROR_INTERNAL_EOF</b> -         internal error - stream has been stopped
     * <li><b>API_ERROR_XML_TOO_SMALL</b> -        too small buffer to keep all posible XML information
     * <li><b>API_ERROR_XML_TOO_DEEP</b> -         too deep XML tree
     * <li><b>API_ERROR_XML_ELEMENT</b> -          invalid number of elements
     * <li><b>API_ERROR_XML_ATTRIBUTE</b> -        invalid number of attributes
     * <li><b>API_ERROR_XML_ELEMENT_NAME</b> -     too long string in CItem
     * <li><b>API_ERROR_XML_ATTRIBUTE_NAME</b> -   too long string in CAttribute
     * <li><b>API_ERROR_XML_ATTRIBUTE_VALUE</b> -  too long string in CValue
     * <li><b>API_ERROR_XML_DATA</b> -             too long string in CData
     * <li><b>API_ERROR_XML_ENCODING</b> -         unsupported encoding found in XML file
     * <li><b>API_ERROR_XML_MULTIPLE_ROOT</b> -    multiple root elements are not allowed
     * <li><b>API_ERROR_XML_NO_ROOT</b> -          no root element in XML configuration file
     * <li><b>API_ERROR_XML_PARSING</b> -          syntax error in XML data
     * 
	 * @return 
     *      <li><b>API_ERROR_SUCCESS</b> - operation was successful.
     *      <li><b>API_ERROR_UNKNOWN_HOST</b> -        cannot resolve particular host address
     *      <li><b>API_ERROR_SYSTEM</b> -               system error
     *      <li><b>API_ERROR_NOT_IMPLEMENTED</b> -      feature is not yet supported
     *      <li><b>API_ERROR_CRYPTO</b> -               cryptographic module has some errors
     *      <li><b>API_ERROR_COMMUNICATION</b> -        inter-computer communication error - cannot connect to a remote machine or network problems
     *      <li><b>API_ERROR_LIB_NOT_LOADED</b> -       library required for remote administration is not properly loaded
     *      <li><b>API_ERROR_LIB_MULTIPLE_LOAD</b> -     library required for remote administration is already in use
     *      <li><b>API_ERROR_MISCELLANEOUS</b> -        miscellaneous error
     *      <li><b>API_ERROR_INTERNAL_CLOSED</b> -      handler is already closed
     *      <li><b>API_ERROR_INTERNAL_INVALID</b> -     internal invalid value of a parameter
     *      <li><b>API_ERROR_INTERNAL_END</b> -         internal End of File
     *      <li><b>API_ERROR_INTERNAL_EOF</b> -         internal error - stream has been stopped
     *      <li><b>API_ERROR_XML_TOO_SMALL</b> -        too small buffer to keep all posible XML information
     *      <li><b>API_ERROR_XML_TOO_DEEP</b> -         too deep XML tree
     *      <li><b>API_ERROR_XML_ELEMENT</b> -          invalid number of elements
     *      <li><b>API_ERROR_XML_ATTRIBUTE</b> -        invalid number of attributes
     *      <li><b>API_ERROR_XML_ELEMENT_NAME</b> -     too long string in CItem
     *      <li><b>API_ERROR_XML_ATTRIBUTE_NAME</b> -   too long string in CAttribute
     *      <li><b>API_ERROR_XML_ATTRIBUTE_VALUE</b> -  too long string in CValue
     *      <li><b>API_ERROR_XML_DATA</b> -             too long string in CData
     *      <li><b>API_ERROR_XML_ENCODING</b> -         unsupported encoding found in XML file
     *      <li><b>API_ERROR_XML_MULTIPLE_ROOT</b> -    multiple root elements are not allowed
     *      <li><b>API_ERROR_XML_NO_ROOT</b> -          no root element in XML configuration file
     *      <li><b>API_ERROR_XML_PARSING</b> -          syntax error in XML data
	 */
	public int getLastApiError() {
		return lastError;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Deletes the context only when connect created one and dispose() was never called.
			// super.finalize runs in the finally block even if the native call throws.
			if (dispose == true) {
				contextDelete(handle);
			}
		} finally {
			super.finalize();
		}
	}

	private static native int contextNew(int[] handle, String host, int port,
			String password);

	private static native int contextDelete(int[] handle);

	/**
	 * errorCode is a one-element out-parameter that the native side fills in.
	 */
	private static native String set(int[] handle, String xmlConfiguration,
			int[] errorCode);

	private static native String get(int[] handle, String configType,
			String configXQuery, int[] errorCode);

	/**
	 * Set configuration details
	 * 
	 * Use this function to configure and update features/licenses.
	 * 
	 * @param xmlConfiguration
	 *            a String containing the commands for configuring/updating the features/licenses. The configuration file must be passed in as an XML string in one of the supported formats:<br><br>
     *            <table border="0" cellpadding="5">
     *            <tr valign="top">
     *            <td><b>C2V</b></td><td>Used to inject updated licenses onto the remote machine.</td>
     *            </tr>
     *            <tr valign="top">
     *            <td><b>Sentinel LDK</b></td><td>This corresponds to the one supported by Sentinel Admin API.</td>
     *            </tr></table>
	 * @return an XML result string containing the result of each command (for the commands that have a return state)
	 */
	public String setConfig(String xmlConfiguration) {
		int[] errorCode = new int[1];
		String result = "";

		// A load failure stays in lastError unchanged, so getLastApiError keeps reporting why
		// nothing ran.
		if (lastError == 6052 || lastError == 6053) // API_ERROR_LIB_NOT_LOADED
													// ||
													// API_ERROR_LIB_MULTIPLE_LOAD
		{
			return result;
		}

		// The initial -1, or the 6051 recorded here, means connect never ran. Each such call records
		// 6051 and returns "" without touching native code.
		if (lastError == -1 || lastError == 6051) {
			lastError = 6051; // API_ERROR_NOT_CONNECTED
			return result;
		}

		result = set(handle, xmlConfiguration, errorCode);

		// A null from native code becomes "", so setConfig never returns null.
		if (result == null) {
			result = "";
		}

		// The native code replaces lastError on every call that reaches native code, success
		// included.
		lastError = errorCode[0];

		return result;
	}

	/**
	 * Get configuration details
	 * <p>
	 * 
	 * Use this function to obtain the configuration details of the remote PKey
	 * in XML format.
	 * <p>
	 * 
	 * @param configType
	 *            the XML file format requested. The format should be one of the supported feature formats:
     *            <table border="0" cellpadding="5">
     *            <tr valign="top">
     *            <td><b>C2V</b></td><td>Used to obtain data to create new licenses, or tell how to update the existing ones.</td>
     *            </tr>
     *            <tr valign="top">
     *            <td><b>Sentinel LDK</b></td><td>This corresponds to the one supported by Sentinel Admin API.</td>
     *            </tr></table>
     *            
	 * @param configXQuery
	 *            a string specifying the parameters the function should return based on a XQuery expression. Insert "" ( empty string ) if 
     *             there is no need for filtering.
	 * @return 
	 *            an XML string hosting the configuration details.
	 */
	public String getConfig(String configType, String configXQuery) {
		int[] errorCode = new int[1];
		String result = "";

		if (lastError == 6052 || lastError == 6053) // API_ERROR_LIB_NOT_LOADED
													// ||
													// API_ERROR_LIB_MULTIPLE_LOAD
		{
			return "";
		}

		if (lastError == -1 || lastError == 6051) {
			lastError = 6051; // API_ERROR_NOT_CONNECTED
			return "";
		}

		// Unlike setConfig, the native result is returned as is, without mapping null to "".
		result = get(handle, configType, configXQuery, errorCode);

		lastError = errorCode[0];

		return result;
	}
}
