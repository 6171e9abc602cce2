/*
 * Holds the attachments of one object, or a given array of attachments, and pages through them for
 * display. The page size, the zero-based page index and per-view flags are set by callers.
 * CSMAttachmentsXMLData reads them back to render the current page, its navigation and the
 * download, check-in or preference subpages. refresh, nextPage and prevPage keep the page index
 * inside the pages that exist. Detach and attach calls act on the underlying attachment objects.
 * Attach calls do not update the cached array; that happens only on refresh.
 */
package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.utils.FileHelper;
import com.i2.ui.utils.Output;
import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.util.ArrayList;

public class CSMAttachmentsModel extends ExcaliburComponentModel{

    private XDObject _obj;
    /**
     * Cached attachment array; reread from the owning object only in the constructors and refresh.
     */
    private XDAttachment[] xdAttachment;
    /**
     * A value of 0 means not yet set; getCurrAttachments then takes it from the configuration.
     */
    private int pageSize;
    private int _currPageIndex;
    private boolean _selectLocal;
    private String _invokerPage;
    private MultipartRequest _multi = null;

    /**
     * The only constructor that stores a multipart upload request; the others leave it null until
     * setMultiPartRequest is called.
     */
    public CSMAttachmentsModel(XDConnection con, String state,
                               String page, XDObject obj,
                               MultipartRequest multi) throws XDException {
        super(con, state, page);

        _obj = obj;
        xdAttachment = _obj.getAttachments(true);
        pageSize=0; //initiallize
        _currPageIndex= 0;
        _selectLocal = false;
        _multi = multi;
    }

    public CSMAttachmentsModel(XDConnection con, String state,
                               String page, XDObject obj)
            throws XDException {
        super(con, state, page);

        _obj = obj;
        xdAttachment = _obj.getAttachments(true);
        pageSize=0; //initiallize
        _currPageIndex= 0;
        _selectLocal = false;
    }

    /**
     * With no owning object, refresh returns at once, so this array stays as passed in.
     */
    public CSMAttachmentsModel(XDConnection con, String state,
                               String page,
                               XDAttachment[] attachments)
            throws XDException {
        super(con, state, page);
        _obj = null;
        xdAttachment = attachments;

        pageSize=0; //initiallize
        _currPageIndex= 0;
        _selectLocal = false;
    }

    public void setPageSize(int size) {pageSize=size;}
    public int getPageSize() {return pageSize;}

    /**
     * Rereads the attachments and pulls the page index back when the list shrank. With 7
     * attachments and page size 5 there are (7+4)/5 = 2 pages, so index 3 becomes 1. With none
     * there are 0 pages; the index would become -1 and is raised to 0. The page size must be
     * nonzero by this point.
     */
    public void refresh() throws XDException {
    	if (_obj == null)
    		return;
    	//force to get the new data
    	xdAttachment = _obj.getAttachments(true);
        //reset if _currPageIndex exceed limit;
        int totalPage = (getTotal()+pageSize-1)/pageSize;
    	if(_currPageIndex+1>totalPage)
    	{
    		_currPageIndex=totalPage-1;
    		if(_currPageIndex<0) _currPageIndex=0 ;
    	}
    }

    //value 1: _readOnly_status="true"
    //value 0: _readOnly_status="false"
    //else   : _readOnly_status is not defined in XML
    private int _readOnly=-1;
    /**
     * Only the exact strings true and false change the value; any other string keeps the previous
     * one, which starts as -1 (not defined).
     */
    public void setReadOnly(String  readOnly)
    {
    	if(readOnly.equals("true"))
    		_readOnly=1;
    	else if(readOnly.equals("false"))
    		_readOnly=0;
    }
    public int getReadOnly() { return  _readOnly;}


    public boolean isDownload()
    { return _download; }

    public void setDownload(boolean download)
    { _download=download; }
    private boolean _download = false;

    public String getFormId()
    { return _formId; }

    public void setFormId(String formId)
    {   _formId = formId; }

    public String getRowId()
    { return _rowId; }

    public void setRowId(String id)
    {	_rowId = id; }

    public String getFileName()
    { return _fileName; }

    public void setFileName(String filename)
    {	_fileName = filename; }

    private String _formId = "";
    private String _fileName = "";
    private String _rowId = "0";
    private boolean _checkin = false;

    public String getSubPageName()
    {	return _subPageName; }

    public void setSubPageName(String pageName)
    {	_subPageName = pageName; }

    private String _subPageName = "attachments";

    /**
    	 For attachment which need to be checked
    */
    public void setCurrentXDAttachment(XDAttachment xdAttachment)
    { _currentXDAttachment = xdAttachment; }

    public XDAttachment getCurrentXDAttachment()
    {  return _currentXDAttachment;  }

    private XDAttachment  _currentXDAttachment = null;

    /*
	 * This is if you want to select local or remote file.
	 */
	public void setSelectLocal(boolean selectLocal) {
    	_selectLocal=selectLocal;
    }

    public boolean getSelectLocal() {
    	return _selectLocal;
    }
    /*
     * This function returns all attachments.
     */
    public XDAttachment[] getAllAttachments(){
    	return xdAttachment;
    }

    /**
     * If reading an id throws, the exception is swallowed and the ids gathered so far are
     * returned.
     */
    public ArrayList getAllAttachmentObjIds(){
    	ArrayList atList=new ArrayList();
        try{
            for(int i=0; i<xdAttachment.length; i++)
                    atList.add(xdAttachment[i].getObjectID() );
        }catch(XDException ep){ }
        return atList;
    }

