package com.i2.srm.ui.csm.module.lists;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.ResultsInterface;
import com.i2.srm.ui.csm.module.pricing.ComputedPrice;
import com.i2.srm.ui.csm.module.pricing.SpecialPrice;
import java.util.Vector;

/**
 * Copies rows from a results screen into the list this object points to, with optional duplicate
 * filtering and price and quantity carry-over for each row.
 */
public class List {

	public ListType _typeObj;
	private XDItem _listObject = null;
	private XDClass _elementXDClass;
	private ModelManager _mm;

	private static String[] classNames = null;
	private HTMLResults _duplicateItem;
	String _computedPrice = null;
	String refPtrBasePrice = null;
	String promoPtrObjId = null;
	String priceType = null;

	/**
	 * This is the method which copies items from the List Details screen to a
	 * list. List here refers to a Shopping List object.
	 * 
	 * @return "0" if every item was copied, "1" if duplicates were skipped,
	 *         otherwise an error message or null
	 */

	public String copyItemsFromListDetails(LocaleBuiltin i2Locale,
			List listFrom, ResultsInterface iResults) throws XDException,
			DiscoveryException {

		if (DiscoveryConstants.DEBUG)
			CommonFunc
					.debug("***************List : copyItemsFromListDetails1111**************");
		HTMLResults htmlRes = (HTMLResults) iResults;

		// The screen results at this index are read only for the debug line below.
		int index = 3;
		HTMLResults hresLists = _mm.getHTMLResults(index);
		if (hresLists != null) {
			CommonFunc.debug("==== ListScreen  xdform is ==="
					+ hresLists.getXDForm().getLabel());
		}

		int rowCount = htmlRes.getItemsCount();
		if (DiscoveryConstants.DEBUG)
			CommonFunc.debug("copyItemsFromListDetails : rowCount === "
					+ rowCount);
		// Set when at least one row is skipped as a duplicate, which makes the method return "1"
		// instead of "0".
		boolean showDupMessage = false;

		try {

			if (listFrom == null) {
				return null;
			}

			// The list object is loaded lazily; if it still cannot be found, a localized error
			// text is returned and nothing is copied.
			if (_listObject == null) {
				getListObject(i2Locale);
			}

			if (_listObject == null) {
				return i2Locale.Text().getString("LIST_ERR_LIST_NOT_EXIST");
			}

			// Get the proper "element" class
			if (_elementXDClass == null) {
				_elementXDClass = _typeObj.getElementsXDClass();
			}
			XDForm frm = _elementXDClass.getDetailXDForm();
			frm.setDataReturnMode(false);
			XDItemSet itSet = frm.getXDItemSet();
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("list.java itset.getNumberOfRows() "
						+ itSet.getNumberOfRows());
			Vector objIdVec = null;
			boolean isInsert = true;

			// When duplicates are allowed, objIdVec stays null and every row is inserted.
			boolean addDupRow = DiscoveryConstants.DUPLICATE_LIST_ITEMS_ALLOWED;
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("list.java addDupRow " + addDupRow);

			// The copy starts with all incoming rows; each row that gets inserted is removed
			// below, so skipped rows stay in it, along with rows whose removal failed.
			_duplicateItem = htmlRes.createCopy(i2Locale);

			if (!addDupRow) {
				Vector tobeaddedObjids = new Vector();
				Vector objId_mi2mo = new Vector();
				Vector objId_si2so = new Vector();
				Vector objId_ii2co = new Vector();

				for (int inItemCnt = 0; inItemCnt < rowCount; inItemCnt++) {
					String inItemrow = htmlRes.getRowAtIndex(inItemCnt);
					XDItem xdItem = htmlRes.getXDItemAtRow(inItemrow);

					// This local array hides the static field, so it is built again for every row.
					// Its order is supplier, internal part site, reference class, and the ids come
					// back in that same order.
					String[] classNames = null;
					if (classNames == null) {
						classNames = new String[3];
						classNames[0] = _typeObj.getRefSupplier();
						if (classNames[0] != null && DiscoveryConstants.DEBUG)
							System.out.println(" ==== refSupplier === "
									+ classNames[0].toString());
						classNames[1] = _typeObj.getRefIntPartSiteNo();
						if (classNames[1] != null && DiscoveryConstants.DEBUG)
							System.out.println(" ==== RefIntPartSiteNo === "
									+ classNames[1].toString());
						classNames[2] = _typeObj.getRefClass();
					}

					String[] objIds = CommonFunc.getObjectID(xdItem, classNames);

					// A missing id is stored as "NA" so that all three vectors keep one entry per
					// row, in row order.
					if (objIds[0] != null)
						objId_si2so.add(objIds[0]);
					else
						objId_si2so.add("NA");
					if (objIds[1] != null)
						objId_ii2co.add(objIds[1]);
					else
						objId_ii2co.add("NA");
					if (objIds[2] != null)
						objId_mi2mo.add(objIds[2]);
					else
						objId_mi2mo.add("NA");
				} // for loop end

				// The outer vector holds the ids in the order reference class, supplier, internal
				// part site. This differs from the order of objIds.
				tobeaddedObjids.add(objId_mi2mo);
				tobeaddedObjids.add(objId_si2so);
				tobeaddedObjids.add(objId_ii2co);
				if (DiscoveryConstants.DEBUG)
					System.out
							.println("No of Items in tobeaddedObjids === "
									+ tobeaddedObjids.size());

				System.currentTimeMillis();
				objIdVec = concludeDuplicateItems(i2Locale, tobeaddedObjids);
				System.currentTimeMillis();
			}
			XDItem currXDItem = null;
			String si2so;
			String mi2mo;
			String ii2co;

			double qty;
			boolean isDuplicate = true;
			for (int n = 0; n < rowCount; n++) {
				String row1 = htmlRes.getRowAtIndex(n);
				CommonFunc.debug("row1 == " + row1 + "**** n issss ***** " + n);
				mi2mo = CommonFunc.getClassPointerObjId(_typeObj.getRefClass(),
						htmlRes, row1, _mm);
				si2so = CommonFunc.getClassPointerObjId(
						_typeObj.getRefSupplier(), htmlRes, row1, _mm);
				ii2co = CommonFunc.getClassPointerObjId(
						_typeObj.getRefIntPartSiteNo(), htmlRes, row1, _mm);
				// Reset for each row so a base price pointer from the previous row is not reused.
				refPtrBasePrice = null;

				// Same order as classNames above: supplier, internal part site, reference class.
				String[] objIds = new String[3];
				objIds[0] = si2so;
				objIds[1] = ii2co;
				objIds[2] = mi2mo;

				qty = 0;
				double price;
				price = -1;
				// If the quantity cannot be read, the row is copied with quantity 1.0.
				try {
					qty = htmlRes.getQtyAtRow(row1);
				} catch (Exception e) {
					e.printStackTrace();
					qty = 1.0;
				}

				CommonFunc.debug("qty issss === " + qty);
				currXDItem = htmlRes.getXDItemAtRow(row1);
				CommonFunc.debug("currXDItem == " + currXDItem);

				if (currXDItem != null) {
					CommonFunc.debug("form label isssss  === "
							+ currXDItem.getXDForm().getLabel());
				}
				String priceType = null;
				String prMethod = null;
				String listPrice = null;
				String bpObjId = null;
				// Pricing values are read only for content that is not company content.
				if (!CommonUtils.isCompanyContentType(_typeObj._contentType)) {

					priceType = CommonFunc.getResultStringValue(currXDItem,
							"PRICE_TYPE", _mm);
					prMethod = CommonFunc.getResultStringValue(currXDItem,
							"PRICE_METHOD", _mm);
					listPrice = CommonFunc.getResultStringValue(currXDItem,
							"PRICE", _mm);
					bpObjId = CommonFunc.getClassPointerObjId(_mm
							.getDiscoveryClasses().getClassLabel(
									"TBL_BASE_PRICE"), currXDItem, _mm);
					if (listPrice != null) {
						_computedPrice = listPrice;
					}
					if (bpObjId != null) {
						refPtrBasePrice = bpObjId;
					}
				}

				String siteName = null;

				currXDItem.getXDForm().getExpandedXDFormProperties(true);
				CommonFunc.debug("objIdVec iss === " + objIdVec);
				// isInsert is only checked again when there are ids to compare against; otherwise
				// it keeps its last value.
				if (objIdVec != null && objIdVec.size() != 0) {
					CommonFunc
							.debug("Checking for isInsert .... objIdVe is not nUll ==== "
									+ objIdVec
									+ "size of objIdVec === "
									+ objIdVec.size());
					isInsert = !isRowDuplicate(objIdVec, objIds);
				} // end of !(objIdVec.isEmpty())
				if (!isInsert) {
					CommonFunc.debug("NOT INSERTING ... CONTINUE");
					showDupMessage = true;

				} else {
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("htmlRes ==== " + htmlRes);
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("htmlRes.getRowAtIndex(n)1111 ==== "
								+ htmlRes.getRowAtIndex(n));
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("_duplicateItem ===  " + _duplicateItem);

					// A failed removal is only logged; the row is still inserted.
					try {
						_duplicateItem.removeItemNodeAtRow(htmlRes
								.getRowAtIndex(n));
					} catch (Exception e1) {
						e1.printStackTrace();
						if (DiscoveryConstants.DEBUG)
							CommonFunc
									.debug("e11111222222223333333 ===== " + e1);
					}
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("After removal ==== " + objIdVec);
					if (objIdVec != null) {
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("objIdVec size === "
									+ objIdVec.size());
					}

					// The new row index is used for every value set below.
					int res = itSet.insertRowAtEnd();
					CommonFunc.debug("after insertion at res ==== " + res);
					ComputedPrice cp = null;
					XDItem basePriceXDItem = null;
					boolean priceTypeAvailable = true;

					// A missing price type falls back to the configured default.
					if (priceType == null) {

						priceTypeAvailable = false;

						priceType = DiscoveryConstants.DEFAULT_PRICING_TYPE;

						if (priceType != null && priceType != "") {
							priceTypeAvailable = true;
						}
						CommonFunc.debug("default priceType isss == "
								+ priceType);
					}

					try {
						new SpecialPrice(_mm, i2Locale);
						if (SpecialPrice.isAvailable(_mm) == true) {
						}
					} catch (Exception e) {
						CommonFunc.debug("EXCEPTION2");
						e.printStackTrace();
					}

					try {
						itSet.copyValues(itSet.getXDItem(res), res);
						CommonFunc.debug("after cpyValue=");
					} catch (Exception e) {


						CommonFunc.debug("e issss ==== " + e);
						e.printStackTrace();

					}
					CommonFunc.debug("itSet.getXDItem(res) === "
							+ itSet.getXDItem(res));
					if (itSet.getXDItem(res) != null) {

						XDForm frm1 = itSet.getXDItem(res).getXDForm();
						if (frm1 != null) {
							CommonFunc.debug("frm label ==== "
									+ frm1.getLabel());
						}
					}
					CommonFunc.debug("itSet Number -====== "
							+ itSet.getNumberOfRows());

					// A negative index ends the whole copy with null. Rows inserted in earlier
					// passes stay inserted.
					int ptrToListCol = HrefUtility.getIndexForIdentifier(
							itSet.getXDItem(res), "CSM_PTR_TO_LIST", _mm);

					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug("ptrToListCol = " + ptrToListCol);
						System.out
								.println(" : calling getPricingDetails--- to get PricingInfo : refPtrBasePrice "
										+ refPtrBasePrice);
					}

					if (!CommonUtils
							.isCompanyContentType(_typeObj._contentType)) {
						// Rows priced as "Unit Price" keep the listed price; other methods go
						// through getPricingDetailsForListDetails first.
						if (prMethod != null
								&& !prMethod.equals("Unit Price")) {
							getPricingDetailsForListDetails(mi2mo, si2so, ii2co,
									qty, priceType, prMethod, currXDItem,
									bpObjId);
						}

						System.out
								.println(" Listdetails : price after recomputation == "
										+ _computedPrice);
					}

					if (DiscoveryConstants.DEBUG) {
						CommonFunc.debug(" : mi2mo : " + mi2mo + " : si2so : "
								+ si2so + " : ii2co : " + ii2co
								+ " : refPtrBasePrice : " + refPtrBasePrice);
					}

					if (ptrToListCol < 0) {
						return null;
					}

					XDForm frm2 = itSet.getXDForm();
					if (DiscoveryConstants.DEBUG)
						CommonFunc.debug("fm label ==== " + frm2.getLabel());

		
					XDFormProperty[] frmprop = frm2
							.getExpandedXDFormProperties(true);
		
					// Each pointer column is filled with the id whose pointed-at class label
					// matches. A null or empty id leaves the column unset.
					for (int i = 0; i < frmprop.length; i++) {
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("frmprop label === "
									+ frmprop[i].getLabel());
						if (frmprop[i].isPointer()) {

							XDClass refXDClass = ((XDFormProperty) frmprop[i])
									.getPointedAtXDClass();
							if (DiscoveryConstants.DEBUG)
								CommonFunc.debug("=== REFxdcLASS === "
										+ refXDClass.getLabel());

							if (refXDClass.getLabel().equals(
									_typeObj.getRefClass())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc
											.debug("formProp222211111 , setting the objectId === "
													+ frmprop[i].getLabel());

								if (mi2mo != null && !mi2mo.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], mi2mo);
								}
							}
							if (refXDClass.getLabel().equals(
									_typeObj.getRefSupplier())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("formProp3333 === "
											+ frmprop[i].getLabel());

								if (si2so != null && !si2so.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], si2so);
								}

							}
							if (refXDClass.getLabel().equals(
									_typeObj.getRefIntPartSiteNo())) {
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("formProp5555 === "
											+ frmprop[i].getLabel());

								if (ii2co != null && !ii2co.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i], ii2co);
								}

							}

							// The promotion pointer is matched by database name and takes its
							// value from the promoPtrObjId field.
							if (refXDClass.getDBName().equals(
									"CDM_PROMOTION")) {
								refXDClass.getLabel();
								if (promoPtrObjId != null
										&& !promoPtrObjId.equals("")) {
									itSet.setStringValue(res,
											(XDFormProperty) frmprop[i],
											promoPtrObjId);
									itSet.getStringValue(
											res, (XDFormProperty) frmprop[i]);
								}
							}

							if (!CommonUtils.isCompanyContentType(_typeObj._contentType)
									&& priceTypeAvailable) 
									{
								if (DiscoveryConstants.DEBUG)
									CommonFunc.debug("*******priceTypeAvailable****** "
													+ priceTypeAvailable);

								if (refXDClass.getLabel().equals(_mm
										.getDiscoveryClasses().getClassLabel(
												"TBL_BASE_PRICE"))) {
									if (refPtrBasePrice != null
											&& !refPtrBasePrice.equals("")) {
										if (DiscoveryConstants.DEBUG) {
											CommonFunc
													.debug("listDetails : setting the Base Price pointer");
										}
										itSet.setStringValue(res,
												(XDFormProperty) frmprop[i],
												refPtrBasePrice);
									}

								}
							}
						}
					}

					// Links the new row to the target list.
					itSet.setPointerValue(res, ptrToListCol, _listObject);

					if (!CommonUtils
							.isCompanyContentType(_typeObj._contentType)) 
							{

						XDFormProperty priceProp = null;
						try {
							priceProp = _mm.getHrefCollection().getXDFormProperty(
									frm, "PRICE");
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// A non-numeric price makes parseDouble throw, and the outer catch then
						// returns the exception text.
						if ((priceProp != null) & (_computedPrice != null)) {
							price = Double.parseDouble(_computedPrice);
							itSet.setXDValue(res, priceProp, new XDValue(price));
							if (DiscoveryConstants.DEBUG) {
								System.out
										.println(" after settimng price value in LD : "
												+ price);
							}
						}
					}

					XDFormProperty qtyFormProp = null;
					try {
						qtyFormProp = _mm.getHrefCollection().getXDFormProperty(frm,
								"QUANTITY");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (qtyFormProp != null) {
						// Zero or negative quantities are stored as 0.0.
						if (qty <= 0)
							qty = 0.0;
						itSet.setXDValue(res, qtyFormProp, new XDValue(qty));
					}

					// An edit failure is only logged; the status check below decides whether to go
					// on.
					try {
						itSet.executeEdit();
					} catch (Exception e1) {
						e1.printStackTrace();
						if (DiscoveryConstants.DEBUG)
							CommonFunc.debug("e1 === " + e1);
					}
					// The first row that is not inserted stops the loop and returns its edit
					// message. Rows inserted before it remain.
					if (itSet.getEditStatus(res) != XDEditStatusENC.INSERTED) {
						return itSet.getEditMessage(res);
					}

				} // end of else isInsert

			}
			// "0" means every row was inserted, and "1" means at least one duplicate was skipped.
			if (!showDupMessage) {
				return "0";
			} else {
				return "1";
			}

		} catch (Exception e) {
			if (DiscoveryConstants.DEBUG)
				CommonFunc.debug("In exception block ********* " + e);
			e.printStackTrace();

			// Any other failure is returned as the exception text instead of being thrown.
			return e.toString();
		}
	}

}
