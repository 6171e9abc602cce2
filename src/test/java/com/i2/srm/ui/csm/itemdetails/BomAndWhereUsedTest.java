/*
 * Opens item pages through ItemDetailsPages and drives the bill-of-materials viewer and the
 * where-used component on the same session. The BOM test loads the tree, reads the component's
 * state id from the answer, and then sends expand and collapse events for one tree path with that
 * id, so load must come first. The other tests check that a manufacturer item shows without
 * components, and that where-used lists every assembly level above a part.
 */
package com.i2.srm.ui.csm.itemdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2.srm.ui.csm.HostSession;

import org.junit.Test;

/** Job 4: the bill of materials viewer and where-used of an internal item. */
public class BomAndWhereUsedTest {

	@Test
	public void bomViewerExpandsAndCollapsesTheSubAssembly() throws Exception {
		// ASM-DRIVE-UNIT (61023) holds ASM-MOTOR-MOUNT (615) and B-NU205; 615 holds three parts
		HostSession s = ItemDetailsPages.internalItemOf("61021", 0);
		String page = s.get("/component/CSMBOMViewerComponent?EVENT=load");
		// On load the root is expanded and its sub-assembly child is collapsed, so the child's
		// parts are not in the page yet.
		assertTrue(page, page.contains("treePath=\"61023\" isExpanded=\"true\" id=\"61023\">"));
		assertTrue(page, page.contains("<LINE_ITEM isAssembly=\"true\" pid=\"61023\" isSelected=\"false\" nodeDepth=\"0\" treePath=\"61023/61026\" isExpanded=\"false\""));
		assertTrue(page, page.contains("propValue=\"B-NU205\"") && !page.contains("F-HB-M6X20"));
		// Expand and collapse must carry the state id from the load answer to act on the same
		// tree.
		String state = ItemDetailsPages.state(page, "CSMBOMViewerComponent");
		// TREE_PATH is the slash-joined id chain from the root: 61023/61026 names the child under
		// 61023, and its parts then appear at nodeDepth 1 with paths such as 61023/61026/841.
		page = s.get("/component/CSMBOMViewerComponent?EVENT=expandNode&TREE_PATH=61023/61026&STATE=" + state);
		assertTrue(page, page.contains("nodeDepth=\"1\" treePath=\"61023/61026/841\""));
		assertTrue(page, page.contains("propValue=\"F-HB-M6X20\"") && page.contains("propValue=\"B-6200\""));
		page = s.get("/component/CSMBOMViewerComponent?EVENT=collapseNode&TREE_PATH=61023/61026&STATE=" + state);
		assertTrue(page, !page.contains("F-HB-M6X20"));
	}

	@Test
	public void bomViewerOfAManufacturerItemShowsTheItemWithoutComponents() throws Exception {
		// the assembly form's revision is a column of internal items only: the manufacturer item shows none
		String page = ItemDetailsPages.manufacturerItem("401").get("/component/CSMBOMViewerComponent?EVENT=load");
		// The lone item's tree path is its own id, and isAssembly is false.
		assertTrue(page, page.contains("<BOM isAssembly=\"false\" isSelected=\"false\" treePath=\"401\""));
		assertTrue(page, page.contains("propValue=\"RC0603FR-0710K\"") && page.contains("<PROP propLabel=\"Revision\"></PROP>\n</BOM>"));
	}

	@Test
	public void whereUsedListsEveryLevelOfAssemblies() throws Exception {
		// F-HB-M6X20 (607) is used in 615, which is used in 61023
		HostSession s = ItemDetailsPages.internalItemOf("407", 0);
		String page = s.get("/component/CSMWhereUsedComponent?EVENT=load");
		assertTrue(page, page.contains("<Col alias=\"CDM_ASSEMBLY_PTR.CDM_ITEM_ID\" datatype=\"STRING\">ASM-MOTOR-MOUNT</Col>"));
		assertTrue(page, page.contains("<Col alias=\"CDM_ASSEMBLY_PTR.CDM_ITEM_ID\" datatype=\"STRING\">ASM-DRIVE-UNIT</Col>"));
		// Exactly two rows, one per assembly level.
		assertEquals(2, page.split("<Row ").length - 1);
	}
}
