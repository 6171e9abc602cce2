package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDException;
import com.i2.ui.excalibur.ExcaliburComponent;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.Hashtable;

/**
 * This class receives an ItemEditModel and converts the instance data in
 * the model to XML data by appending to a supplied XMLData object
 *
 */
public class ItemCreateXMLData extends ItemEditXMLData {

    public static final String T_STEP = "Steps";

    /**
     * This field is set only by the first constructor; addStep reads it, so toXML needs an object
     * built that way.
     */
    protected ItemCreateModel _model = null;


    /**
     * Constructor for ItemCreateXMLData. Constructs object to interpret an
     * ItemEditModel and create or modify an XMLData object accordingly.
     * @param data      XMLData object
     * @param model     the ItemEditModel
     * @param stateId   the model's stateId
     * @param handler   the ItemEditComponent that will receive rendering of
     *                  the ItemEditModel
     * @param request   the request object
     */
    public ItemCreateXMLData(XMLData data, ItemEditModel model, String stateId,
                             ItemEditComponent handler, PageRequest request) throws
            Exception {
        super(data, model, stateId, handler, request);
        // This throws ClassCastException unless the model is an ItemCreateModel.
        _model = (ItemCreateModel) model;
    }


    /**
     * Constructor for ItemCreateXMLData.
     * @param component the excalibur component
     * @param request The PageRequest object
     */
    public ItemCreateXMLData(ExcaliburComponent component,
                             PageRequest request) {
        super(component, request);
    }


    /**
     * Creates XMLData from the model
     * @param data XMLData object
     */
    @Override
    public void toXML(XMLData data) throws Exception {
        // The Steps element is written before the superclass output, so it comes first.
        addStep(data);

        super.toXML(data);
    }

    /**
     * Adds the step to the XML document
     * @param data XMLData object
     */
    protected void addStep(XMLData data) throws XDException {
        Hashtable attrs = null;
        int step = _model.getCurrentStep();
        attrs = new Hashtable();
        // The step becomes a decimal string, e.g. 2 gives "2". Hashtable rejects null, so
        // getItemType must not return null.
        attrs.put("stepId", step + "");
        attrs.put("itemType", _model.getItemType());
        data.addStartTag(T_STEP, attrs);
        data.addEndTag(T_STEP);
    }


}
