package com.i2.srm.ui.csm.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Compare of selected results (CompareLogic, CompareDom) and their export (CSMExportComponent). */
public class CompareExportTest {

	private static final String RESULTS = "/component/CSMExResultsComponent";

	/** Signs admin in, loads the sample saved search (the 3 resistors RC...) and answers the results' state id. */
	private static String loadResistors(HostSession s) throws Exception {
		s.login();
		String page = s.get(RESULTS + "?EVENT=SAVE_PATTERN_LOAD&PATTERN_NAME=1131");
		Matcher m = Pattern.compile("RelatedInfo root=\"true\"[^>]*state=\"(\\d+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** The names of the attributes of the compare item (0-based) that are marked as differing from the base item. */
	private static List<String> marked(String page, int item) {
		String[] items = page.split("<Item>");
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile("<Attribute><Name><!\\[CDATA\\[([^\\]]*)\\]\\]></Name>((?:(?!<Attribute>|</Attribute>).)*)</Attribute>")
			.matcher(items[item + 1].split("</Item>")[0]);
		while (m.find()) {
			if (m.group(2).contains("<Displayspecial>")) {
				names.add(m.group(1));
			}
		}
		return names;
	}

	@Test
	public void comparedItemsMarkTheDifferingAttributes() throws Exception {
		HostSession s = new HostSession();
		String state = loadResistors(s);
		// rows 0 and 2: 10 kOhm 0.1 W and 100 Ohm 0.25 W, both 1 %, both Ohmtek
		s.get(RESULTS + "?EVENT=compare&STATE=" + state + "&SELECTED_ROWS=0,2");
		assertEquals(302, s.status);
		String page = s.get("/logic/module.compare.CompareLogic/getDetails?CURRENT_SCREEN=2");
		assertTrue(page, page.contains("RC0603FR-0710K") && page.contains("RC1206FR-07100R"));
		assertTrue(marked(page, 0).isEmpty());
		List<String> diff = marked(page, 1);
		assertTrue(diff.toString(), diff.contains("RES_RESISTANCE") && diff.contains("RES_POWER"));
		assertTrue(diff.toString(), !diff.contains("RES_TOLERANCE") && !diff.contains("CDM_MFR_ITEM_TO_MFR_ORG_PTR.CDM_MANUFACTURER_PTR.CDM_NAME"));

		// the second item as the base: now the first one is marked
		page = s.get("/logic/module.compare.CompareLogic/getDetails?CURRENT_SCREEN=6&rowId=1");
		assertTrue(marked(page, 1).isEmpty());
		assertTrue(marked(page, 0).contains("RES_RESISTANCE"));
	}

	@Test
	public void compareWithoutResultsIsRefused() throws Exception {
		HostSession s = new HostSession();
		s.login();
		// screen 9 (alternate suppliers) holds no results in this session
		String page = s.get("/logic/module.compare.CompareLogic/getDetails?CURRENT_SCREEN=9");
		assertEquals(500, s.status);
		assertTrue(page, page.contains("Compare error"));
	}

	@Test
	public void compareWithNothingChosenAnswersTheCompareMessage() throws Exception {
		HostSession s = new HostSession();
		String state = loadResistors(s);
		s.get(RESULTS + "?EVENT=compare&STATE=" + state);
		String page = s.get("/logic/module.compare.CompareLogic/getDetails?CURRENT_SCREEN=2");
		assertTrue(page, page.contains("Select at least two items to compare."));
	}

	@Test
	public void compareScreenAfterAFailedCompareAnswersTheCompareMessage() throws Exception {
		HostSession s = new HostSession();
		String state = loadResistors(s);
		s.get(RESULTS + "?EVENT=compare&STATE=" + state);
		s.get("/logic/module.compare.CompareLogic/getDetails?CURRENT_SCREEN=2");
		// the failed compare left an empty compare DOM: no screen id reuses it as screen 6
		String page = s.get("/logic/module.compare.CompareLogic/getDetails?rowId=1");
		assertTrue(page, page.contains("Select at least two items to compare."));
	}

	/** Runs an export of the results in this state (TYPE=SELECTED or all) and answers the file's lines; the file is removed. */
	private static List<String> export(HostSession s, String state, String type) throws Exception {
		s.get("/component/CSMExportComponent?EVENT=load&STATE=" + state + "&TYPE=" + type);
		String page = s.get("/component/CSMExportComponent?EVENT=finish&STATE=" + state + "&FORMAT=csv&HEADER=csv");
		Matcher m = Pattern.compile("url=\"([^\"]*)\"").matcher(page);
		assertTrue(page, m.find() && m.group(1).endsWith(".csv"));
		File file = new File(System.getProperty("csm.root", "src/main/webapp"), m.group(1));
		try {
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} finally {
			// the file, then its session, export and temp folders when empty
			for (File f = file; f != null && !f.getName().equals("webapp") && f.delete(); f = f.getParentFile()) {
			}
		}
	}

	@Test
	public void exportWritesTheSelectedRowsOrAllRowsAsCsv() throws Exception {
		HostSession s = new HostSession();
		String state = loadResistors(s);
		s.get(RESULTS + "?EVENT=export&STATE=" + state + "&SELECTED_ROWS=0,2");
		assertEquals(302, s.status);
		List<String> lines = export(s, state, "SELECTED");
		assertEquals(lines.toString(), 3, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("Description,") && lines.get(0).contains("Mfr Part Number"));
		assertTrue(lines.get(1), lines.get(1).contains("RC0603FR-0710K") && lines.get(1).contains("Ohmtek Electronics"));
		assertTrue(lines.get(2), lines.get(2).contains("RC1206FR-07100R"));

		lines = export(s, state, "ALL");
		assertEquals(lines.toString(), 4, lines.size());
		assertTrue(lines.get(2), lines.get(2).contains("RC0805JR-074K7"));
	}
}
