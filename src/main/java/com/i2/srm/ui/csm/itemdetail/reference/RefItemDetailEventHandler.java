/*
 * Handles item-detail events for reference items and builds their model: a header item read from
 * the item server plus a tab bar whose active tab fills the body. The protected overrides supply
 * these parts. createModel builds a RefItemDetailModel from the saved XD connection and the
 * session ModelManager and stores it on the component. initHeaderItem queries the item named by
 * the model's header object id through a form picked by item type. initModelForTabBar installs
 * seven fixed tabs plus configured extra ones and runs the chosen tab; later noop events rerun
 * only the active tab, and unknown events go to the base class.
 */
package com.i2.srm.ui.csm.itemdetail.reference;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.ui.csm.common.CommonUtils;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.itemdetail.ItemDetailComponent;
import com.i2.srm.ui.csm.itemdetail.ItemDetailEventHandler;
import com.i2.srm.ui.csm.itemdetail.ItemDetailModel;
import com.i2.srm.ui.csm.itemdetail.ItemType;
import com.i2.srm.ui.csm.itemdetail.Tab;
import com.i2.srm.ui.csm.itemdetail.TabBar;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.Alert;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.Alternate;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.Attachment;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.LifeCycle;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.ManufacturerParts;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.Note;
import com.i2.srm.ui.csm.itemdetail.reference.tabs.Specification;
import com.i2.srm.ui.csm.module.exdkm.SessionUtils;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburUtil;
import com.i2.ui.utils.UIHelper;
import com.i2.webdriver.rwadmin.pages.PageRequest;

import java.util.StringTokenizer;

public class RefItemDetailEventHandler extends ItemDetailEventHandler
{

    /** Creates a new instance of RefItemDetailEventHandler */
    public RefItemDetailEventHandler(ItemDetailComponent handler) {
        super(handler);
    }

    /** handleEvent method */
    public ExcaliburComponentModel handleEvent(String event, String curStateId, PageRequest request) throws ExcaliburException {
        ExcaliburComponentModel model = null;

        // A null or empty event is treated as noop, so a plain request refreshes the current tab
        // without rebuilding the model.
        if (event == null || "".equals(event)) {
            event = "noop";
        }

        try {

            // load rebuilds the whole model, header and tab bar included, through doInitModel.
            if ("load".equals(event)) {
                model = this.doInitModel(curStateId, request);
            }
            else if (event.equals("noop")) {
                // noop reuses the model stored for this state and reruns only the active tab's
                // handler on it; this needs a tab bar with an active tab, as initModelForTabBar
                // leaves it.
                model = this.getModel(curStateId, request);
                ItemDetailModel model1 = (ItemDetailModel) model;
                model1.getTabBar().getActiveTab().getTabHandler().execute(request, model1); // Refresh model for tab, don't touch header and tabbar
            }
            else {
                // Any other event name is delegated unchanged to
                // ItemDetailEventHandler.handleEvent.
                model = super.handleEvent(event, curStateId, request);
            }

        }
        catch (Exception e) {
            // Any exception, checked or runtime, is wrapped in an ExcaliburException that keeps
            // the original as cause and prefixes its message with the method name.
            throw new ExcaliburException(e, "RefItemDetailEventHandler.handleEvent() : "
                    + e.getLocalizedMessage());
        }

        return model;
    }

