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
 *  Component for displaying Manufacturers that have been qualified for an IItem.
 *
 */
public class QualifiedManufacturersComponent extends EditMappingComponent
{
    /**
     * Constructor
     */
    public QualifiedManufacturersComponent()
    {
        super();
    }

    /**
     * Describe config data source here
     */
    public ExcaliburConfigData
    getConfigDataSource()
    {
        return super.getConfigDataSource();
    }

    /**
     * Get the event handler for the  component
     */
    public ExcaliburEventHandler
    getEventHandler()
    {
        // Each call returns a new handler bound to this component.
        return new QualifiedManufacturersEventHandler(this);
    }

    /**
     * Gets the XML data source for the Component
     * @param data XMLData for the component to operate on
     * @param configData ExcaliburConfigData to use
     * @param model ExcaliburComponentModel to use
     * @param stateId  Name of the current State
     * @param request  PageRequest to operate on
     * @exception  ExcaliburException an exception encountered
     */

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
        // The Attach element tells the attachments component to attach organizations, limited by
        // orgType to type M.
        attrs.put("clsDBName", "CDM_ORGANIZATION");
        attrs.put("orgType", "M");

        XMLData data = request.getXMLData();
        data.addStartTag("Attach", attrs);
        data.addEndTag("Attach");
        }
        catch(Exception e)
        {
        }
    }


}