    /**
     * Returns the slice of the cached array for the current page, or null when there are no
     * attachments. The first call with a zero page size fixes it from the configuration, and
     * addPageInfo relies on that value afterwards.
     */
    public XDAttachment[] getCurrAttachments(CSMAttachmentsConfigData configData)
    {
        if (pageSize==0 && configData!=null )
        {
        pageSize=configData.getAttachmentPageSize();
        }
        int startIndex = _currPageIndex * pageSize;
        int endIndex = startIndex + pageSize - 1;

		// Short last page: total 7, page size 5, page 1 gives start 5 and end 9; since 7 < 10, end
		// becomes 5 + 7 % 5 - 1 = 6, so 2 entries are returned.
		if(getTotal()==0)
		return null;
		else if(getTotal()<startIndex+pageSize)
		endIndex=startIndex+getTotal()%pageSize-1;

        XDAttachment [] attachments = new XDAttachment[endIndex-startIndex+1] ;
        if (Output.Debug) {
            Output.write(".................... startIndex = "+startIndex,5);
            Output.write(".................... endIndex = "+endIndex,5);
            Output.write(".................... total = "+getTotal(),5);
            Output.write(".................... pageSize = "+pageSize, 5);
            Output.write(".................... attachments.length = "+attachments.length, 5);
            Output.write(".................... _currPageIndex = "+_currPageIndex, 5);
        }

        for(int i=0;i<attachments.length;i++){
                // The index is page times page size plus the offset, the same start computed
                // above.
                attachments[i]=xdAttachment[_currPageIndex*pageSize+i];
        }
        return attachments;
    }

    //reset if _currPageIndex exceed limit;
    public void nextPage(){
        _currPageIndex++;
        int totalPage = (getTotal()+pageSize-1)/pageSize;
    	if(_currPageIndex+1>totalPage)
    	{
    		_currPageIndex=totalPage-1 ;
    	}
    }
    /**
     * Moves back one page, stopping at 0.
     */
    public void prevPage()
    {
        _currPageIndex--;
    	if(_currPageIndex<0)
    	{
    		_currPageIndex=0 ;
    	}
    }

    public boolean hasPrevPage(){
        return (_currPageIndex > 0);
    }

    /**
     * The last page index is (total-1)/pageSize, e.g. (7-1)/5 = 1, so page 0 of 7 items has a next
     * page.
     */
    public boolean hasNextPage(){
        return (_currPageIndex < (getTotal()-1)/pageSize);
    }

    public int getCurrPage()
    { return _currPageIndex; }

    /**
     * Returns 0 when no array is held, so paging and rendering treat it as an empty list.
     */
    public int getTotal(){
        int  total=0;
    	if(xdAttachment!=null)
    	{
        total =  xdAttachment.length;
        }
        return total;
    }

    /*
     * Detach the attachments from this object; the row indexes
     * must appear in the same sequence as in the xml file.
     */
    public void detach(String rowIndex[])throws XDException{
        for(int i=0;i<rowIndex.length;i++){
                int index= _currPageIndex*pageSize+new Integer(rowIndex[i]).intValue();
                xdAttachment[index].detach();
        }
    }

    /**
     * Each id is loaded through the connection, and its metamodel object is attached to this
     * model's owning object.
     */
    public void attachExisting(String objIds[]) throws XDException {
        for(int i=0;i<objIds.length;i++){
        	XDObject xdObject =getXDConnection().getXDObject(objIds[i]);
                XDAttachment attachment=(XDAttachment)xdObject.getMetamodelXDObject();
              attachment.attachToXDObject(_obj);
            }
    }

    public void attachLocal(File file)throws XDException{
    }
    /*
     * Return the xdobject linked with this attachment.
     */
    public XDObject getXDObject(){ return _obj; }

    /**
     * Builds the per-session scratch directory under the application root, e.g.
     * <root>/temp/attachment/<encoded session id>/, creating it and any missing parents on first
     * use. getAttachmentUrl writes image copies here and serves them from the matching web path.
     */
    public static  File getAttachmentWorkingDir(String sessionId) {
    	final String approot = FileHelper.getApplicationRoot();
    	if (Output.Debug) {
    		Output.write(" approot  is "+ approot,5);
    	}
    	String tempdir = approot
    		+File.separator
    		+"temp"
    		+File.separator
    		+"attachment"
    		+File.separator
    		+FileHelper.encodeFileName(sessionId)
    		+File.separator;
        File filetemp = new File(tempdir);
        if (! filetemp.exists() ){
        	if (Output.Debug) {
        		Output.write(" abut to make dirs ",5);
        	}
        	filetemp.mkdirs();
        }
        return filetemp;
    }

    public String getInvokerPage() {
    	return _invokerPage;
    }
    /**
     * Null is stored as no, so getInvokerPage never returns null once this has been called.
     */
    public void setInvokerPage(String invokerPage) {
    	if (invokerPage == null)
			_invokerPage = "no";
		else
			_invokerPage = invokerPage;
    }

    public MultipartRequest getMultiPartRequest() {
    	return _multi;
    }

    public void setMultiPartRequest(MultipartRequest multi) {
    	_multi = multi;
    }

}
