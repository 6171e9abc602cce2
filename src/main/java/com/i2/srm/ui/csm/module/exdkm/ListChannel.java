/*
 * Writes the user's lists into the page XML data for the navigation bar, as a Lists element
 * holding one empty List element per list, with the item data carried as attributes. The
 * ModelManager and locale are read through SessionUtils. Lists are sorted through the ListManager
 * and cut to the channel's batch size. Any failure, while reading the session objects or while
 * building the data, is rethrown as a ChannelException carrying only the message.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.SessionBuiltin;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.module.lists.List;
import com.i2.srm.ui.csm.module.lists.ListManager;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.srm.ChannelException;
import com.i2.ui.excalibur.srm.ChannelHandler;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * Build the Lists nodes for the NavigationBar.xml
 *
 */
public class ListChannel extends ChannelHandler {
    @Override
    public void invoke(PageRequest req) throws ChannelException {
        XMLData xmlData = req.getXMLData();
        HttpServletRequest request = req.getServletRequest();
        Hashtable attrs = new Hashtable();

        // try and get the model manager
        ModelManager mm = null;
        SessionBuiltin i2Session = null;
        LocaleBuiltin i2Locale = null;

        try {
            mm = SessionUtils.getModelManager(request);
            i2Session = SessionUtils.getI2Session(request);
            i2Locale = SessionUtils.getI2Locale(request);
        } catch (Exception e) {
            throw new ChannelException(e.getLocalizedMessage());
        }

        // Now populate the list objects to display in the navbar list channel.
        try {
            ArrayList myLists;
            ListManager listMan = mm.getListManager(i2Locale);

            myLists = listMan.getAllLists(i2Locale, false);
            List myList;
            // The Lists element carries this list details link as submitURL, shared by every list
            // under it.
            String listDetailsPage = SessionUtils.createJasperLink(request, req.getServletResponse(), DiscoveryConstants.LIST_DETAILS_TEMPLATE);

            // A null result writes nothing, not even an empty Lists element. An empty result
            // writes a Lists element with no children.
            if (myLists != null) {
                attrs.clear();
                attrs.put("submitURL", listDetailsPage);
                xmlData.addStartTag("Lists", attrs);
                // sort the lists according to list name
                listMan.sortLists(i2Locale, myLists, "LIST_NAME", "DES");
                int listcount = myLists.size();
                int persBatchSize = getChannelData().getBatchSize();
                // Only the first displayRows sorted lists are shown, the smaller of the count and
                // the batch size. For example, 12 lists with a batch of 5 show 5, and 3 lists with
                // a batch of 5 show 3.
                int displayRows = (persBatchSize > listcount) ? listcount : persBatchSize;
                for (int k = 0; k < displayRows; k++) {
                    attrs.clear();
                    myList = (List) myLists.get(k);
                    String listDisplayName = myList._name;

                    // temporary lists get a localized display name
                    if (listDisplayName.indexOf(DiscoveryConstants.TEMPORARY_LIST_PREFIX) >= 0) {
                        listDisplayName = i2Locale.Text().getString("TEMPORARY_LIST", myList._name);
                    }

                    attrs.put("name", listDisplayName);
                    XDItem listObject = myList.getFetchedListObject(i2Locale);
                    String listObjId = null;
                    if (listObject != null) {
                        listObjId = listObject.getObjectID();
                    }
                    // listObjId is left off when the list has no fetched object or the object has
                    // no id.
                    if (listObjId != null) {
                        attrs.put("listObjId", listObjId);
                    }
                    // Note: myList._typeObj may be null
                    String type = "";

                    if (myList._typeObj != null) {
                        type = myList._typeObj.getDisplayString(i2Locale);
                    }

                    attrs.put("type", type);
                    // modified falls back to the creation date. Hashtable rejects null values, so
                    // a list with neither date ends the channel in a ChannelException.
                    String mdate = myList._modifiedDate;
                    if (mdate == null) {
                        mdate = myList._createDate;
                    }
                    attrs.put("modified", mdate);

                    xmlData.addStartTag("List", attrs);
                    xmlData.addEndTag("List");
                }
                xmlData.addEndTag("Lists");
            }

        } catch (Exception ep) {
            // Failures are printed and surface as a ChannelException, as above.
            ep.printStackTrace();
            throw new ChannelException(ep.getLocalizedMessage());
        }

    }
}
