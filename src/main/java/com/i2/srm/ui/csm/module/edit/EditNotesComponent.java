package com.i2.srm.ui.csm.module.edit;

import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.excalibur.NotesComponent;
import com.i2.ui.excalibur.NotesConfigData;
import com.i2.ui.excalibur.NotesModel;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

/** Class EditNotesComponent.
 *
 * DESCRIPTION: Class which overrides the NotesComponent
 * class to perform more specific operations.
 */
public class EditNotesComponent extends NotesComponent {


    /** This method initializes the Component once per request.
     *
     * @param request the PageRequest object
     *
     * @throws ExcaliburException when the model cannot be accessed or
     *     created.
     */
    public void invoke(PageRequest request) throws ExcaliburException {

        // Adds nothing to the superclass per-request setup.
        super.invoke(request);
    }

    /** This method overwrites the method in the superclass.
     *
     * @return  ExcaliburEventHandler The overriden ExcaliburEventHandler
     * class.
     */
    public ExcaliburEventHandler getEventHandler() {

        // Each call returns a new handler bound to this component.
        return new EditNotesEventHandler(this);
    }

    /**{@inheritDoc}*/
    public ExcaliburXMLData getXMLDataSource(
            XMLData xmlData, ExcaliburConfigData configData,
            ExcaliburComponentModel model, String curStateId, PageRequest request)
            throws ExcaliburException {
        try{
            // The config and the model must be the Notes types. A ClassCastException, or any
            // failure while building the data source, is rethrown as ExcaliburException.
            return new EditNotesXMLData(xmlData, (NotesConfigData)configData,
                    (NotesModel)model, curStateId, this, request);
        }
        catch(Exception e) {
            throw new ExcaliburException(e);
        }
    }

}
