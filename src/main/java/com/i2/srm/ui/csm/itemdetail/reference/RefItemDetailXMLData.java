/*
 * Writes the reference item's header as XML: a HeaderItemInfo element holding one empty Property
 * element for each displayable, non-picture property of the header item's expanded form, with
 * attributes from getPropertyAttributes. ReferenceFactory.getXMLDataSource creates it once per
 * factory; toXML only delegates to the base class, and header buttons add nothing.
 */
package com.i2.srm.ui.csm.itemdetail.reference;

import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.HrefCollection;
import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailXMLData;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RefItemDetailXMLData extends ItemDetailXMLData
{

    /** Creates a new instance of RefItemDetailXMLData */
    public RefItemDetailXMLData(ExcaliburConfigData configData, ExcaliburComponentModel model, ItemDetailComponent handler, PageRequest request, String stateId) {
        super(configData, model, handler, request, stateId);
    }

    /** toXML method */
    public void toXML(XMLData xmlData) throws Exception {
        super.toXML(xmlData);
    }

    /** addHeaderData method */
    protected void addHeaderData(XMLData data) {
        // The opening HeaderItemInfo tag gets this empty table; the variable is then reassigned
        // for each property.
        Hashtable attributes = new Hashtable();

        data.addStartTag("HeaderItemInfo", attributes);

        // The ModelManager supplies the href collection that decides which form properties are
        // passed as href properties.
        ModelManager mm = model.getModelManager();

        try {
            XDItem item = model.getHeaderItem();
            // The index i given to getPropertyAttributes is the position in this full array, so
            // skipped properties leave gaps: if only properties 0 and 2 are shown, indices 0 and 2
            // are passed.
            XDFormProperty[] props = item.getXDForm().getExpandedXDFormProperties(false);
            HrefCollection hrefColl = mm.getHrefCollection();
            List hrefProperties = new ArrayList();

            // The href properties for the header item's form are computed once and passed to every
            // getPropertyAttributes call.
            hrefProperties = hrefColl.getValidHrefProperty(item.getXDForm());

            for (int i = 0; i < props.length; i++) {
                XDFormProperty prop = props[i];

                if (!prop.isPicture() && this.isDisplay(prop)) {
                    attributes = this.getPropertyAttributes(prop, i, item, hrefProperties);
                    data.addStartTag("Property", attributes);
                    data.addEndTag("Property");
                }
            }

            // This is reached only when every property succeeds; an earlier exception closes
            // HeaderItemInfo in the catch block.
            data.addEndTag("HeaderItemInfo");
        }
        catch (Exception e) {
            // Closing the tag here keeps the XML balanced, and Property elements written before
            // the exception stay inside it; a null header item also lands here through the
            // NullPointerException from item.getXDForm.
            data.addEndTag("HeaderItemInfo");
            e.printStackTrace();
        }
    }

    /** addHeaderButtonData method */
    protected void addHeaderButtonData(XMLData data) {

    }

}
