/*
 * Checks sign-in through the /login page. The sample admin account succeeds with 200 and a success
 * status. A wrong password, an unknown user, an unlisted database label and a missing label each
 * answer 401, the first three with their own message.
 */
package com.i2.srm.ui.csm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest {

	@Test
	public void sampleUserSignsInAndTheModelManagerIsInitialized() throws Exception {
		HostSession session = new HostSession();
		String page = session.login();
		assertEquals(page, 200, session.status);
		assertTrue(page, page.contains("status=\"success\""));
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
		HostSession session = new HostSession();
		String page = session.get("/login?user=admin&password=wrong&dblabel=CATALOG");
		assertEquals(401, session.status);
		assertTrue(page, page.contains("Invalid user name or password"));
		page = session.get("/login?user=nobody&password=x&dblabel=CATALOG");
		assertEquals(401, session.status);
		assertTrue(page, page.contains("Not a registered Explore User"));
	}

	@Test
	public void aDatabaseLabelTheConfigurationDoesNotListIsRefused() throws Exception {
		HostSession session = new HostSession();
		assertTrue(session.get("/login?user=admin&password=admin&dblabel=NOSUCHDB").contains("Unknown database label"));
		assertEquals(401, session.status);
		// The same valid credentials without any dblabel parameter must also be refused.
		session.get("/login?user=admin&password=admin");
		assertEquals(401, session.status);
	}
}