    /** initHeaderItem method */
    protected void initHeaderItem(String curStateId, PageRequest request) {
        // The cast needs the stored model to be a RefItemDetailModel, the type createModel below
        // builds.
        RefItemDetailModel model = (RefItemDetailModel) this.getModel(curStateId, request);
        ModelManager mm = model.getModelManager();
        XDConnection conn = model.getXDConnection();

        // ### form name and class name
        String formIdentifier = this.getFormIdentifier(model);
        // Both identifiers depend only on the item type: ED_COMMERCE_ITEM picks the VIP form and
        // class, any other type the MIL pair.
        String clsIdentifier = this.getClassIdentifier(model);

        DiscoverySystemConfig dsc = mm.getDiscoverySystemConfigurations();
        DiscoveryClasses dc = mm.getDiscoveryClasses();

        XDForm form = null;

        try {
            // The class identifier is resolved to an XDClass on this connection, then the form
            // alias is mapped to the form name configured for that class.
            XDClass xdcls = dc.getXDClass(conn, clsIdentifier);

            String formName = dsc.getConfigNameByAlias(formIdentifier, xdcls);
            form = xdcls.getXDFormByName(formName, CommonUtils.getXDFormOptions(conn));

            // ### initialize item of item detail
            String objId = model.getHeaderItemObjId();
            // The query is restricted to the header object id, and the first item of the result,
            // index 0, becomes the header item.
            form.setObjectIDProperty(objId);

            XDItemSet itemSet = form.getXDItemSet();

            itemSet.executeQuery();

            XDItem headerItem = itemSet.getXDItem(0);

            // On XDException or DiscoveryException the method returns without setting the header
            // item.
            model.setHeaderItem(headerItem);
        }
        catch (XDException e) {
        }
        catch (DiscoveryException e) {
        }
    }

    protected void initModelForTabBar(String curStateId, PageRequest request) {
        // A new tab bar is built each time this runs and replaces any earlier one on the model.
        ItemDetailModel model = this.getModel(curStateId, request);

        TabBar tabBar = new TabBar(6);
        this.buildTabBar(tabBar);
        model.setTabBar(tabBar);

        // The TAB_NAME request parameter selects the active tab; null or empty falls back to
        // Specification.
        String tabName = ExcaliburUtil.getParameter(request, "TAB_NAME");

        if ((tabName == null) || ("".equals(tabName))) {
            tabName = "Specification";
        }

        Tab tab = tabBar.getTabByName(tabName);

        tabBar.setActiveTab(tab);

        // The chosen tab's handler runs once here to fill the model for that tab; noop events
        // rerun it later.
        tab.getTabHandler().execute(request, model);
    }

    private void buildTabBar(TabBar tabBar) {
        // Seven fixed tabs are added in this order; the first is built with the name
        // Specification, the same value initModelForTabBar uses when TAB_NAME is absent.
        Tab specTab = new Specification("Specification");
        tabBar.add(specTab);

        Tab lcmTab = new LifeCycle("LCM");
        tabBar.add(lcmTab);

        Tab alertsTab = new Alert("Alerts");
        tabBar.add(alertsTab);

        Tab noteTab = new Note("Notes");
        tabBar.add(noteTab);

        Tab attachmentTab = new Attachment("Attachments");
        tabBar.add(attachmentTab);

        Tab miTab = new ManufacturerParts("ManufacturerItem");
        tabBar.add(miTab);

        Tab altTab = new Alternate("Alternates");
        tabBar.add(altTab);

        try {
            // Extra tabs come after the seven fixed ones. An ExcaliburException from them is
            // ignored, so the fixed tabs remain, and any extra tabs added before the failing entry
            // also stay.
            this.addMiscTab(tabBar);
        }
        catch (ExcaliburException e) {
            // Add the tabs, irrespective of the status of miscelleaneous tabs
        }
    }

