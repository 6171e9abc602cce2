/*
 * Lets a user save the criteria of the current search and later list, view, rename, copy, delete
 * and share those saved criteria, which the code calls patterns. drawPatternPage copies each
 * filled-in property of the results form into a SavePatternCriteria and stores it in the session's
 * ModelManager (key "MODEL_MANAGER"). getPatternValues and savePattern later read that stored
 * object back, so the capture step must run first. The get* drawing methods build XML tables
 * through the XMLFactory and publish them on i2Page under keys such as SAVED_SEARCH, SAVE_BAR and
 * SAVED_SEARCH_VALUES. handleEvent sends posted events to rename, delete, save-as or share.
 * Several methods use the _mm field without reloading it, so an earlier call on the same instance
 * must already have set it.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.jasper.api.AppLogic;
import com.i2.explore.jasper.api.JasperException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.HTMLResults;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.searchresults.SearchParams;
import com.i2.srm.ui.csm.xml.XMLButton;
import com.i2.srm.ui.csm.xml.XMLCheckBox;
import com.i2.srm.ui.csm.xml.XMLData;
import com.i2.srm.ui.csm.xml.XMLEditBox;
import com.i2.srm.ui.csm.xml.XMLFactory;
import com.i2.srm.ui.csm.xml.XMLList;
import com.i2.srm.ui.csm.xml.XMLListItem;
import com.i2.srm.ui.csm.xml.XMLRecord;
import com.i2.srm.ui.csm.xml.XMLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Page logic whose methods are called one by one. They share the model manager, the XML factory,
 * the table being built and the captured criteria through instance fields.
 */
public class SavePatternLogic extends AppLogic
{

    /**
     * No Argument Constructor
     */

    public SavePatternLogic ( )
    {
        // In Java, field initializers run right after super() and before the rest of the
        // constructor body. The factory assigned below therefore replaces the null initializer of
        // _xmlFactory rather than being overwritten by it.
        super ( );

        // Build a jasper toolbox to create xml definition
        _xmlFactory = new XMLFactory ( i2Session );
    }

