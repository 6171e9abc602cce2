/*
 * Renders the attachments model as page XML. toXML first takes the current page of attachments
 * from CSMAttachmentsModel; this also fixes the page size from CSMAttachmentsConfigData when none
 * is set. addPageInfo then writes paging, read-only, download and subpage data. Each listed
 * attachment follows, written as a local or remote entry. Pending model alerts are added once and
 * then cleared. getAttachmentUrl supplies each entry's link: the attachment's own URL, a URL-type
 * attachment's path, or a copy of the file in the session scratch directory.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDAttachmentStatusENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;
import com.i2.srm.api.remotesearch.client.RXAttachment;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.Output;
import com.i2.ui.utils.SessionInfo;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class CSMAttachmentsXMLData extends ExcaliburXMLData {

    public static final String IS_REMOTE_ATTACHMENT ="isRemote";
    public static final String ATTACHMENT ="Attachment";
    public static final String TITLE ="title";
    public static final String FILE_TYPE ="filetype";
    public static final String MAPPED_TO ="mappedto";
    public static final String CREATE_DATE ="createdate";
    public static final String URL ="Url";
    public static final String SIZE ="size";
    public static final String ITEM    ="item";
    public static final String CLASS   ="class";
    public static final String UNKNOWN ="unknown";
    public static final String PAGE_NAME ="pagename";
    public static final String ATTACHMENT_PAGEINFO ="attachmentpageinfo";
    public static final String INVOKERPAGE = "invokerPage";
    public static final String STATUS = "status";
    public static final String USER = "user";
    public static final String PREFER_LEVEL = "level";
    public static final String PREFER_GROUP = "group";
    public static final String ROW_ID ="row_id";

    public static final String FILENAME = "filename";

    /**
     * Model, configuration and state id are supplied by the constructor and read on every render.
     */
    private CSMAttachmentsModel _model;
    private CSMAttachmentsConfigData _configData;
    private String _stateId;


    public CSMAttachmentsXMLData(XMLData data, CSMAttachmentsConfigData configData, CSMAttachmentsModel model, String stateId, CSMAttachmentsComponent handler, PageRequest request) {
        super(handler, request);
        _model = model;
        _configData = configData;
        _stateId = stateId;
    }

    /**
    	 Writes the page info, the attachments of the current page and any alerts.
    */
    public void toXML(XMLData xmldata) throws Exception
    {

		_model.getXDObject();

		Output.write(" in Attachment generateXML",5);
		// This call comes before addPageInfo because it may set the page size that addPageInfo
		// reads.
		XDAttachment [] xdattachment =_model.getCurrAttachments(_configData);

        addPageInfo(_request, _request.getXMLData());

		String subPageName = _model.getSubPageName();
		// The preference and check-in subpages need only the page info and alerts, so the method
		// returns here without listing attachments.
		if(subPageName!=null &&( subPageName.equals("prefer") ||subPageName.equals("selectLocalForCheckin")))
		{
			Vector alerts = _model.getAlerts();
			Vector exceptions = _model.getExceptions();
			boolean isError = _model.getHasError();
			// Alerts are read and then reset, so each one appears in a single render.
			_model.resetAlert();
			if(alerts!=null && alerts.size()>0)
			{
				UIHelper.addAlert(_request, alerts, exceptions, isError);
			}
			return;

		}

		// While a local file is being chosen, no attachment list is written.
		if (!_model.getSelectLocal()) {
			// Row ids run from 1 within the page; a failure in one attachment is printed and the
			// loop goes on to the next one.
			int counter = 1;
			if (xdattachment != null) {
				for (int i = 0; i < xdattachment.length; i++) {
					try {
						addAttachment(_request, _request.getXMLData(),
						        xdattachment[i], counter++);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		Vector alerts = _model.getAlerts();
		Vector exceptions = _model.getExceptions();
		boolean isError = _model.getHasError();
		_model.resetAlert();

		if(alerts!=null && alerts.size()>0)
		{
			UIHelper.addAlert(_request, alerts, exceptions, isError);
		}

		// The select-local flag is cleared after this render, so the next render lists attachments
		// again.
		if (_model.getSelectLocal()) {
			_model.setSelectLocal(false);
       }
    }

    /**
     * Writes the attachmentpageinfo element: session info, subpage name, navigation flags,
     * read-only state, invoker page and the 1-based range being shown. After these come the
     * download or check-in fields and the data for the preference or select-local subpages.
     */
    protected void addPageInfo(PageRequest request, XMLData data) throws Exception{
		SessionInfo sessionInfo = new SessionInfo(_stateId, null);
		addSessionInfo(data, sessionInfo);
		String subPageName = _model.getSubPageName();
		data.addStartTag(ATTACHMENT_PAGEINFO);
		data.addString(PAGE_NAME, subPageName);
		 if (_model.hasPrevPage()){
			data.addString("hasprevious", "yes");
		}else{
			data.addString("hasprevious", "no");
		}

		if (_model.hasNextPage()){
			data.addString("hasnext", "yes");
		}else{
			data.addString("hasnext", "no");
		}
		//Add the Read Only Status Info:
		//value 1: _readOnly_status="true"
		//value 0: _readOnly_status="false"
		//else   : _readOnly_status is not defined in XML
		if(_model.getReadOnly()==1)
			data.addString("isReadOnly", "true");
		else if(_model.getReadOnly()==0)
			data.addString("isReadOnly", "false");
		else
			data.addString("isReadOnly", "notDefined");
		// Range example: total 7, page size 5, page 1 gives start 5, end 6, written as 6 and 7.
		// With no attachments both are written as 1.
		data.addString(INVOKERPAGE, _model.getInvokerPage());
		int total=_model.getTotal();
		int pageSize=_model.getPageSize();
		int startIndex = _model.getCurrPage() * pageSize;
		int endIndex = startIndex + pageSize - 1;
		if(total==0){
			startIndex = 0;
			endIndex = 0;
		 }else if(total<startIndex+pageSize)
		{
			endIndex=startIndex+total%pageSize-1;
		}
		data.addString("startIndex", " "+(startIndex+1) + " ");
		data.addString("endIndex",  " "+(endIndex+1) + " ");
		data.addString("total", " "+total);
		// Download fields come from values the model was given, not from an attachment.
		if (_model.isDownload()) {
			data.addString("download", "true");
			data.addString("formid", _model.getFormId());
			data.addString("rowid", _model.getRowId());
			data.addString("filename", _model.getFileName());
            data.addString("page", UIHelper.getInvokedPage(request));
        }
        else
			data.addString("download", "false");
		// This subpage needs a current attachment set on the model beforehand, since its label,
		// check-out user and timestamp are read without a null check.
		if ("selectLocalForCheckin".equals(subPageName)) {
			XDAttachment  attachment= _model.getCurrentXDAttachment();
			data.addString(TITLE,attachment.getLabel());
			data.addString("status", getStatusString(request, attachment));
			data.addString("user", attachment.getCheckOutXDUser().getLabel());
			data.addString("date", attachment.getCheckOutTimestamp());
			data.addString("checkin", "true");
			data.addString("formid", _model.getFormId());
			data.addString("rowid", _model.getRowId());
			data.addString("filename", attachment.getFileName());

		}else{
			data.addString("checkin", "false");
		}

		// Writes the current preference level and group, or ALL when no group is set, followed by
		// one group entry for each group of the connected user to choose from.
		if( "prefer".equals(subPageName))
		{
			XDAttachment  attachment= _model.getCurrentXDAttachment();
			data.addString("formid", _model.getFormId());
			data.addString("rowid", _model.getRowId());
			data.addString("filename", _model.getFileName());
			data.addString("preferred",  ""+attachment.getPreferenceLevel() );
			XDGroup  xdGroup = attachment.getPreferredByXDGroup();
			if(xdGroup!=null)
				data.addString("preferredGroup",  ""+xdGroup.getLabel());
			else
				data.addString("preferredGroup",  "ALL");

			XDConnection xdConnection = _model.getXDConnection();
			XDGroup[] xdGroupsUserIn = xdConnection.getXDUser().getXDGroups();
			for(int i=0;i<xdGroupsUserIn.length;i++)
				data.addString("group",xdGroupsUserIn[i].getLabel());
		}

		// Echoes back an AttachFileTitle attribute on the servlet request, if one is present, so
		// the select-local page can show it again.
		if( "selectLocal".equals(subPageName)){
			String oldAttachFileTitle = (String) request.getServletRequest().getAttribute(
				"AttachFileTitle");
			if (oldAttachFileTitle != null) {
				data.addString("AttachFileTitle", oldAttachFileTitle);

			}
		}
		data.addEndTag(ATTACHMENT_PAGEINFO);
	}

    protected void addAttachment(PageRequest request, XMLData data, XDAttachment xdattachment, int counter)
            throws Exception{

        // Remote attachments get a reduced entry with a remote marker; all others get the full
        // entry.
        if (xdattachment instanceof RXAttachment)
            addRemoteAttachmentInfo(request, data, xdattachment, counter);
        else
            addAttachmentInfo(request, data, xdattachment, counter);
    }

    /**
     * Writes one Attachment element: title, file type if any, row id, status, the check-in user
     * for checked-in or checked-out items, preference level and group, what it is mapped to,
     * creation date and link.
     */
    protected void addAttachmentInfo(PageRequest request, XMLData data, XDAttachment xdattachment, int counter)
            throws Exception{

		String label = xdattachment.getLabel();
		String filetype = xdattachment.getFileType();
		String createdate = xdattachment.getRevisionTimestamp();
		data.addStartTag(ATTACHMENT);
		data.addString(TITLE, label);
		if (filetype != null)
		data.addString(FILE_TYPE, filetype);
		 data.addString(ROW_ID, ""+ counter);

		XDAttachmentStatusENC status = xdattachment.getStatus();
		String  statusStr = getStatusString(request, xdattachment);
		data.addString(STATUS, statusStr);
		if (status == XDAttachmentStatusENC.CHECKEDIN || status == XDAttachmentStatusENC.CHECKEDOUT) {
			data.addString(USER, xdattachment.getCheckInXDUser().getLabel());
		}

		int level=xdattachment.getPreferenceLevel();
		data.addString(PREFER_LEVEL, ""+level);

		// A preference group is written only for a level above 0 with a group set.
		if(level>0)
		{
		 XDGroup xdGroup=xdattachment.getPreferredByXDGroup();
		 if(xdGroup!=null)
			data.addString(PREFER_GROUP, xdGroup.getLabel());
		}
		if(xdattachment.isAttachedToClass())
			data.addString(MAPPED_TO, CLASS);
		else if (xdattachment.isAttachedToItem())
			data.addString(MAPPED_TO, ITEM);
		else
			data.addString(MAPPED_TO, UNKNOWN);

		if (createdate != null)
		    data.addString(CREATE_DATE, createdate);

		// If building the link fails, the error is logged and both parts stay empty, so the entry
		// is still written.
		String[] url = {"", ""}; //url and file name
		try {
			//Corrupt attachment should result in a bad url or image
		    url = getAttachmentUrl(request, data, xdattachment, filetype, counter);
		} catch (Exception e) {
		    e.printStackTrace();
		    Output.writeWithSessionId(request, "Attachment "+ label + " is broken!",
		        2);
		}
		// The file name is null when the attachment has its own URL, and then no filename element
		// is written.
		if (url[0] != null)
		    data.addString(URL, url[0]);
		if (url[1] != null)
			data.addString(FILENAME, url[1]);

		data.addEndTag(ATTACHMENT);
    }

    /**
     * Maps the attachment status to checkin, checkout or unknown for the XML.
     */
    protected String getStatusString(PageRequest request, XDAttachment attachment) throws XDException {
    	XDAttachmentStatusENC status = attachment.getStatus();
    	if (status == XDAttachmentStatusENC.CHECKEDIN)
    		return "checkin";
    	if (status == XDAttachmentStatusENC.CHECKEDOUT)
    		return "checkout";
    	return "unknown";
    }

    /**
     * Remote entries always report mapped-to unknown and carry no row id, status or preference
     * data.
     */
    protected void addRemoteAttachmentInfo(PageRequest request, XMLData data, XDAttachment xdattachment, int counter)
            throws Exception{

        data.addStartTag(ATTACHMENT);

        String label = xdattachment.getLabel();
        String filetype = xdattachment.getFileType();
        data.addString(IS_REMOTE_ATTACHMENT, "true");
        data.addString(TITLE, label);

        if (filetype != null)
            data.addString(FILE_TYPE, filetype);
        data.addString(MAPPED_TO, UNKNOWN);

		String[] url = {"", ""}; //url and file name
        try{
		    url = getAttachmentUrl(request, data, xdattachment, filetype, counter);
        }catch(Exception e){ e.printStackTrace(); }
        data.addString(URL, url[0]);
        data.addEndTag(ATTACHMENT);
    }

    //attachment productions in other classes use it.
    public static String[] getAttachmentUrl(PageRequest request, XMLData data, XDAttachment xdattachment,
    	String filetype, int counter) throws Exception{
		// Returns {link, file name}. If the attachment has its own URL, or is a URL-type
		// attachment with a full path, that link is returned with a null name. Otherwise the file
		// is copied into the session scratch directory and served from there. This needs an
		// existing HTTP session, since getSession(false) does not create one.
		String url=null;
		url = xdattachment.getURL();
		if(url==null)  //URL-type attachments keep their address in the full path
		{
			String type=xdattachment.getFileType();
			if(type.toUpperCase().equals("URL"))
				url=xdattachment.getFullPath();
		}
		// Index 1 stays null unless a file copy is made below.
		String strs[] = {url, null}; //index 0 is url; index 1 is attachment name
		if (url != null )
		{
		    return strs;
	    } else {
		    HttpServletRequest httprequest= request.getServletRequest();
			String scheme = httprequest.getScheme();
		    String id = httprequest.getSession(false).getId();
		    File filetemp = CSMAttachmentsModel.getAttachmentWorkingDir(id);
		    String timeStamp = ""+ new Date().getTime();
		    // The name is the current millisecond time, then image_, the counter and the file
		    // type, e.g. <millis>image_3.gif, so repeated renders do not reuse a name.
		    String attachmentname = timeStamp + "image_" + counter + "." + filetype;
			strs[1] = attachmentname;
			File file = new File(filetemp, attachmentname);
			try {
			    // A failed copy is only printed; the link is still built, and the reported size is
			    // then that of whatever file exists, 0 if none.
			    xdattachment.getImageFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}

			//include the server port when it is not 80
			int serverPort = httprequest.getServerPort();
			url = scheme +"://"+httprequest.getServerName();
			if ( serverPort != 80)
			    url = url + ":"+serverPort;
		    url =url
				+httprequest.getContextPath()
				+"/"+"temp"
				+"/"+"attachment"
				+"/"+FileHelper.encodeFileName(id)
				+"/"+attachmentname;
			strs[0] = url;
			// Callers may pass null data to get only the link, and then no size element is
			// written.
			if (data != null)
			    data.addString(SIZE, ""+file.length());
		}
		if (Output.Debug) {
			Output.write(" url is " + url,5);
		}
		return strs;
    }
}
