/*
 * Tests the feature-settings editor end to end. A tab is fetched from the entitlement logic, its
 * current form values are rebuilt from the markup, and one value is changed. The save is then
 * checked by reading discovery.xml back through a new DiscoveryConstants. keepTheFile and
 * putTheFileBack run around every test, so each starts from the same file. The tab markup arrives
 * escaped inside the page XML, which is why the patterns look for &lt; and &quot; instead of raw
 * tags.
 */
package com.i2.srm.ui.csm.reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.srm.ui.csm.HostSession;
import com.i2.srm.ui.csm.common.DiscoveryConstants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The feature-settings editor (EntitlementLogic): a tab shows the settings, saving it writes them to discovery.xml under
 * the server root, where the next start reads them (read back here with the start's own DiscoveryConstants). The file is
 * put back as it was after each test.
 */
public class FeatureSettingsTest {

	/**
	 * The method name follows the comma, as in "saveChanges?..." or "onGeneralTabSelection".
	 */
	private static final String LOGIC = "/logic/module.entitlement.EntitlementLogic/setEntitlementInfo,";
	/**
	 * Group 2 is present only when the box carries checked="yes", and form turns that into "on".
	 */
	private static final Pattern BOX = Pattern.compile("&lt;input name=&quot;(\\w+)&quot; type=&quot;checkbox&quot;( checked=&quot;yes&quot;)?");
	/**
	 * The lazy .*? skips other attributes up to value. The value stops at the first '&', so a
	 * value holding escaped characters comes back cut short.
	 */
	private static final Pattern TEXT = Pattern.compile("&lt;input name=&quot;(\\w+)&quot; type=&quot;text&quot;.*?value=&quot;([^&]*)&quot;");
	/**
	 * Group 2 is the value of the option marked selected after the select's name.
	 */
	private static final Pattern SELECTED = Pattern.compile(
		"&lt;select name=&quot;(\\w+)&quot;.*?&lt;option value=&quot;([^&]*)&quot; selected&gt;");
	/**
	 * Matches only radios named RB... with values R plus one digit, and only the checked one of
	 * each group.
	 */
	private static final Pattern RADIO = Pattern.compile(
		"name=&quot;(RB\\w+)&quot; value=&quot;(R\\d)&quot; checked=&quot;yes&quot;");

	private Path file;
	private byte[] original;

	@Before
	public void keepTheFile() throws Exception {
		// The path is resolved against the server root. readAllBytes keeps an exact copy, which
		// both the restore and the last test's byte comparison use.
		file = Paths.get(ExcaliburConfigData.getServerRoot(), "xml/csm/discovery.xml");
		original = Files.readAllBytes(file);
	}

	@After
	public void putTheFileBack() throws Exception {
		Files.write(file, original);
		new DiscoveryConstants(ExcaliburConfigData.getServerRoot()); // the running program's settings as read at its start
	}

	/** The form a tab posts back as shown: ticked boxes "on", the selected option, the text values, the chosen radios. */
	private static StringBuilder form(String tab) {
		// Fields are appended boxes first, then texts, selects and radios, and an unticked box is
		// sent with an empty value. Every field starts with '&', so callers drop the first
		// character before putting the form after "saveChanges?".
		StringBuilder form = new StringBuilder();
		for (Matcher m = BOX.matcher(tab); m.find();) {
			form.append('&').append(m.group(1)).append('=').append(m.group(2) != null ? "on" : "");
		}
		for (Matcher m = TEXT.matcher(tab); m.find();) {
			form.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), StandardCharsets.UTF_8));
		}
		for (Matcher m = SELECTED.matcher(tab); m.find();) {
			form.append('&').append(m.group(1)).append('=').append(m.group(2));
		}
		for (Matcher m = RADIO.matcher(tab); m.find();) {
			form.append('&').append(m.group(1)).append('=').append(m.group(2));
		}
		return form;
	}

	private static String[] readAtStart(String... names) throws Exception {
		// A new instance per call, so each read reflects the file as it is now, as the next start
		// would see it.
		DiscoveryConstants consts = new DiscoveryConstants(ExcaliburConfigData.getServerRoot());
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = consts.getConsts(names[i]);
		}
		return values;
	}

	@Test
	public void aChangedSettingIsWrittenToDiscoveryXmlAndReadAtTheNextStart() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String[] before = readAtStart("ENABLE_WORKFLOW", "CONSUMER_ORGANIZATION", "STARTING_PAGE", "ENABLE_EDIT");
		String tab = s.get(LOGIC + "onGeneralTabSelection");
		assertEquals(tab, 200, s.status);
		// The tab must show the consumer organization field holding the value the file currently
		// has.
		assertTrue(tab, tab.contains("name=&quot;IFCONSUMER_ORGANIZATION&quot;") && tab.contains("value=&quot;" + before[1] + "&quot;"));
		String shown = form(tab).toString();
		boolean workflow = Boolean.parseBoolean(before[0]);
		// Flips only the workflow box, from "on" to empty or from empty to "on". All other fields
		// are sent as shown, so the assertion below expects them unchanged.
		String changed = shown.replace("&CHENABLE_WORKFLOW=" + (workflow ? "on" : ""), "&CHENABLE_WORKFLOW=" + (workflow ? "" : "on"));
		s.get(LOGIC + "saveChanges?" + changed.substring(1));
		assertArrayEquals(new String[] {String.valueOf(!workflow), before[1], before[2], before[3]},
			readAtStart("ENABLE_WORKFLOW", "CONSUMER_ORGANIZATION", "STARTING_PAGE", "ENABLE_EDIT"));
		// saving the tab as it was shown puts the setting back
		s.get(LOGIC + "saveChanges?" + shown.substring(1));
		assertArrayEquals(before, readAtStart("ENABLE_WORKFLOW", "CONSUMER_ORGANIZATION", "STARTING_PAGE", "ENABLE_EDIT"));
	}

	@Test
	public void radioChoicesAreWrittenAsTheSettingsValues() throws Exception {
		HostSession s = new HostSession();
		s.login();
		String tab = s.get(LOGIC + "onFindTabSelection");
		// R1 / R2 are the smart-search default 0 / 1, R5 / R6 the display label true / false
		String form = form(tab).toString().replaceAll("RBDEFAULT_SMART_SEARCH_CONFIG=R\\d", "RBDEFAULT_SMART_SEARCH_CONFIG=R1")
			.replaceAll("RBSHOW_DISPLAY_LABEL=R\\d", "RBSHOW_DISPLAY_LABEL=R6");
		// Both radio groups were forced to known choices whatever the file held, so the expected
		// values below do not depend on the file.
		s.get(LOGIC + "saveChanges?" + form.substring(1));
		assertArrayEquals(new String[] {"0", "false"}, readAtStart("DEFAULT_SMART_SEARCH_CONFIG", "SHOW_DISPLAY_LABEL"));
		// Swaps both choices in one save: R2 gives "1" and R5 gives "true".
		s.get(LOGIC + "saveChanges?" + form.replace("=R1", "=R2").replace("=R6", "=R5").substring(1));
		assertArrayEquals(new String[] {"1", "true"}, readAtStart("DEFAULT_SMART_SEARCH_CONFIG", "SHOW_DISPLAY_LABEL"));
	}

	@Test
	public void savingWithoutAShownTabWritesNothing() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// No tab has been shown in this session before the save, and the file must stay
		// byte-for-byte the same.
		s.get(LOGIC + "saveChanges?CHENABLE_WORKFLOW=on&IFCONSUMER_ORGANIZATION=");
		assertEquals(200, s.status);
		assertArrayEquals(original, Files.readAllBytes(file));
	}
}