    public void drawPatternPage ( ) throws XDException, JasperException, IOException, Exception
    {
        // Captures the values behind the current search results as a SavePatternCriteria. If the
        // query string carries CURRENT_SCREEN, it becomes _prevScreenId, with 1 as the fallback
        // given to getInt. Otherwise the value left by an earlier call on this instance is used,
        // or 0 on a new one. Only when that id is 2 is anything captured.
        CommonFunc.debug ( "===== In drawPatternPage ==== " );
        _mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
        if (i2Request.QueryString().getString("CURRENT_SCREEN") != null)
        {
            int _subPrevScreenId = 0;
            _subPrevScreenId = i2Request.QueryString().getInt ( "CURRENT_SCREEN", 1 );
            // _prevScreenId is a field, so this screen id is kept for later calls that arrive
            // without CURRENT_SCREEN.
            _prevScreenId = _subPrevScreenId;
        }
        try
        {

            // Criteria are built only when coming from screen 2. For any other screen the stored
            // criteria in the ModelManager are left as they were.
            if ( _prevScreenId == 2 )
            {
                sr = new SavePatternCriteria ( );
                XDForm xForm = null;
                // Takes the results held under index 2, the same number as the screen check above.
                // The form comes from those results, and a null at either step skips the capture.
                HTMLResults resultHtml = _mm.getHTMLResults ( 2 );
                if (resultHtml != null)
                {
                    xForm = resultHtml.getXDForm ( );
                }
                if ( xForm != null )
                {
                    if ( DiscoveryConstants.DEBUG )
                    {
                        CommonFunc.debug ( "seacrh props===" );
                    }

                    sr._class = xForm.getQueryXDClass ( );
                    sr._xdForm = xForm;
                    SearchParams searchParam = _mm.getSearchResultsData ( ).getSearchParams ( );
                    // The parametric map only decides whether values are collected. Its keys are
                    // never read, because the pairs come from the form properties below.
                    _searchParams = searchParam.getParametricNameandValues ( );
                    Iterator iterator = null;
                    if ( _searchParams != null )
                    {
                        iterator = _searchParams.keySet ( ).iterator ( );
                    }
                    ArrayList vc = new ArrayList ( );
                    if ( iterator != null )
                    {

                        XDForm _xForm = null;
                        // The helper form, when present, is read in place of the query form.
                        // sr._xdForm still keeps the query form, which savePattern later hands to
                        // SavePattern.
                        if ( sr._xdForm.getHelperXDForm ( ) != null )
                        {
                            _xForm = sr._xdForm.getHelperXDForm ( );
                        }
                        else
                        {
                            _xForm = sr._xdForm;
                        }

                        if ( _xForm != null )
                        {
                            // Walks every expanded property of the chosen form. getPatternValues
                            // and savePattern rely on each entry being a two-element {label,
                            // value} array.
                            XDFormProperty[] _xdProp = _xForm.getExpandedXDFormProperties ( true );
                            int propLength = _xdProp.length;
                            for ( int ct = 0; ct < propLength; ct++ )
                            {
                                XDFormProperty _prop = _xdProp[ ct ];
                                String _strPropValue = _prop.getStringValue ( );
                                if ( DiscoveryConstants.DEBUG )
                                {
                                    CommonFunc.debug ( "Form Prop Value" + _strPropValue + ":::" + _prop.getLabel ( ) );
                                }
                                // Only properties that have a value set are kept, so blank fields
                                // of the search form are not saved.
                                if ( _prop.isValueSet ( ) )
                                {
                                    if ( DiscoveryConstants.DEBUG )
                                        CommonFunc.debug ( "Form Prop Value" + _strPropValue + ":::" + _prop.getLabel ( ) );
                                    String _strProp = _prop.getLabel ( );
                                    // For example, a property labelled "Colour" holding "Red" is
                                    // stored as {"Colour", "Red"}. Readers later turn this into
                                    // the map entry Colour -> Red.
                                    vc.add ( new String[] { _strProp, _strPropValue });
                                }

                            }
                        }
                        if ( vc != null )
                        {
                            sr._ht = vc;
                        }
                    }
                    // The criteria are stored whenever a form was found, even if no parametric map
                    // existed. In that case sr._ht is not assigned here.
                    _mm.setSavePatternCrit ( sr );

                }

            }
        }
        catch ( Exception e )
        {
            e.printStackTrace ( );
            // The original exception is printed to the console and replaced by a generic
            // DiscoveryException, so callers see only this message.
            throw new DiscoveryException ( "Error Occured while fetching the value" );
        }

    }
    public void loadPatterns ( ) throws XDException, DiscoveryException
    {
        // Sets _mm and _savePattern for later use by getPattern.
        _mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
        _savePattern = new SavePattern ( _mm );
        ArrayList ar = _savePattern.getPattern ( _mm.getUser ( ).getUserName ( ), false, true ); //of GUID
        _savePattern.getGroupSSSForUser ( );//This gives list sss belongs to a group
        // Tries up to four pattern lists in turn, each only if the one before is null or empty.
        // NO_PATTERNS_FOUND is set only when all four come back empty.
        if ( ar == null || ar.size ( ) <= 0 )
        {
            ar = _savePattern.getPrivateOwnPattern ( );
            if ( ar == null || ar.size ( ) <= 0 )
            {
                ar = _savePattern.getIOwnSearchObjId ( );
                if ( ar == null || ar.size ( ) <= 0 )
                {
                    //try for others own obj list
                    ar = _savePattern.getOtherOwnSavePattern ( );
                    if ( ar == null || ar.size ( ) <= 0 )
                    {
                        //no patterns found
                        i2Page.set ( "NO_PATTERNS_FOUND", true );
                    }
                }
            }
        }
    }
    /**
     * For Load screen.
     * 
     * @throws XDException 
     * @throws DiscoveryException 
     * @returns void
     */
    public void getPattern ( ) throws XDException, DiscoveryException
    {
        // Builds the select2 list of saved patterns and the share and save controls. loadPatterns
        // must run first because it sets _mm and _savePattern, which the lines below use. List
        // order: a personal header with the items from getPattern, then a blank line, an I-own
        // header and its items, then a blank line, an others-own header with value "-2" and its
        // items. Each header or blank row appears only when its section has entries.
        _xmlFactory = new XMLFactory ( i2Session );

        //Get the data from DB
        loadPatterns ( );
        // Runs the same query that loadPatterns issued. This result supplies the first section of
        // the list.
        ArrayList vc = _savePattern.getPattern ( _mm.getUser ( ).getUserName ( ), false, true ); //of GUID

        // Create XMLRecord 
        XMLRecord xr = _xmlFactory.newXMLRecord ( );

        // Get any value which needs to be selected
        String selectedSavedSearch = i2Request.Form ( ).getString ( "select2", "-1" );

        ArrayList ar = new ArrayList ( );
        String contentType = null;
        String displayStr = null;

        XMLListItem xItem = null;
        // getGroupSSSForUser is called again before the own-pattern lists are read. Its return
        // value is not used.
        _savePattern.getGroupSSSForUser ( );//This gives list sss
        ArrayList iOwnList = new ArrayList ( );
        iOwnList = _savePattern.getPrivateOwnPattern ( );
        ArrayList iOwnListObjId = _savePattern.getIOwnSearchObjId ( );

        //Draw the Pattern Names Select Box
        String[] patternArray = null;
        for ( int x = 0; x < vc.size ( ); x++ )
        {
            patternArray = ( String[] ) vc.get ( x );
            //dont go for i owned
            if ( patternArray == null || iOwnListObjId == null || patternArray[ 2 ] == null || !iOwnListObjId.contains ( patternArray[ 2 ] ) )
            {
                // Reached for every entry whose object id is absent from the I-own id list.
                // Entries in that list are left out of this first section.
                contentType = i2Locale.Text ( ).getString ( patternArray[ 1 ], "" );
                // Each entry is {name, text key for content type, object id}. For example
                // {"Motors", "K", "42"} shows as "Motors (" + the localized text for K + ")" and
                // posts "42" as its value.
                displayStr = patternArray[ 0 ] + " (" + contentType + ")";
                //Set display and values
                xItem = _xmlFactory.newXMLListItem ( displayStr, patternArray[ 2 ], false );

                //add style for all except personal
                xItem.setIdentifier ( "Indentation" );
                //if previously selected and list changed to shared then select prev selected
                if ( patternArray[ 2 ] != null && patternArray[ 2 ].equals ( selectedSavedSearch ) )
                {
                    // The posted select2 value is matched against each object id, so a redraw
                    // keeps the row the user had picked. The default "-1" matches no pattern id,
                    // only header rows.
                    xItem.setSelected ( );
                }
                ar.add ( xItem );
                contentType = null;
                displayStr = null;
                xItem = null;
            }
        }
        //file in personal owner option if personal is there
        if ( ar.size ( ) > 0 ) //then atleast one pat will be there 
        {
            // Inserted at index 0, ahead of the items already added, and only when that first
            // section has at least one item.
            xItem = _xmlFactory.newXMLListItem ( i2Locale.Text ( ).getString ( "PATTERN_PERSONAL_TXT", " " ), "-1", false ); //pattern ObjId
            ar.add ( 0, xItem );
        }

        // The blank row and the I-own header are added only when the user owns private patterns.
        // Both carry "-1", the same value as the personal header.
        if ( iOwnList.size ( ) > 0 )
        {
            //put separator as personal and then i own else othersown

            xItem = _xmlFactory.newXMLListItem ( " ", "-1", false ); //pattern ObjId
            ar.add ( xItem );
            xItem = _xmlFactory.newXMLListItem ( i2Locale.Text ( ).getString ( "PATTERN_I_OWN_TXT", " " ), "-1", false ); //pattern ObjId
            ar.add ( xItem );
        }
        patternArray = null;
        for ( int x = 0; x < iOwnList.size ( ); x++ )
        {
            patternArray = ( String[] ) iOwnList.get ( x );

            contentType = i2Locale.Text ( ).getString ( patternArray[ 1 ], "" );
            displayStr = patternArray[ 0 ] + " (" + contentType + ")";

            //Set display and values
            xItem = _xmlFactory.newXMLListItem ( displayStr, patternArray[ 2 ], false ); //pattern ObjId
            xItem.setIdentifier ( "Indentation" );
            if ( patternArray[ 2 ] != null && patternArray[ 2 ].equals ( selectedSavedSearch ) )
            {
                xItem.setSelected ( );
            }
            ar.add ( xItem );
            contentType = null;
            displayStr = null;
            xItem = null;
        }
        vc = new ArrayList ( );
        // vc now holds the patterns owned by others. Its size controls the separator and the "-2"
        // header added below.
        vc = _savePattern.getOtherOwnSavePattern ( );
        if ( vc.size ( ) > 0 )
        {
            xItem = _xmlFactory.newXMLListItem ( " ", "-1", false ); //pattern ObjId
            ar.add ( xItem );
            xItem = _xmlFactory.newXMLListItem ( i2Locale.Text ( ).getString ( "PATTERN_OTHER_OWN_TXT", " " ), "-2", false ); //pattern ObjId
            ar.add ( xItem );
        }
        patternArray = null;
        for ( int x = 0; x < vc.size ( ); x++ )
        {
            patternArray = ( String[] ) vc.get ( x );

            contentType = i2Locale.Text ( ).getString ( patternArray[ 1 ], "" );
            displayStr = patternArray[ 0 ] + " (" + contentType + ")";

            //Set display and values
            xItem = _xmlFactory.newXMLListItem ( displayStr, patternArray[ 2 ], false ); //pattern ObjId
            xItem.setIdentifier ( "Indentation" );

            if ( patternArray[ 2 ] != null && patternArray[ 2 ].equals ( selectedSavedSearch ) )
            {
                xItem.setSelected ( );
            }

            ar.add ( xItem );
            contentType = null;
            displayStr = null;
            xItem = null;
        }

        XMLList xList = _xmlFactory.newXMLList ( "select2", "select2", ar );
        // Shows 10 rows at once, so the control is a list box rather than a drop-down.
        xList.setSize ( 10 );
        xList.setIdentifier ( "Indentation" );

        // The two SHOW_SHARE reads use different defaults, true here and false further below. If
        // the flag is unset, the list gets no change handler and no share checkbox is drawn.
        if ( !i2Page.getBoolean ( "SHOW_SHARE", true ) )
        {
            String jsFunc = "JavaScript:changeCriteriaName()";
            xList.setOnItemChange ( jsFunc );
        }
        xr.addAttribute ( xList );

        _xmlTable = _xmlFactory.newXMLTable ( );
        _xmlTable.addItem ( xr );

        boolean checkOn = false;
        // Sharing is on only when the query string has SHARE exactly equal to "ON". Any other
        // value, or none, leaves it off.
        if ( i2Request.QueryString ( ).getString ( "SHARE", "OFF" ).equals ( "ON" ) )
        {
            checkOn = true;
        }

        if ( i2Page.getBoolean ( "SHOW_SHARE", false ) )
        {
            _xmlTable.addItem ( getCheckBox ( checkOn ) );
        }
        // The group list follows whenever SHARE=ON, even if the checkbox itself was not added.
        if ( checkOn )
        {
            getShareBox ( _xmlTable );
        }

        // The table is published now because _xmlTable is replaced below. The page keeps its
        // reference to this table.
        i2Page.set ( "SAVED_SEARCH", _xmlTable );

        //Get the Text Box and corresponding buttons
        if ( i2Page.getBoolean ( "SHOW_TEXT_BOX", false ) )
        {
            // A fresh factory and table are made for the save bar, so its rows stay separate from
            // SAVED_SEARCH.
            _xmlFactory = new XMLFactory ( i2Session );
            _xmlTable = _xmlFactory.newXMLTable ( );

            // Create the Save List Box
            xr = _xmlFactory.newXMLRecord ( );

            // The edit box is filled with the name posted last, so a failed or repeated action
            // does not clear what the user typed.
            XMLEditBox xBox = _xmlFactory.newXMLEditBox ( "newSavePattern", i2Request.Form ( ).getString ( "newSavePattern", "" ) );

            xBox.setSize ( 20 );

            xr.addAttribute ( xBox );

            // Create the Save Button
            XMLButton _xmlButton = _xmlFactory.newXMLButton ( i2Locale.Text ( ).getString ( "BTN_SAVE_AS", "" ), "JavaScript:eventClicked(2104);" );
            // The save-as button posts 2104 and the rename button 2101. These codes match the
            // cases in handleEvent.
            xr.addAttribute ( _xmlButton );

            // Create the Rename Button
            _xmlButton = _xmlFactory.newXMLButton ( i2Locale.Text ( ).getString ( "BTN_RENAME", "" ), "JavaScript:eventClicked(2101);" );
            xr.addAttribute ( _xmlButton );

            _xmlTable.addItem ( xr );

            // Make it available to JSP
            i2Page.set ( "SAVE_BAR", _xmlTable );
        } // end of TEXT_BOX

    }

