/*
 * Builds the export model for a CSM export request. It takes the item set and selected items from
 * the HTTP session or, failing that, from the Excalibur state. It then sets where the export
 * returns to, stores the model under the current state and fills in default file options. When
 * advanced export is turned off, the export is finished at once and that result is returned
 * instead.
 */
package com.i2.srm.ui.csm.module.export;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.excalibur.ExportEventHandler;
import com.i2.ui.excalibur.ExportFileSetupOption;
import com.i2.ui.excalibur.ExportModel;
import com.i2.ui.utils.HttpHistory;
import com.i2.ui.utils.HttpHistoryManager;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.Vector;

/**
 * Customize a couple things.
 */
public class CSMExportEventHandler extends ExportEventHandler
{
    public CSMExportEventHandler(ExcaliburComponent handler)
    {
        super(handler);
    }

    public ExcaliburComponentModel doInitModel(String curStateId, PageRequest request) throws Exception
    {
        XDItemSet itemset = (XDItemSet) SessionUtils.getSessionAttribute(request.getServletRequest(), "EXPORT_XDITEMSET");
        Vector selecteditems = (Vector) SessionUtils.getSessionAttribute(request.getServletRequest(), "EXPORT_SELECTEDITEM");
        // The HTTP session takes priority; the Excalibur state attribute of the same name is read
        // only when the session value is null, and each of the two values falls back on its own.
        if(itemset == null)
        {
            itemset = (XDItemSet) ExcaliburUtil.getStateAttribute(curStateId, request, "EXPORT_XDITEMSET");
        }
        if(selecteditems == null)
        {
            selecteditems = (Vector) ExcaliburUtil.getStateAttribute(curStateId, request, "EXPORT_SELECTEDITEM");
        }
        
        XDConnection conn = UIHelper.getSavedXDConnection(request);
        String page = request.getParameter("page");
        // itemset or selecteditems may still be null here if neither the session nor the state
        // held them.
        ExportModel model = super.getExportModel(conn,curStateId,page,itemset,selecteditems);
        
        /**
         * Update the return URL.
         */
        String invokerPage = ExcaliburUtil.getParameter(request,_handler,"invokerPage");                        
        // An explicit invokerPage parameter wins. Otherwise the page id of the most recent history
        // entry is used, and with no entry or no id the return handler is not set here.
        if(invokerPage != null)
        {
            model.setReturnHandler(invokerPage);
        }else{
            HttpHistoryManager manager = HttpHistoryManager.getHttpHistoryManager(request.getServletRequest().getSession());
            HttpHistory history = manager.getMostRecent();
            if(history != null)
            {
                String cancelPage = history.getPageId();
                if (cancelPage!=null)
                {
                    model.setReturnHandler(cancelPage);
                }
            }
        }
        
        ExcaliburUtil.setModel(curStateId, _handler.getComponentName(), request, model);        
        
        /**
         * Export file name.  
         */
        String fileName = new StringBuffer().append(System.currentTimeMillis()).append("").toString();
        String format = DiscoveryConstants.EXPORT_DEFAULT_FILE_FORMAT;
        String header = DiscoveryConstants.EXPORT_DEFAULT_FILE_HEADER;
        
        // Falls back to csv when the configured default format is null.
        if(format == null)
        {
            format = "csv";
        }
        
        if(header == null)
        {
            header = "csv";
        }
        
        String type = request.getParameter("TYPE");        
        
        ExportFileSetupOption exSetupOption = model.getFileSetupOption();
        
        // Only the exact value SELECTED exports the selection; any other value, including
        // lowercase selected or no TYPE at all, exports all items.
        if(type!=null && type.trim().length()>0 && type.equals("SELECTED"))
        {
            exSetupOption.setDefaulOption(fileName, format, header, "selection");
        }
        else
        {
            exSetupOption.setDefaulOption(fileName, format, header, "all");
        }
        
        // Export immediately
        if(!DiscoveryConstants.ENABLE_ADVANCED_EXPORT)
        {
            // doFinish runs the export straight away, and the model it returns replaces the one
            // built above.
            model = doFinish(request,curStateId);
        }
        
        return model;
    }
}
