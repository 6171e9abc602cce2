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
 * Builds the duplicate companies SQL once and keeps it. Later calls return the kept string,
 * whatever item set or connection they pass.
 */
public class DuplicateCompaniesReportQuery implements ReportQryIfc {


	private String _auxiliaryQuery = null; 
	private String _helperQuery = null;

	public DuplicateCompaniesReportQuery() {
	}


	// This will return an array of column aliases for the auxiliary columns in the defaultResult that should not be visible to end
	// user but maybe needed for the application.  Used prominently in Reports to determine if column value links to a subreport.
	public String[] getAuxiliaryColumnAliases() {

		//Returning the Array of the column Aliases.
		String[] aliases = new String[1];
			aliases[0] = "CSM_PROP_ORG_CODE";
			return aliases;
	}

	/**
	 * Stays null until getAuxiliaryQuery has completed once.
	 */
	public String getHelperQuery() {

		return _helperQuery;
	}

	public String getAuxiliaryQuery(XDItemSet xdItemSet, PageRequest request, ModelManager mm) throws Exception{


		// After the first successful build the arguments are ignored.
		if(_auxiliaryQuery != null) return _auxiliaryQuery; 

		try {
			CommonFunc.debug("In Duplicate COMPANIES ReportQuery....................");
			HrefCollection hColl = mm.getHrefCollection();
			XDForm orgForm = xdItemSet.getXDForm().getHelperXDForm();

       		XDConnection _xdConn = (XDConnection)xdItemSet.getConnection();
			hColl.getXDFormProperty(orgForm, "CSM_PROP_ORG_CODE");
			XDFormProperty belongsTo = hColl.getXDFormProperty(orgForm, "CSM_ORGANIZATION_BELONGS_PTR");
			hColl.getXDFormProperty(orgForm, "CSM_ORG_DUNS_NUMBER");
			XDFormProperty orgProp = hColl.getXDFormProperty(orgForm, "CSM_PROP_ORG_NAME");

			// Get the classes used in this report.
			XDClass org = mm.getDiscoveryClasses().getXDClass(_xdConn, "TBL_ORGANIZATION");

			// Selects top-level organizations, meaning those whose belongs pointer is null, that
			// at least one other organization points to. The result is ordered by organization
			// name.
			StringBuffer sqlBuff = new StringBuffer();
			sqlBuff.append("select ");
			sqlBuff.append("A.OBJ_ID ");
			sqlBuff.append("from ");
			sqlBuff.append(org.getDBName() + " A ");
			sqlBuff.append("where ");
			sqlBuff.append("A." + belongsTo.getDBName() + " IS NULL AND ");
			sqlBuff.append("(");
			sqlBuff.append("select ");
			sqlBuff.append("count(OBJ_ID) ");
			sqlBuff.append("from ");
			sqlBuff.append(org.getDBName() + " ");
			sqlBuff.append("where ");
			sqlBuff.append( belongsTo.getDBName() + " = A.OBJ_ID ");
			sqlBuff.append(") > 0 ");
			sqlBuff.append("order by ");
			sqlBuff.append("A." + orgProp.getDBName());      

			_auxiliaryQuery = sqlBuff.toString();

			// Lists every organization with its parent pointer, sorted by parent pointer in
			// descending order. It is filled in the same call as the auxiliary query.
			sqlBuff = new StringBuffer();
			sqlBuff.append("select ");
			sqlBuff.append("OBJ_ID, " + belongsTo.getDBName() + " ");
			sqlBuff.append("from ");
			sqlBuff.append(org.getDBName() + " ");
			sqlBuff.append("order by " + belongsTo.getDBName() + " DESC");      

			_helperQuery = sqlBuff.toString();
			return _auxiliaryQuery;

		} catch(Exception ew) {
			// The exception is printed and rethrown. The cached query stays null, so the next call
			// builds it again.
			ew.printStackTrace();
			throw ew;
		}
	}

}