    /**
     * For Pattern Display
     * 
     * @throws XDException 
     * @returns void
     */
    public void getPatternValues ( ) throws XDException, DiscoveryException
    {
        // Shows the criteria captured by drawPatternPage as one record: a category row from the
        // class label, a view row from the form label, then one row per saved label and value. If
        // no criteria are stored, SAVED_SEARCH_VALUES is not set.
        _xmlFactory = new XMLFactory ( i2Session );
        _mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
        sr = _mm.getSavePatternCrit ( );
        ArrayList vc = new ArrayList ( );

        if ( sr != null )
        {
            vc = sr._ht;
            _searchParams = new HashMap ( );
            for ( int x = 0; x < vc.size ( ); x++ )
            {
                String[] xd = ( String[] ) vc.get ( x );
                if ( DiscoveryConstants.DEBUG )
                {
                    CommonFunc.debug ( "Length++++++===" + xd.length );
                }
                if ( xd.length > 0 )
                {
                    // Pairs are put into a HashMap, so a repeated label keeps only its last value.
                    // The rows below also follow the map's own order, not the capture order.
                    _searchParams.put ( xd[ 0 ], xd[ 1 ] );
                }
            }
            Iterator iterator = null;
            if ( _searchParams != null )
            {
                iterator = _searchParams.keySet ( ).iterator ( );
            }
            XMLRecord xr = _xmlFactory.newXMLRecord ( );

            if ( sr._class != null )
            {
                String _temp = sr._class.getLabel ( );
                XMLData at = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "SAVE_PATTERN_CATEGORY", "" ), _temp, null, null, null );
                xr.addAttribute ( at );
            }

