/*
 * Checks AdminApi's error codes. After connect returns 6099, getConfig gives null, setConfig gives
 * "" and getLastApiError stays 6099, while dispose still returns 0. Without a connect, each
 * getConfig and setConfig call returns "" and sets 6051, however often it is repeated and in
 * either order.
 */
package DrameTix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class AdminApiTest {
	// ADMIN_STUB_REFUSED in stubs/native/AdminApi.c
	static final int REFUSED = 6099;

	@Test
	void connectIsRefusedAndTheCodeStays() {
		AdminApi api = new AdminApi("localhost", 1947, "");
		assertEquals(REFUSED, api.connect());
		// After a refused connect getConfig returns null, unlike the "" it returns before any
		// connect.
		assertNull(api.getConfig("<haspscope/>", ""));
		assertEquals(REFUSED, api.getLastApiError());
		assertEquals("", api.setConfig("<admin/>"));
		assertEquals(REFUSED, api.getLastApiError());
		assertEquals(0, api.dispose());
	}

	@Test
	void configBeforeConnectIsNotConnected() {
		AdminApi api = new AdminApi("localhost");
		assertEquals("", api.getConfig("<haspscope/>", ""));
		assertEquals(6051, api.getLastApiError());
		assertEquals("", api.getConfig("<haspscope/>", ""));
		assertEquals(6051, api.getLastApiError());
		api = new AdminApi("localhost");
		assertEquals("", api.setConfig("<admin/>"));
		assertEquals(6051, api.getLastApiError());
		assertEquals("", api.setConfig("<admin/>"));
		assertEquals(6051, api.getLastApiError());
		assertEquals("", api.getConfig("<haspscope/>", ""));
		assertEquals(6051, api.getLastApiError());
	}
}
