/*
 * Picks out the column-display configurations whose result properties all appear in a given
 * reference form. getListOfColumnDisplayConfigs reads the system configuration through mm and
 * fetches its column-display list. It loads each entry's form and keeps the entry only when
 * hasAllResultProperties finds every property of that form in the reference form. Properties are
 * matched by their unique identification strings, not by label.
 */
package com.i2.srm.ui.csm.module.misc;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.srm.ui.csm.common.Configuration;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;

import java.util.ArrayList;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class FilterConfigUtil
{
    /**
     * Subset test on properties. It returns true when each expanded property of filterXDForm has a
     * matching identification string among the expanded properties of superXDForm. Example:
     * reference A, B, C with filter A, C gives true; filter A, D stops at D and gives false. Each
     * filter property scans the whole reference array, so cost grows with the product of the two
     * sizes, and duplicates on either side do not change the result.
     */
    private static boolean hasAllResultProperties(XDForm superXDForm, XDForm filterXDForm) 
            throws DiscoveryException, XDException
    {
        // If either form is null the method gives false rather than throwing, so a configuration
        // whose form could not be loaded is left out by the caller.
        if ((superXDForm != null) && (filterXDForm != null))
        {
            XDFormProperty superProps[]     = superXDForm.getExpandedXDFormProperties(true);
            XDFormProperty props[]          = filterXDForm.getExpandedXDFormProperties(true);
            
            // Starting at true means a filter form with no properties passes the test.
            boolean bPropWasFound = true;
            
            String superAlias;
            String alias;
            
            for (int i = 0; i < props.length; i++)
            {
                alias = props[i].getUniqueIdentificationString();
                
                // The flag is reset for each property, so a match for an earlier property cannot
                // carry over to a later one.
                bPropWasFound = false;
                for (int j = 0; j < superProps.length; j++)
                {
                    superAlias = superProps[j].getUniqueIdentificationString();
                    if (superAlias.equals(alias))
                    {
                        bPropWasFound = true;
                        break;
                    }
                }
                // The first missing property decides the result; later properties are not checked.
                if (bPropWasFound == false)
                {
                    if (DiscoveryConstants.DEBUG)
                    {
                        CommonFunc.debug(" Property "+props[i].getLabel()+" of configuration = "+
                                filterXDForm.getLabel()+" was not found in Configuration = "+
                                superXDForm.getLabel());
                    }                        
                    if (DiscoveryConstants.DEBUG) 
                        CommonFunc.debug(" Configuration "+filterXDForm.getLabel()+" was rejected");                    
                    if (DiscoveryConstants.DEBUG) {CommonFunc.debugFormData(superXDForm, "<<<<<<<<<<<<<<<<< Search XDForm >>>>>>>>>>>>>>>>>");}
                    if (DiscoveryConstants.DEBUG) {CommonFunc.debugFormData(filterXDForm, "<<<<<<<<<<<<<<<<< Rejected Filter XDForm >>>>>>>>>>>>>>>>>");}
                    
                    return false;
                }
            }
            
        
            return true; 
        }
        else
        {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("The Incoming XDForm are null in method hasAllResultProperties in FilterConfigUtil class");
            return false;
        }
    }
    
    
    /**
     * Returns one of several results. It throws when mm supplies no system configuration, and
     * returns null when that configuration is unavailable or its list is null or empty. With a
     * null superXDForm it returns the whole list unfiltered. Otherwise it returns a new list of
     * the matching entries in their original order, which may be empty.
     */
    public static ArrayList getListOfColumnDisplayConfigs(LocaleBuiltin i2Locale, XDForm superXDForm, 
                                 String contentType, 
                                 String sourceType, 
                                 ModelManager mm) 
                    throws DiscoveryException, XDException, Exception
    {
        ArrayList vc = null;
        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        
        if (dsc == null)
        {
            throw new DiscoveryException("getListOfColumnDisplayConfigs(): "+i2Locale.Text().getString("COMMON_ERR_DISCOVERY_CONFIG_OBJECT_NULL"));
        }
        if (!dsc.isAvailable())
        {
            return null;
        }
        vc = dsc.getColumnDisplayedConfigs();
        // Without a reference form there is nothing to filter against, so every configuration is
        // returned.
        if (superXDForm == null)
        {
            if (DiscoveryConstants.DEBUG) CommonFunc.debug("FilterConfigUtil::getListOfColumnDisplayConfigs(): superXDForm is Null!");
            return vc;
        }
        if ((vc != null) && (vc.size() != 0))
        {
            ArrayList vcRet = new ArrayList(vc.size());
            
            Configuration cfg = null;
            for (int i = 0; i < vc.size(); i++)
            {                
                cfg = (Configuration)vc.get(i);
                if (DiscoveryConstants.DEBUG) 
                    CommonFunc.debug("Config id in method:getListOfColumnDisplayConfigs in Class:FilterConfigUtil"+cfg.getObjectID()+" "
                                    +cfg.getConfigLabel());
                // The entry's form is fetched by its object ID. A null form makes
                // hasAllResultProperties return false, so that entry is dropped.
                if (hasAllResultProperties(superXDForm, dsc.getXDForm(cfg.getObjectID(), true)))
                {
                    if (DiscoveryConstants.DEBUG) CommonFunc.debug("getListOfColumnDisplayConfigs() : ConfigAlias = "+cfg.getConfigAlias());
                    vcRet.add(cfg);
                }
            }
            
            return vcRet;
        }
        else
        {
            return null;
        }
    }
}