            if ( sr._xdForm != null )
            {
                String _temp = sr._xdForm.getLabel ( );
                XMLData at = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "SAVE_PATTERN_VIEW", "" ), _temp, null, null, null );
                xr.addAttribute ( at );
            }
            // The iterator is never null here, because _searchParams was just given a new map.
            while ( iterator.hasNext ( ) )
            {
                String str = ( String ) iterator.next ( );
                String str1 = ( String ) _searchParams.get ( str );

                XMLData at = _xmlFactory.newXMLData ( str, str1, null, null, null );

                xr.addAttribute ( at );
            }
            _xmlTable = _xmlFactory.newXMLTable ( );
            _xmlTable.addItem ( xr );
            i2Page.set ( "SAVED_SEARCH_VALUES", _xmlTable );
        }
    }

    public void deletePattern ( ) throws XDException, DiscoveryException, Exception
    {
        // select2 carries the object id of the chosen pattern. _mm is not reloaded here, so an
        // earlier call must have set it.
        String trial1 = i2Request.Form ( ).getString ( "select2" );
        //obj id of pattern
        SavePattern spat = new SavePattern ( _mm );
        spat.delete ( _mm.getUser ( ).getUserName ( ), trial1, false );
    }

    public void savePattern ( ) throws XDException, DiscoveryException
    {
        // Stores the criteria captured by drawPatternPage as a new pattern named from the
        // PatternName form field, and shares it with the posted USER_GROUPS when present. Without
        // a stored form it fails at once. Without PatternName it builds the SavePattern but
        // inserts nothing.
        _searchParams = new HashMap ( );
        _mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
        // This local sr hides the field of the same name, so the field keeps its value.
        SavePatternCriteria sr = _mm.getSavePatternCrit ( );
        XDForm _form = sr._xdForm;
        if (_form == null )
        {
            throw new DiscoveryException ("Unable to Save the Serach Criteria");
        }
        ArrayList vc = new ArrayList ( );
        vc = sr._ht;

        for ( int x = 0; x < vc.size ( ); x++ )
        {
            String[] xd = ( String[] ) vc.get ( x );
            if ( xd.length > 0 )
            {
                _searchParams.put ( xd[ 0 ], xd[ 1 ] );
            }
        }

        SavePattern sp = new SavePattern ( _mm, _form, _searchParams );
        sp.setSavePatternCrit ( sr );
        if ( i2Request.Form ( ).get ( "PatternName" ) != null )
        {
            String savePatternName = i2Request.Form ( ).getString ( "PatternName" );
            CommonFunc.debug ( "==== savePatternName ==== " + savePatternName );
            try
            {
                // The insert runs before the group assignment, which reads the pattern's object id
                // from sp afterwards.
                sp.insertPatternValues ( savePatternName, false );
                
                // The raw USER_GROUPS value is passed as an Object. sharePatternAmongGroup, by
                // contrast, splits a string of names into an array.
                if ( i2Request.Form ( ).get ( "USER_GROUPS" ) != null )
                { //to share save pattern list
                    sp.assignToGroup ( ( Object ) i2Request.Form ( ).get ( "USER_GROUPS" ), sp
                            .getSavePatternObjId ( ) );
                }

            }
            catch ( Exception e )
            {
                e.printStackTrace ( );
                // Uses the localized ERR_SAVE_PATTERN text, or a built-in English text if that key
                // gives null. The exception's localized message is appended, and the result goes
                // both on the page and into the thrown DiscoveryException.
                String msg = i2Locale.Text ( ).getString ( "ERR_SAVE_PATTERN" );
                if ( msg == null )
                {
                    msg = "Unable to Save Search Criteria. Reason:";
                }
                i2Page.set ( "ERR_MSG", msg + e.getLocalizedMessage ( ) );
                throw new DiscoveryException ( msg + e.getLocalizedMessage ( ) );
            }
        }
    }



    private XMLRecord getCheckBox ( boolean shareOn ) throws XDException, DiscoveryException
    {
        // Builds the record holding the CHECKSHARESTATUS box and its label. The box is drawn
        // checked when shareOn is true, and its click handler calls sharingStatus() in the page
        // script.
        XMLRecord rec = _xmlFactory.newXMLRecord ( );
        XMLCheckBox attC = _xmlFactory.newXMLCheckBox ( "CHECKSHARESTATUS", "" );
        XMLData attD = _xmlFactory.newXMLData ( "" );

        if ( shareOn )
        {
            attC.setState ( "CHECKED" );
        }

        //set event on check box to redraw the screen
        attC.setOnClick ( "JavaScript:sharingStatus()" );
        // This replaces the empty data item created above, so only the localized share label is
        // added.
        attD = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "LIST_DIALOG_TXT_SHARE_LIST" ) );

        rec.addAttribute ( attC );
        rec.addAttribute ( attD );

        return rec;
    }

    private void getShareBox ( XMLTable table ) throws XDException, DiscoveryException
    {
        // Adds three records to the given table: a "share with" label, a multi-select list of the
        // user's groups, and an empty record after them.
        XMLRecord rec = _xmlFactory.newXMLRecord ( );
        XMLData attD = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "LIST_DIALOG_TXT_SHARE_WITH" ) );
        rec.addAttribute ( attD );
        table.addItem ( rec );

        rec = _xmlFactory.newXMLRecord ( );
        // show list of groups
        XDGroup[] groupList = _mm.getUser ( ).getXDUser ( ).getXDGroups ( );

        ArrayList groupNamesVec = new ArrayList ( );
        for ( int g = 0; g < groupList.length; g++ )
        {
            String thisGroupName = groupList[ g ].getLabel ( );
            // Each group's label serves as both the shown text and the posted value.
            // sharePatternAmongGroup later splits USER_GROUPS on commas to get these labels back.
            groupNamesVec.add ( _xmlFactory.newXMLListItem ( thisGroupName, thisGroupName ) );
        }

        XMLList xmlList = _xmlFactory.newXMLList ( "USER_GROUPS", "USER_GROUPS", groupNamesVec );

        xmlList.setMultipleSelect ( );
        xmlList.setSize ( DiscoveryConstants.LIST_SHARE_DROPDOWN_SIZE );
        rec.addAttribute ( xmlList );

        table.addItem ( rec );

        rec = _xmlFactory.newXMLRecord ( );
        table.addItem ( rec );
    }

    private void processRename ( ) throws XDException, DiscoveryException, Exception
    {
        // Renames the pattern whose object id is posted in select2 to the text in newSavePattern.
        String trial1 = i2Request.Form ( ).getString ( "select2" );
        //obj id of pattern
        String newName = i2Request.Form ( ).getString ( "newSavePattern" );
        // Only a name that is exactly "@" is changed. The Java literal "\\@" is the two characters
        // backslash and @, so "@" becomes \@, while a name like "a@b" passes through unchanged.
        if ( newName.equals ( "@" ) )
        {
            newName = "\\@";
        }
        if ( DiscoveryConstants.DEBUG )
        {
            CommonFunc.debug ( "E ++++++" + trial1 + "*****" + newName );
        }
        SavePattern spat = new SavePattern ( _mm );
        spat.renamePattern ( trial1, newName );
    }

    private void processSaveAs ( ) throws XDException, DiscoveryException, Exception
    {
        // Both fields default to an empty string, so a missing field reaches saveAsPattern as ""
        // rather than null.
        String trial1 = i2Request.Form ( ).getString ( "select2" , "");
        //obj id of pattern
        String newName = i2Request.Form ( ).getString ( "newSavePattern" , "");
        if ( DiscoveryConstants.DEBUG )
        {
            CommonFunc.debug ( "E ++++++" + trial1 + "*****" + newName );
        }
        SavePattern spat = new SavePattern ( _mm );
        spat.saveAsPattern ( trial1, newName );
    }

    public void handleEvent ( ) throws XDException, DiscoveryException, Exception
    {
        // A missing EVENT_TYPE gives 0, which falls to the default branch and does nothing. The
        // codes handled are 2101, 2102, 2104 and 2105.
        int eventType = i2Request.Form ( ).getInt ( "EVENT_TYPE", 0 );

        switch ( eventType )
        {

            case 2101:
                processRename ( );
                // ERR_MSG gets its confirmation text only after the action returns. If the action
                // throws, this line is skipped.
                i2Page.set ( "ERR_MSG", i2Locale.Text ( ).getString ( "SEARCH_CRITERIA_RENAME_TXT", "" ) );
                break;

            case 2102:
                deletePattern ( );
                i2Page.set ( "ERR_MSG", i2Locale.Text ( ).getString ( "SEARCH_CRITERIA_DELETE_TXT", "" ) );
                break;

            case 2104:
                processSaveAs ( );
                i2Page.set ( "ERR_MSG", i2Locale.Text ( ).getString ( "SAVED_SEARCH_PATTERNS_TXT", "" ) );
                break;
	
			case 2105:
				sharePatternAmongGroup();
				i2Page.set ( "ERR_MSG", i2Locale.Text ( ).getString ( "PATTERN_SHARE_MESSAGE", "" ) );
                break;

            default:
                break;
        }

        //ends the switch statement 
    }

    public void sharePatternAmongGroup ( ) throws XDException, DiscoveryException, Exception
	{
		// Replaces the group sharing of the SavePattern held by the ModelManager, not the
		// _savePattern field. It first removes the pattern from all groups, then assigns it to the
		// posted groups.
		_mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
		SavePattern sPattern=_mm.getSavePattern ( );
		String names = i2Request.Form ( ).getString ( "USER_GROUPS" , "") ;
		if(DiscoveryConstants.DEBUG){
			CommonFunc.debug("User Groups Name++++++++++++++"+names);
		}
		// Splits the comma-separated USER_GROUPS value. For example "Buyers,Sales" gives
		// {"Buyers", "Sales"}, and an empty value gives a zero-length array.
		StringTokenizer strToken = new StringTokenizer ( names, "," ) ;
		String[] patternGroupNames = new String[strToken.countTokens()];
		int i = 0;
		while(strToken.hasMoreElements()){
			patternGroupNames[i]=(String)(strToken.nextElement());
			i++;
		}
		// The unassign step always runs. If no group is posted, or the status is null, the pattern
		// ends up in no group at all.
		String status = sPattern.unAssignFromAllGroups(sPattern.getSavePatternObjId());
		if ( status != null && patternGroupNames.length>0)
		{
		 sPattern.assignToGroup((String[])patternGroupNames,sPattern.getSavePatternObjId());	
		}
	}

    public void getPatternFromDatabase() throws XDException, DiscoveryException, Exception
    {
		// Loads the pattern whose object id is posted in select2 and shows its category, view and
		// saved property values under SAVED_SEARCH_VALUES. This is the same key that
		// getPatternValues uses. Nothing happens when select2 is absent.
		_mm = ( ModelManager ) i2Session.get ( "MODEL_MANAGER" );
        String patternObjId = i2Request.Form ( ).getString ( "select2");
        if (patternObjId != null )
		{
	    SavePattern sPattern = new SavePattern ( _mm );
		//obj id of pattern
		//load pattern data
		sPattern.load ( patternObjId, false, _mm );
		//get details
		String savePatternClassName = sPattern.getClassName ( );
        // Display the Class Label instead of Class Name
        if ( DiscoveryConstants.SHOW_DISPLAY_LABEL )
        {
            // When SHOW_DISPLAY_LABEL is set, the category row shows the class label instead of
            // the class name.
            savePatternClassName = sPattern.getClassLabel ( );
        }
        String viewName = sPattern.getViewName ( );
        
	  	
	    HashMap propValues = sPattern.getPropValues ( );

	    XMLData at = null;
	    // Uses the factory made in the constructor or last rebuilt by another method. No new
	    // factory is created here.
	    XMLRecord xr = _xmlFactory.newXMLRecord ( );
	    if ( savePatternClassName != null )
	    {
		at = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "SAVE_PATTERN_CATEGORY", "" ), savePatternClassName, null, null, null );
		xr.addAttribute ( at );
	    }
	    if ( viewName != null )
	    {
		at = _xmlFactory.newXMLData ( i2Locale.Text ( ).getString ( "SAVE_PATTERN_VIEW", "" ), viewName, null, null, null );
		xr.addAttribute ( at );
	    }
	   
	    // Rows follow the HashMap's own key order, so their order is not fixed.
	    Iterator iterator = propValues.keySet ( ).iterator ( );
	    
	    String _strValue = null;
	    String _strKey = null;
	    
	    while (iterator.hasNext ( ) )
	    {
		_strKey = ( String ) iterator.next ( );
		_strValue = ( String ) propValues.get ( _strKey );

		at = _xmlFactory.newXMLData ( _strKey, _strValue, null, null, null );
		xr.addAttribute ( at );
	    }
		_xmlTable = _xmlFactory.newXMLTable ( );
		_xmlTable.addItem ( xr );
		i2Page.set ( "SAVED_SEARCH_VALUES", _xmlTable );

	}    

    }

    public void getPatternNamesForUser() throws XDException, DiscoveryException, Exception
    {
    	// Publishes the names (element 0) of the patterns returned by getPattern as PATTERN_NAMES.
    	// The key is set only when at least one pattern is found, and _mm must already be set.
    	SavePattern sv = new SavePattern ( _mm );
        ArrayList vc = sv.getPattern ( _mm.getUser ( ).getUserName ( ), false, true ); //of GUID
      if(vc.size()>0){
      	ArrayList patternNameForUsers = new ArrayList();
      	String[] patternArray = null;
      	for ( int x = 0; x < vc.size ( ); x++ )
        {
        	patternArray = ( String[] ) vc.get ( x );
        	patternNameForUsers.add(patternArray[0]);
        }
        if(patternNameForUsers.size()>0){
        	i2Page.set ( "PATTERN_NAMES", patternNameForUsers );
        }
      }
    	
    }

    //private variables
    private ModelManager _mm = null;
    /**
     * Holds the table most recently built. Each drawing method replaces it before publishing, so
     * it carries no content from one method to the next.
     */
    private XMLTable _xmlTable;

    /**
     * The criteria captured by drawPatternPage or read back by getPatternValues, with the form's
     * class, the form, and the {label, value} pairs.
     */
    private SavePatternCriteria sr;
    private HashMap _searchParams;
    /**
     * Kept across calls, so drawPatternPage reuses the last screen id when the request gives none.
     */
    private int _prevScreenId;

    // The xmlFactory object
    private XMLFactory _xmlFactory = null;

    /**
     * Set by loadPatterns and read by getPattern. It is null until loadPatterns has run on this
     * instance.
     */
    private SavePattern _savePattern = null;

}
