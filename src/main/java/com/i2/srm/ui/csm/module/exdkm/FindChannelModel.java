package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import javax.servlet.http.HttpSession;

/**
 * This class is for maintaining the state of the application.
 *
 */
public class FindChannelModel {

  //contains the advanced mode status
  boolean isAdvanced = false;

  //current objid of smart search type combo
  String smartSearchObjID;
  //current objid of advance search type combo
  String advancedSearchObjID;

  /**
   * Static, so it is shared by every model and session. It holds the request last passed to
   * getInstance.
   */
  static PageRequest currRequest;

  //request last passed to getInstance on the current thread
  private static final ThreadLocal<PageRequest> threadRequest = new ThreadLocal<PageRequest>();

  //indicates if smart search is enabled
  private boolean _ssEnabled=false;
  /**
   *Set advanced search status
   */
  public void setIsAdvancedMode( boolean advanced ) {
     isAdvanced = advanced;
  }

  /**
   *Get advanced search status
   */
  public boolean isAdvancedMode() {
     return isAdvanced;
  }

  /**
   * indicates if smart search is enabled
   */
  protected boolean isSmartSearchEnabled() {
    return this._ssEnabled;
  }

  /**
   * sets the status of Smart Search in the Channel
   */
  protected void setSmartSearchEnabled(boolean ssEnabled) {
    this._ssEnabled = ssEnabled;
  }

  /**
   *Set smart search object id
   */
  public void setSmartSearchObjID( String objID ) {
     smartSearchObjID = objID;
  }

  /**
   *Set advanced search object id
   */
  public void setAdvancedSearchObjID( String objID ) {
     advancedSearchObjID = objID;
  }

  /**
   *Get smart search object id
   */
  public String getSmartSearchObjID() {
     return smartSearchObjID;
  }

  /**
   *Get advanced search object id
   */
  public String getAdvancedSearchObjID() {
     return advancedSearchObjID;
  }

  /**
   * Reads the connection from the request last passed to getInstance on the current thread.
   */
  public XDLocaleInfo getLocaleInfo() throws Exception {
    XDConnection conn = UIHelper.getSavedXDConnection(threadRequest.get());
    return conn.getXDLocaleInfo();
  }

  /**
   * gets the instance of model from page request
   * if it is already in session
   * else creates an instance and adds it to session
   */
  public static FindChannelModel getInstance(PageRequest request) {
    // getSession(false) does not create a session, so one must already exist when this is called.
    HttpSession session = request.getServletRequest().getSession(false);
    currRequest = request;
    threadRequest.set(request);
    FindChannelModel model =
           (FindChannelModel)session.getAttribute("FINDCHANNELMODEL");
   // There is one model per HTTP session, under "FINDCHANNELMODEL", so the advanced mode and
   // object ids persist across requests.
   if(model == null) {
     model = new FindChannelModel();
     session.setAttribute("FINDCHANNELMODEL", (FindChannelModel)model);
     Output.write(" In ModelManager : getInstance(): created the ModelManager");
   } else {
      Output.write(" In ModelManager : getInstance(): got from session the ModelManager");
   }
    return model;
  }
}
