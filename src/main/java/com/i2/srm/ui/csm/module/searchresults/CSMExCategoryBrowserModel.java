/*
 * Category browser model carrying per-session UI state for the CSM screens: simple-search mode,
 * the selected form id, content type, a folder flag and a starting class label. Each value has a
 * plain getter and setter with no checks. CSMExCategoryBrowserXMLData reads the form id and
 * simple-search flag when it builds the search-type drop-down.
 */
package com.i2.srm.ui.csm.module.searchresults;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.CategoryBrowserModel;

public class CSMExCategoryBrowserModel extends CategoryBrowserModel {

    /**
     * Booleans start false and strings start null until their setters are called.
     */
    boolean simpleSearchMode;
    String currentFormId;
    String contentType;    
    boolean currentClassIsFolder;
    String startingClassLabel;

    public CSMExCategoryBrowserModel(XDConnection conn, String modelName, String modelSessionID) {
        super(conn, modelName, modelSessionID);
    }

    public void setStartingClassLabel(String startingClassLabel){
      this.startingClassLabel = startingClassLabel;
    }

    public String getStartingClassLabel(){
      return startingClassLabel;
    }

    public void setSimpleSearchMode(boolean simpleSearchMode){
      this.simpleSearchMode = simpleSearchMode;
    }

    public boolean isSimpleSearchMode(){
      return simpleSearchMode;
    }

    public void setCurrentFormId(String formId){
      currentFormId = formId;
    }

    public String getCurrentFormId(){
      return currentFormId;
    }

    public void setContentType(String contentType){
      this.contentType = contentType;
    }

    public String getContentType(){
      return contentType;
    }    
    
    public void setCurrentClassFolder(boolean currentClassIsFolder) {
        this.currentClassIsFolder = currentClassIsFolder;
    }

    public boolean isCurrentClassFolder() {
        return currentClassIsFolder;
    }
    
    
    
}
