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
 * Report query for manufacturer items that more than one enterprise item links to, listed per
 * manufacturer. It is built on the first call and kept.
 */
public class DuplicateItemsByMfrQuery implements ReportQryIfc {

	private String _auxiliaryQuery = null ; 

	public DuplicateItemsByMfrQuery() {
	}

	// This will return an array of column aliases for the auxiliary columns in the defaultResult that should not be visible to end
	// user but maybe needed for the application.  Used prominently in Reports to determine if column value links to a subreport.
	public String[] getAuxiliaryColumnAliases() {

		//Returning the Array of the column Aliases.
		String[] aliases = new String[1];
			aliases[0] = "CSM_PROP_MO_PTR";
			return aliases;
	}

	public String getAuxiliaryQuery(XDItemSet xdItemSet, PageRequest request, ModelManager mm) throws Exception{
		// Once built, the query is returned as is and later arguments have no effect.
		if(_auxiliaryQuery != null) return _auxiliaryQuery; 
		try {
			// Here we will build the query for manufacturer items linked to more than one enterprise item.

			CommonFunc.debug("In DuplicateItemsBy MFR Query....................");
			HrefCollection hColl = mm.getHrefCollection();
			XDForm eimiForm = xdItemSet.getXDForm().getHelperXDForm();
       		XDConnection _xdConn = (XDConnection)xdItemSet.getConnection();
			XDFormProperty miPtrProp = hColl.getXDFormProperty(eimiForm, "CSM_PROP_MI_PTR");
			XDFormProperty eiPtrProp = hColl.getXDFormProperty(eimiForm, "CSM_PROP_EI_PTR");
			XDFormProperty mfrPtrProp = hColl.getXDFormProperty(eimiForm, "CSM_PROP_MO_PTR");
			XDFormProperty orgProp = hColl.getXDFormProperty(eimiForm, "CSM_PROP_ORG_NAME");
			// Get the classes used in this report.
			XDClass eimi = mm.getDiscoveryClasses().getXDClass(_xdConn, "CSM_CLASS_EI_TO_MI");
			XDClass mimo = mm.getDiscoveryClasses().getXDClass(_xdConn, "CSM_CLASS_MI_TO_MO");
			XDClass org = mm.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION");

			// Joins the EI to MI links with the MI to MO links on the MI pointer, and the
			// organization table supplies the manufacturer name. Only groups counting more than
			// one EI pointer are kept. For example, an MI linked from three enterprise items gives
			// one row with count 3.
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("select ");
			sqlBuff.append("MIMO." + mfrPtrProp.getDBName() + ", ");
			sqlBuff.append("MO." + orgProp.getDBName() + ", ");
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + ", ");
			sqlBuff.append("count(EIMI." + eiPtrProp.getDBName() + ") ");
			sqlBuff.append("from ");
			sqlBuff.append(eimi.getDBName() + " EIMI, ");
			sqlBuff.append(mimo.getDBName() + " MIMO, ");
			sqlBuff.append(org.getDBName() + " MO ");
			sqlBuff.append("where ");
			sqlBuff.append("MIMO." + mfrPtrProp.getDBName() + " = MO.OBJ_ID AND ");
			// The same MI pointer column name is used on both classes, so both tables must store
			// the pointer under that name.
			sqlBuff.append("MIMO." + miPtrProp.getDBName() + " = EIMI." + miPtrProp.getDBName() + " AND ");
			// Links with a null MI pointer are left out of every group.
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + " IS NOT NULL ");
			sqlBuff.append("group by ");
			sqlBuff.append("MIMO." + mfrPtrProp.getDBName() + ", ");
			sqlBuff.append("MO." + orgProp.getDBName() + ", ");
			sqlBuff.append("EIMI." + miPtrProp.getDBName() + " ");
			sqlBuff.append("having ");
			sqlBuff.append("count(EIMI." + eiPtrProp.getDBName() + ")>1 ");
			sqlBuff.append("order by ");
			sqlBuff.append("MO." + orgProp.getDBName());

			_auxiliaryQuery = sqlBuff.toString();
			return _auxiliaryQuery;
		} catch(Exception ew) {
			// The exception is printed and rethrown. The cached query stays null, so the next call
			// retries the build.
			ew.printStackTrace();
			throw ew;
		}


	}


}
