/*
 * Supplies the group-edit framework with CSM-specific collaborators: an event handler, a
 * config-data source and an XML-data source, each built fresh on every call and bound to this
 * component so they can reach it back. Request handling itself is left to the inherited invoke.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.GroupEditComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

public class CSMGroupEditComponent extends GroupEditComponent
{
    public ExcaliburEventHandler getEventHandler()
    {
        return new CSMGroupEditEventHandler(this);
    }

    public ExcaliburConfigData getConfigDataSource()
    {
        return new CSMGroupEditConfigData(this);
    }

    public ExcaliburXMLData getXMLDataSource(XMLData xmlData, ExcaliburConfigData configData,
            ExcaliburComponentModel excaliburComponentModel, String state, PageRequest pageRequest)
            throws ExcaliburException
    {
        try
        {
            // The model must be a CSMGroupEditModel; any other model type, or any failure while
            // building the XML data, reaches the caller as an ExcaliburException wrapping the
            // cause.
            return new CSMGroupEditXMLData(xmlData, (CSMGroupEditModel) excaliburComponentModel, state, this, pageRequest);
        }
        catch (Exception e)
        {
            throw new ExcaliburException(e);
        }

    }

    public ExcaliburComponentModel createModel(XDConnection xdConnection, String state, String parameterList)
            throws ExcaliburException
    {
        return null;
    }

    /**
     * Eventually this method determines which command to execute.
     * 
     * @param req The PageRequest object.
     * @exception ExcaliburException
     */
    public void invoke(PageRequest req) throws ExcaliburException
    {
        super.invoke(req);
    }
}
