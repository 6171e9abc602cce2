package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.NotesConfigData;
import com.i2.ui.excalibur.NotesModel;
import com.i2.ui.excalibur.NotesXMLData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * This class is for the XML data settings of EditNotesComponent
 *
 */
public class EditNotesXMLData extends NotesXMLData {

    protected XMLData _data = null;
    protected NotesModel _model = null;
    protected String _stateId = null;
    protected String _handlerName = null;
    protected NotesConfigData _configData = null;

    /**
     * Constructor.
     *
     * @param data
     *            data to be displayed
     * @param configData
     *            configuration data
     * @param model
     *            model for this handler
     * @param stateId
     *            model's stateId
     * @param handler
     *            handler interpreting XML data
     * @param request
     *            request object
     */
    public EditNotesXMLData(XMLData data, NotesConfigData configData,
            NotesModel model, String stateId, EditNotesComponent handler,
            PageRequest request) throws Exception {

        // The same arguments go to the superclass first; the copies below are this class's own,
        // and toXML reads _model from here.
        super(data, configData, model, stateId, handler, request);

        // handler must not be null, because its component name is read here.
        _handlerName = handler.getComponentName();
        _stateId = stateId;
        _model = model;
        _data = data;
        _configData = configData;
    }

    /**
     * Appends xml data of the handler into the XMLData passed.
     *
     * @param xmlData
     *            the data into which the model info is to be entered
     */
    @Override
    public void toXML(XMLData xmlData) throws Exception {
        // The superclass output is written first, so the InvokerPage element follows it.
        super.toXML(xmlData);

        Hashtable attr = new Hashtable();
        // Hashtable rejects null values, so getCancelURL must return a non-null URL or this
        // throws.
        attr.put("page", _model.getCancelURL());
        xmlData.addStartTag("InvokerPage", attr);
        xmlData.addEndTag("InvokerPage");
    }
}
