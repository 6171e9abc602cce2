package com.i2.srm.ui.csm.module.edit;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItemSet;

/**
 * This class extends ItemEditModel
 *
 */
public class ItemCreateModel extends ItemEditModel {

    // Keeps track of the current step user is working on in wizard.
    private int _currentStep = 1;

    // Constants for the wizard steps
    protected static final int MAX_STEPS = 3;
    /**
     * Steps are 1-based and consecutive; MAX_STEPS equals FINISH_STEP, and setCurrentStep keeps
     * values between ITEM_INFO_STEP and FINISH_STEP.
     */
    protected static final int ITEM_INFO_STEP = 1;
    protected static final int ITEM_SPEC_STEP = 2;
    protected static final int FINISH_STEP = 3;

    /**
     * Constructor for model to be used for create workflow
     * @param conn              connection to XD Server
     * @param itemSet           xditemset
     * @param specItemSet       xditemset used for specification
     * @param returnHandler     returnHandler for model
     * @param cancelURL         cancelURL for Cancel button; takes user back to displayed
     *                          view when they started.
     * @param stateId           stateId of the editComponent
     * @param page              the error page
     * @exception               Exception while initializing the model
     */
    public ItemCreateModel(XDConnection conn, XDItemSet itemSet,
                           XDItemSet specItemSet, String returnHandler,
                           String cancelURL, String stateId, String page) throws
            XDException {
        super(conn, itemSet, specItemSet, returnHandler, cancelURL,
              stateId, page);
        // Only this constructor sets the step explicitly; the others rely on the field
        // initializer, which is also 1.
        setCurrentStep(ITEM_INFO_STEP);
    }

    /**
     * This Constructor is to be used by Item Create Component for the first
     * time.
     *
     * @param conn connection to XD Server
     * @param itemSet xditemset
     * @param returnHandler handler to return to after editing
     * @param cancelURL cancelURL for Cancel button; takes user back to
     * displayed view when they started.
     * @param state stateId for the model
     * @param page the error page
     * @exception exception while initializing the model
     */
    public ItemCreateModel(XDConnection conn, XDItemSet itemSet,
                           String returnHandler, String cancelURL, String state,
                           String page) throws XDException {
        super(conn, itemSet, returnHandler, cancelURL, state, page);
    }

    /**
     * This constructor is used when the editModel is being set up.
     *
     * @param xdConnection xdConnection to XD
     * @param state  stateId for the edit model
     * @param page  the error page.
     */
    public ItemCreateModel(XDConnection xdConnection,
                                          String state, String page) {
        super(xdConnection, state, page);
    }

    /**
     * Get the current step user is working on
     * @return the current step user is working on
     */
    public int getCurrentStep() {
        return _currentStep;
    }

    /**
     * Set the current step user is working on, clamped to the wizard's steps
     * @param _step The current step user is working on
     */
    public void setCurrentStep(int _step) {
        // Out-of-range values are clamped rather than rejected, e.g. 0 becomes 1 and 5 becomes 3.
        if (_step < ITEM_INFO_STEP) {
            _currentStep = ITEM_INFO_STEP;
        } else if (_step > FINISH_STEP) {
            _currentStep = FINISH_STEP;
        } else {
            _currentStep = _step;
        }
    }
}
