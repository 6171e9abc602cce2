package com.i2.srm.ui.csm.module.edit.iitem;

import com.i2.srm.ui.csm.module.edit.EditMappingComponent;
import com.i2.srm.ui.csm.module.edit.QualifiedListXMLData;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.ResultsConfigData;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 *  Component for displaying Mfrs that have been qualified for an Item.
 *
 */
public class QualifiedMIComponent extends EditMappingComponent
{

    public QualifiedMIComponent()
    {
        super();
    }

    public ExcaliburConfigData
    getConfigDataSource()
    {
        return super.getConfigDataSource();
    }

    public ExcaliburEventHandler
    getEventHandler()
    {
        // Each call returns a new handler bound to this component.
        return new QualifiedMIEventHandler(this);
    }

    public ExcaliburXMLData
    getXMLDataSource(XMLData data, ExcaliburConfigData configData, ExcaliburComponentModel model, String stateId, PageRequest request)
                    throws ExcaliburException
    {
        try
        {
                // Both casts require the framework to pass results types. A mismatch raises
                // ClassCastException, which is rethrown as ExcaliburException.
                return new QualifiedListXMLData(data, (ResultsConfigData)configData, (ResultsModel)model,
                                                stateId, this, request);
        } catch(Exception e)
        {
            throw new ExcaliburException(e);
        }
    }


    /**
     *  Method invoked on the component's initial entry to the application.
     *  This component needs to create an Attach Div block, so that the
     *  Attachments component can add attributes to it when it gets invoked.
     *  Exceptions are ignored.
     *
     *
     * @param  request  Excalibur Request object
     */
    public void
    invoke(PageRequest request)
        throws ExcaliburException
    {
        // Any failure in the base invoke or while writing is swallowed. The Attach element may
        // then be missing, and no error reaches the caller.
        try
        {
        super.invoke(request);

        Hashtable attrs = new Hashtable();
        // The Attach element names the class to attach, manufacturer items, for the attachments
        // component to read when it is invoked.
        attrs.put("clsDBName", "CDM_MANUFACTURER_ITEM");
        XMLData data = request.getXMLData();
        data.addStartTag("Attach", attrs);
        data.addEndTag("Attach");
        }
        catch(Exception e)
        {
        }
    }


}
