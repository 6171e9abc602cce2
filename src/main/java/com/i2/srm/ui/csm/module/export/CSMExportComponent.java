/*
 * Extends the Excalibur export component so that it uses the CSM event handler. When the export
 * was started from a Jasper page, it adds a ReturnURL element to the page XML after the standard
 * output. That element holds the current Jasper screen link with RESTORE=1 appended.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExportComponent;
import com.i2.ui.excalibur.ExportEventHandler;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/**
 * Customize a couple things in the Excalibur export component.
 */
public class CSMExportComponent extends ExportComponent
{
    protected ExportEventHandler getEventHandler()
    {
        // The handler is bound to this component, so it can read its name and parameters.
        return new CSMExportEventHandler(this);
    }
    
    public void invoke(PageRequest request) throws ExcaliburException
    {
        // The base output is written first, so the ReturnURL element follows it in the XML.
        super.invoke(request);
        
        String invokerPage = request.getParameter("invokerPage");
        // Any invokerPage value containing JASPER counts as a Jasper page; other values or a
        // missing parameter leave the output as the base wrote it.
        if(invokerPage != null && invokerPage.indexOf("JASPER") != -1)
        {
            // Invoker is Jasper page.  
            // Append current jasper screen URL to the XML data.
            XMLData data = request.getXMLData();
            
            try {
                data.addStartTag("ReturnURL");
                data.addString(SessionUtils.getCurrentJasperScreenURL(request.getServletRequest(), request.getServletResponse()));
                data.addEndTag("ReturnURL");
            } catch (Exception e) {
                // Checked exceptions from SessionUtils are wrapped so that invoke keeps its
                // ExcaliburException signature.
                throw new ExcaliburException(e);
            }
        }
    }
}
