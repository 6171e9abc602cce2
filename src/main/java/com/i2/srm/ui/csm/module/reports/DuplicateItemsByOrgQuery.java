package com.i2.srm.ui.csm.module.reports;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.webdriver.rwadmin.pages.PageRequest;

/**
 * Report query for manufacturer items linked to more than one item of the same consumer
 * organization. It is built on the first call and kept.
 */
public class DuplicateItemsByOrgQuery implements ReportQryIfc {

	private String _auxiliaryQuery = null ; 

	public DuplicateItemsByOrgQuery() {
	}

	// This will return an array of column aliases for the auxiliary columns in the defaultResult that should not be visible to end
	// user but maybe needed for the application.  Used prominently in Reports to determine if column value links to a subreport.
	public String[] getAuxiliaryColumnAliases() {

		//Returning the Array of the column Aliases.
		String[] aliases = new String[1];
			aliases[0] = "CSM_PROP_IO_PTR";
			return aliases;
	}

	public String getAuxiliaryQuery(XDItemSet xdItemSet, PageRequest request, ModelManager mm) throws Exception{
		// Once built, the query is returned as is and later arguments have no effect.
		if(_auxiliaryQuery != null) return _auxiliaryQuery; 
		try {
			// Here we will build the query for manufacturer items linked to more than one item of a consumer organization.

			CommonFunc.debug("In DuplicateItemsBy ORG Query....................");
			HrefCollection hColl = mm.getHrefCollection();
			XDForm iicoForm = xdItemSet.getXDForm().getHelperXDForm();

       		XDConnection _xdConn = (XDConnection)xdItemSet.getConnection();
			XDFormProperty coPtrProp = hColl.getXDFormProperty(iicoForm, "CSM_PROP_IO_PTR");
			XDFormProperty iiPtrProp = hColl.getXDFormProperty(iicoForm, "CSM_PROP_ITEM_PTR");
			XDFormProperty orgProp = hColl.getXDFormProperty(iicoForm, "CSM_PROP_ORG_NAME");
			XDFormProperty miPtrProp = hColl.getXDFormProperty(iicoForm, "CSM_PROP_MI_PTR");
			XDFormProperty eiPtrProp = hColl.getXDFormProperty(iicoForm, "CSM_PROP_EI_PTR");
			// Get the classes used in this report.
			XDClass eimi = mm.getDiscoveryClasses().getXDClass(_xdConn, "CSM_CLASS_EI_TO_MI");
			XDClass iico = mm.getDiscoveryClasses().getXDClass(_xdConn, "CSM_CLASS_ITEM_TO_CO");
			XDClass org = mm.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION");

			// Joins the item to consumer organization links with the EI to MI links, and the
			// organization table supplies the consumer organization name. Rows are grouped by
			// consumer organization, its name and MI pointer, and only groups with more than one
			// EI pointer remain.
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("select ");
			sqlBuff.append("IICO." + coPtrProp.getDBName() + ", ");
			sqlBuff.append("CO." + orgProp.getDBName() + ", ");
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + ", ");
			sqlBuff.append("count(EIMI." + eiPtrProp.getDBName() + ") ");
			sqlBuff.append("from ");
			sqlBuff.append(eimi.getDBName() + " EIMI, ");
			sqlBuff.append(iico.getDBName() + " IICO, ");
			sqlBuff.append(org.getDBName() + " CO ");
			sqlBuff.append("where ");
			sqlBuff.append("IICO." + coPtrProp.getDBName() + " = CO.OBJ_ID AND ");
			// The consumer organization's item pointer is matched against the EI pointer. For
			// example, two items of one organization linked to the same MI give one row with count
			// 2.
			sqlBuff.append("IICO." + iiPtrProp.getDBName() + " = EIMI." + eiPtrProp.getDBName() + " AND ");
			// Links with a null MI pointer never reach a group.
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + " IS NOT NULL ");
			sqlBuff.append("group by ");
			sqlBuff.append("IICO." + coPtrProp.getDBName() + ", ");
			sqlBuff.append("CO." + orgProp.getDBName() + ", ");
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + " ");
			sqlBuff.append("having ");
			sqlBuff.append("count(EIMI." + eiPtrProp.getDBName() + ")>1 ");
			sqlBuff.append("order by ");
			sqlBuff.append("CO." + orgProp.getDBName());

			_auxiliaryQuery = sqlBuff.toString();
			return _auxiliaryQuery;
		} catch(Exception ew) {
			// The exception is printed and rethrown. The cached query stays null, so the next call
			// builds it again.
			ew.printStackTrace();
			throw ew;
		}


	}


}
