/*
 * Create-event handler for internal items. The item type is fixed to internal. The organization
 * object id comes from the ORG_OBJID request parameter. When that parameter is null or blank, the
 * id is looked up by querying the organization class for the row whose code matches the
 * consumer-organization constant.
 */
package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.edit.ItemCreateEventHandler;
import com.i2.srm.ui.csm.module.edit.ItemEditModel;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.HrefUtility;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.webdriver.rwadmin.pages.PageRequest;

public class IICreateEventHandler extends ItemCreateEventHandler {
    public IICreateEventHandler(ExcaliburComponent handler) {
        super(handler);
    }

    public String getItemType(String curStateId, PageRequest request) {
        // Returns the internal type no matter which state or request is passed.
        return ItemEditModel.ITEM_TYPE_INTERNAL;
    }

    public String getOrgObjId(String curStateId, PageRequest request) {
        String consumerOrgId =
            ExcaliburUtil.getParameter(request, _handler, "ORG_OBJID");

        try {
            // Whitespace-only values count as missing. If the lookup throws, the exception is
            // swallowed and the null or blank parameter value is returned as it is.
            if (consumerOrgId == null || consumerOrgId.trim().length() == 0)
                consumerOrgId = getConsumerOrgId(curStateId, request);
        } catch (Exception e) {
        }
        return consumerOrgId;
    }

    /**
     * Looks up the object id of the consumer organization by its code.
     */
    public String getConsumerOrgId(String curStateId, PageRequest request) throws Exception

    {
        // The ModelManager comes from the servlet session, not from curStateId.
        ModelManager mm = SessionUtils.getModelManager(request.getServletRequest());
        DiscoveryClasses dc = mm.getDiscoveryClasses();

        String consumerOrgCode = DiscoveryConstants.CONSUMER_ORGANIZATION;

        // Without a configured consumer code there is nothing to match, so null is returned before
        // any query.
        if (consumerOrgCode == null || consumerOrgCode.trim().length() == 0)
            return null;

        XDClass orgCls = dc.getXDClass(mm.getConnection(), "TBL_ORGANIZATION");
        XDForm form = orgCls.getDefaultXDForm();
        XDFormProperty prop =
            HrefUtility.getXDFormPropByIdentifier(
                form.getHelperXDForm(),
                "CSM_PROP_ORG_CODE",
                mm);
        // The code becomes a criterion on the helper form. If the property is not found, the query
        // runs with no code criterion.
        if (prop != null)
            prop.setCanonicalStringValue(consumerOrgCode);

        XDItemSet itemSet = form.getXDItemSet();
        // The first returned row's object id is used, and zero rows give null.
        int nCount = itemSet.executeQuery();
        if (nCount > 0)
            return itemSet.getXDItem(0).getObjectID();
        return null;
    }

}
