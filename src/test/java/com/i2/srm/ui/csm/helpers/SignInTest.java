/*
 * Drives the host over HTTP through HostSession to check two account paths: the initialize page
 * logic signing a user in from page.user and page.password, and the change-password logic. Each
 * test opens its own sessions, sends GET requests, and reads the answer body and the status the
 * session keeps from its last call. The first test flips the static
 * DiscoveryConstants.VALIDATE_CX_USER flag, which every test in the same JVM shares. The second
 * test changes a sample user's stored password and always puts the old one back.
 */
package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

import org.junit.Test;

/** Sign-in through the page logic (InitializeLogic) and change password (SystemutilsLogic). */
public class SignInTest {

	/**
	 * Every sign-in request appends page.user and page.password to this query, so the page logic
	 * signs in with those and not with the host login.
	 */
	private static final String INIT = "/logic/module.misc.InitializeLogic/autoInitialize?page.dblabel=CATALOG";

	@Test
	public void pageLogicSignsInAndChecksTheAccountStateWhenAsked() throws Exception {
		HostSession s = new HostSession();
		// The host login opens the session first, so the wrong page.password is caught by the page
		// logic itself and answered with status 500 and the message in the body.
		s.get("/login?user=visitor&password=visitor&dblabel=CATALOG");
		String page = s.get(INIT + "&page.user=visitor&page.password=wrong");
		assertEquals(500, s.status);
		assertTrue(page, page.contains("Invalid user name or password"));

		// visitor's profile is REVOKED: refused while VALIDATE_CX_USER is on, signed in while it is off
		boolean validate = DiscoveryConstants.VALIDATE_CX_USER;
		try {
			DiscoveryConstants.VALIDATE_CX_USER = true;
			page = s.get(INIT + "&page.user=visitor&page.password=visitor");
			assertTrue(page, page.contains("User does not have GRANT permission"));
			// With the flag off, the same revoked profile gets 200, so the refusal above comes
			// only from the check.
			DiscoveryConstants.VALIDATE_CX_USER = false;
			page = s.get(INIT + "&page.user=visitor&page.password=visitor");
			assertEquals(page, 200, s.status);

			// buyer's profile is GRANTED
			HostSession b = new HostSession();
			// The buyer gets its own session, so the visitor's state does not carry over, and the
			// check runs with the flag back on.
			b.get("/login?user=buyer&password=buyer&dblabel=CATALOG");
			DiscoveryConstants.VALIDATE_CX_USER = true;
			page = b.get(INIT + "&page.user=buyer&page.password=buyer");
			assertEquals(page, 200, b.status);
		} finally {
			DiscoveryConstants.VALIDATE_CX_USER = validate;
		}
	}

	@Test
	public void passwordIsChangedOnlyWithTheOldOne() throws Exception {
		HostSession s = new HostSession();
		// The session signs in before the requests; the account being changed is named by the user
		// parameter, not by the sign-in.
		s.login();
		String change = "/logic/module.misc.SystemutilsLogic/changePassword?dblabel=CATALOG&user=pwuser";
		String page = s.get(change + "&oldPassword=wrong&newPassword=secret");
		assertTrue(page, page.contains("Invalid user name or password"));
		// Without dblabel the request gets the sign-in prompt and no password change.
		page = s.get("/logic/module.misc.SystemutilsLogic/changePassword?user=pwuser&oldPassword=pwuser&newPassword=secret");
		assertTrue(page, page.contains("Please sign in."));
		// Only the right old password is accepted, and the answer is 200.
		s.get(change + "&oldPassword=pwuser&newPassword=secret");
		assertEquals(200, s.status);
		try {
			HostSession p = new HostSession();
			// A fresh session shows the change is stored: the old password now gets 401 and the
			// new one 200.
			p.get("/login?user=pwuser&password=pwuser&dblabel=CATALOG");
			assertEquals(401, p.status);
			p.get("/login?user=pwuser&password=secret&dblabel=CATALOG");
			assertEquals(200, p.status);
		} finally {
			// Puts pwuser's password back to its name even when a check above fails, so other
			// tests and later runs can still sign in with it.
			s.get(change + "&oldPassword=secret&newPassword=pwuser");
		}
	}
}
