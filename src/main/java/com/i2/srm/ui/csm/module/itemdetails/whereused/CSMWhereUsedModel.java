/*
 * Holds one where-used result set together with the object ID and item type it was built for, so
 * the event handler's "noop" branch can reuse the model when neither has changed. Static settings
 * read from the component config are filled once by init and shared by every instance. The handler
 * calls init before it reads dbnames, maxLevelChecked and maxLevelField.
 */
package com.i2.srm.ui.csm.module.itemdetails.whereused;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.ps.api.SvcItem;
import com.i2.ui.excalibur.ResultsModel;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;

/**
 * CSMWhereUsedModel
 *
 * Holds the where used result that arrives from the service.
 * It extends the eXcalibur ResultsModel.
 */
public class CSMWhereUsedModel extends ResultsModel {

    /**
     * Keys that init looks up in the component's config parameters.
     */
    public static final String WHEREUSED_CLASS = "WHEREUSED.CLASS";
    public static final String WHEREUSED_CLASS_ALL = "WHEREUSED.CLASS.ALL";
    public static final String MAXLEVEL_DEFAULT = "WHEREUSED.MAXLEVEL_DEFAULT";
    public static final String MAXLEVEL_CHECKED = "WHEREUSED.MAXLEVEL_CHECKED";

    /**
     * Becomes true only after dbnames and maxLevelField are assigned; if init throws because
     * WHEREUSED.CLASS is missing, it stays false and the next call tries again.
     */
    public static boolean inited = false;
    public static String[] dbnames;
    public static String maxLevelField;
    public static boolean maxLevelChecked;

    protected XDObject whereUsedObject;
    protected SvcItem svcItem;
    protected XDItemSet whereUsedResult;
    protected PageRequest _request;
    protected CSMWhereUsedConfigData _configData;
    protected String _objectID;
    protected String _itemType;

    public CSMWhereUsedModel(XDConnection xdConn, XDItemSet itemSet, String currentStateId,
                         String pageName, PageRequest request, CSMWhereUsedConfigData cfg,
                         String objID, String itemType) throws Exception {
        super(xdConn, itemSet, currentStateId, pageName);
        _request = request;
        _configData = cfg;
        _objectID = objID;
        _itemType = itemType;
    }
    /**
     *  Assigns static variables to be passed to service layer, once.
     *  This is the part which does not change if the Content changes.
     */
    public static void init(CSMWhereUsedConfigData cfgData) throws Exception {
        if (inited) {
            return;
        }
        // For example, "A|B" gives dbnames {"A","B"}; StringTokenizer skips empty tokens, so
        // "A||B" also gives two entries.
        String dbname = cfgData.getValueOfConfigProperty(WHEREUSED_CLASS);
        if (dbname == null || dbname.trim().length() == 0) {
            throw new Exception("Config property NOT defined for WHEREUSED_CLASS*");
        }
        StringTokenizer stok = new StringTokenizer(dbname , "|");
        int len = stok.countTokens();
        int i = 0;
        dbnames = new String[len];
        while (stok.hasMoreTokens()) {
            dbnames[i] = stok.nextToken();
            i++;
        }
        // Kept as text; the handler turns it into the level limit with Integer.parseInt.
        maxLevelField = cfgData.getValueOfConfigProperty(MAXLEVEL_DEFAULT);

        try {
            // Boolean.valueOf returns false for null or any text other than "true" (in any case),
            // so a missing property leaves the flag false.
            maxLevelChecked = Boolean.valueOf(cfgData.getValueOfConfigProperty(MAXLEVEL_CHECKED)).booleanValue();
        } catch (Exception ew) {
            Output.write(MAXLEVEL_CHECKED + " --> not found in ExcaliburComponents.properties");
        }

        inited = true;
    }

    /**
     * Compared with the current header object ID to decide whether the saved model can be
     * returned.
     */
    public String getCurrentObjectID() {
        return _objectID;
    }
    public String getItemType() {
        return _itemType;
    }

}//end CSMWhereUsedModel