    /**
     * Adds the extra tabs whose class names are configured as a comma separated list.
     */
    public void addMiscTab(TabBar tabBar) throws ExcaliburException {
        try {
            // The cast needs the component's config source to be a RefItemDetailConfigData, the
            // type ReferenceFactory.getConfigData creates.
            RefItemDetailConfigData config = (RefItemDetailConfigData) ((ItemDetailComponent) _handler).getConfigDataSource();
            String tabHandlers = config.getExtraTabClassNames();
            // Entries are split on commas and trimmed, so "a.B, c.D" yields a.B and c.D, and an
            // entry equal to undefined is skipped. A null setting makes the tokenizer throw, which
            // the last catch absorbs, so no extra tab is added.
            StringTokenizer st = new StringTokenizer(tabHandlers, ","); // $NON-NLS-1$
            String tokens = null;

            while (st.hasMoreTokens()) {
                tokens = st.nextToken();
                tokens = tokens.trim();

                if ("undefined".equals(tokens)) {
                    continue;
                }

                // Each entry must name a class with a public no-argument constructor that extends
                // Tab. A missing class, failed instantiation or access error is rethrown as
                // ExcaliburException and stops the loop at that entry. A class that is not a Tab
                // fails the cast and reaches the last catch, which also stops the loop but reports
                // nothing.
                Class userClass = Class.forName(tokens);
                Object userClassObj = userClass.newInstance();
                tabBar.add((Tab) userClassObj);
            }
        }
        catch (ClassNotFoundException ce) {
            // Rethrow the exception
            throw new ExcaliburException(ce, "com.i2.ui.excalibur.LoginComponent.executeHandlers() : "
                    + ce.getLocalizedMessage());
        }
        catch (InstantiationException ie) {
            // Rethrow the exception
            throw new ExcaliburException(ie, "com.i2.ui.excalibur.LoginComponent.executeHandlers() : "
                    + ie.getLocalizedMessage());
        }
        catch (IllegalAccessException ia) {
            // Rethrow the exception
            throw new ExcaliburException(ia, "com.i2.ui.excalibur.LoginComponent.executeHandlers() : "
                    + ia.getLocalizedMessage());
        }
        catch (Exception e) {
            // Don't do any thing
            // Dont add tab if any other error occured
        }
    }

    /** createModel method */
    protected ItemDetailModel createModel(String curStateId, PageRequest request) {
        RefItemDetailModel model = null;
        XDConnection conn = null;
        ModelManager mm = null;

        // If either the saved XD connection or the session ModelManager cannot be fetched, no
        // model is built and null is returned.
        try {
            conn = UIHelper.getSavedXDConnection(request);
            mm = SessionUtils.getModelManager(request.getServletRequest());
        }
        catch (Exception e) {
            return null;
        }

        // The page comes from the component-scoped request parameter page, and the item type from
        // the component's factory; the model keeps the type for getFormIdentifier and
        // getClassIdentifier.
        String page = ExcaliburUtil.getParameter(request, _handler, "page");
        ItemDetailComponent handler = (ItemDetailComponent) _handler;
        ItemType type = handler.getFactory().getItemType();

        model = new RefItemDetailModel(conn, curStateId, page, type);
        // The ModelManager must be set before initHeaderItem runs, since that method reads
        // discovery configuration and classes from it.
        model.setModelManager(mm);

        try {
            // Stores the model on the component under curStateId; on XDException the model is
            // still returned.
            handler.setModel(curStateId, request, model);
        }
        catch (XDException e) {
        }


        return model;
    }

    /** handlRedirectEvents method */
    public boolean handlRedirectEvents(String event, String curStateId, PageRequest request) throws Exception {
        // Always false for reference items, whatever the event.
        return false;
    }

    /**
     * Example: an ED_COMMERCE_ITEM model gives CSM_CONFIG_ITEM_DETAIL_VIP, any other type gives
     * CSM_CONFIG_ITEM_DETAIL_MIL; the item type must not be null, since equals is called on it.
     */
    private String getFormIdentifier(RefItemDetailModel model) {
        String VIP_FORM_IDF = "CSM_CONFIG_ITEM_DETAIL_VIP"; // $NON-NLS-1$
        String MIL_FORM_IDF = "CSM_CONFIG_ITEM_DETAIL_MIL"; // $NON-NLS-1$

        // ### determine item type to figure out form name
        if (model.getItemType().equals(ItemType.ED_COMMERCE_ITEM)) {
            return VIP_FORM_IDF;
        }

        return MIL_FORM_IDF;
    }

    /**
     * Uses the same type test as getFormIdentifier, so form and class always come from the same
     * VIP or MIL pair.
     */
    private String getClassIdentifier(RefItemDetailModel model) {
        String VIP_CLASS_IDF = "CSM_CLASS_VIP"; // $NON-NLS-1$
        String MIL_CLASS_IDF = "CSM_CLASS_MIL"; // $NON-NLS-1$

        if (model.getItemType().equals(ItemType.ED_COMMERCE_ITEM)) {
            return VIP_CLASS_IDF;
        }

        return MIL_CLASS_IDF;
    }

}
