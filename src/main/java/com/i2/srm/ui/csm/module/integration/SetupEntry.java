/*
 * Holds one integration setup record, copied from a setup item's form properties. The constructor
 * looks up a fixed set of property labels through the HrefCollection and copies each value it
 * finds into a package-visible field. A property missing from the form leaves its field at the
 * default, which is null for strings and false for flags. Any failure during the copy is rethrown
 * as a DiscoveryException carrying only the original message. toString renders every field as a
 * multi-line text block for diagnostics.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.HrefCollection;

/**
 * The fields are package-private, so classes in this package read them directly instead of through
 * getters.
 */
class SetupEntry
{
    /**
     * The string fields stay null unless the constructor finds the matching property on the form.
     */
    String appName = null;
    String appID = null;
    String securityID = null;
    String incomingXSL = null;
    String outgoingXSL = null;
    String appUrl = null;
    String retUrl = null;
    String hiddenFieldName = null;
    String submitPlugin = null;
    /**
     * The flags stay false when their property is missing or holds a null value.
     */
    boolean ignoreTranslation = false;
    boolean passThroughTranslation = false;
    boolean isEnabled = false;
    boolean isHidden = false;
    boolean isSingleItemTransfer = false;

    SetupEntry (HrefCollection hrefColl, XDItem setupXdItem) throws DiscoveryException
    {
        try
        {
            // Properties are resolved against this item's form, so the set of labels available
            // depends on that form's definition.
            XDForm setupXdForm = setupXdItem.getXDForm();

            // Each lookup may return null when the form has no property with that label. Every
            // later copy step is guarded on that null.
            XDFormProperty appNameProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_APPLICATION_NAME");
            XDFormProperty appIDProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_APPLICATION_ID");
            XDFormProperty securityIDProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_SECURITY_ID");
            XDFormProperty incomingXSLProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_INBOUND_XSL");
            XDFormProperty outgoingXSLProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_OUTBOUBD_XSL");
            XDFormProperty appUrlProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_CSM_APPLICATION_URL");
            XDFormProperty retUrlProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_RETURN_URL");
            XDFormProperty hiddenFieldNameProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_HIDDEN_FIELD_NAME");
            XDFormProperty submitPluginProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_SUBMIT_PLUGIN");
            XDFormProperty ignoreTranslationProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_IGNORE_TRANSLATION");
            XDFormProperty passThroughTranslationProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_PASS_THROUGH_TRANSLATION");
            XDFormProperty isEnabledProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_IS_ENABLED");
            XDFormProperty isHiddenProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_IS_HIDDEN");
            XDFormProperty isSingleItemProp = hrefColl.getXDFormProperty
                                        (setupXdForm, "CSM_PROP_SING_ITEM_TRANSFER");

            // String values are stored exactly as getStringValue returns them, with no trimming or
            // defaulting.
            if(appNameProp != null)
                appName = setupXdItem.getStringValue(appNameProp);

            if(appIDProp != null)
                appID = setupXdItem.getStringValue(appIDProp);

            if(securityIDProp != null)
                securityID = setupXdItem.getStringValue(securityIDProp);

            if(incomingXSLProp != null)
                incomingXSL = setupXdItem.getStringValue(incomingXSLProp);

            if(outgoingXSLProp != null)
                outgoingXSL = setupXdItem.getStringValue(outgoingXSLProp);

            if(appUrlProp != null)
                appUrl = setupXdItem.getStringValue(appUrlProp);

            if(retUrlProp != null)
                retUrl = setupXdItem.getStringValue(retUrlProp);

            if(hiddenFieldNameProp != null)
                hiddenFieldName = setupXdItem.getStringValue(hiddenFieldNameProp);

            if(submitPluginProp != null)
                submitPlugin = setupXdItem.getStringValue(submitPluginProp);

            // The boolean steps check both a null XDValue and isNull(), so getBoolean is called
            // only on a real value. Otherwise the field keeps false.
            if (ignoreTranslationProp != null)
            {
                XDValue xdval = setupXdItem.getXDValue(ignoreTranslationProp);
                if(xdval != null && !xdval.isNull())
                {
                    ignoreTranslation = xdval.getBoolean();
                }
            }

            // Follows the same guarded pattern as the flag above. A null value here leaves
            // passThroughTranslation false.
            if (passThroughTranslationProp != null)
            {
                XDValue xdval = setupXdItem.getXDValue(passThroughTranslationProp);
                if(xdval != null && !xdval.isNull())
                {
                    passThroughTranslation = xdval.getBoolean();
                }
            }

            // The same guarded pattern applies, so an enabled flag that was never set reads as
            // false.
            if (isEnabledProp != null)
            {
                XDValue xdval = setupXdItem.getXDValue(isEnabledProp);
                if(xdval != null && !xdval.isNull())
                {
                    isEnabled = xdval.getBoolean();
                }
            }

            // The same guarded pattern applies; a missing or null hidden flag leaves isHidden
            // false.
            if (isHiddenProp != null)
            {
                XDValue xdval = setupXdItem.getXDValue(isHiddenProp);
                if(xdval != null && !xdval.isNull())
                {
                    isHidden = xdval.getBoolean();
                }
            }

            // The same guarded pattern applies to the single-item transfer flag.
            if (isSingleItemProp != null)
            {
                XDValue xdval = setupXdItem.getXDValue(isSingleItemProp);
                if(xdval != null && !xdval.isNull())
                {
                    isSingleItemTransfer = xdval.getBoolean();
                }
            }

        }
        catch (XDException xdex)
        {
            // Only the message is passed on, so callers get a DiscoveryException without the
            // original exception attached.
            throw new DiscoveryException(xdex.getMessage());
        }
        catch (Exception ex)
        {
            // Any other failure, such as a NullPointerException when setupXdItem is null, is
            // wrapped the same way. Its message may then be null.
            throw new DiscoveryException(ex.getMessage());
        }
    }
    
    /**
     * Unset string fields print as "null". Flags print as "true" or "false" whether wrapped in
     * Boolean or concatenated directly, e.g. "Is Enabled = false" when the property was absent.
     */
    public String toString()
    {
        String setupEntryStr = "SETUP ENTRY  : " +
                               "\nApplication Name = " + appName + " " +
                               "\nApplication ID = " + appID+ " " +
                               "\nSecurity ID = " + securityID + " " +
                               "\nIncoming XSL = " + incomingXSL + " " +
                               "\nOutgoing XSL = " + outgoingXSL + " " +
                               "\nApplication URL = " + appUrl + " " +
                               "\nReturn URL = " + retUrl + " " +
                               "\nHidden Field Name = " + hiddenFieldName + " " +
                               "\nSubmit Plugin = " + submitPlugin + " " +
                               "\nIgnore Translation = " + new Boolean(ignoreTranslation) + " " +
                               "\nPass Through Translation = " + new Boolean(passThroughTranslation) + " " +
                               "\nIs Enabled = " + new Boolean(isEnabled) + " " +
                               "\nIs Hidden = " + new Boolean(isHidden) + " " +
                               "\nIs Single Item = " + isSingleItemTransfer ;

        return setupEntryStr;
    }
}
