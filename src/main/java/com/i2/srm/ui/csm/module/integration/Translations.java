/*
 * Loads the rows of a configured translations form for one application, once, when the object is
 * built, and answers lookups that map XML tags, column names and Explore form properties onto each
 * other. The constructor calls loadTranslations, which reads the ignore and pass-through flags
 * from the Setup for the connection's database. Unless translations are ignored, it then queries
 * the form and fills _translations with one TranslationEntry per returned row. The tag, column and
 * form-property lookups scan that array linearly; when translations are ignored they answer from
 * the input alone, and when nothing matches the pass-through flag turns the empty answer into a
 * default built from the input. translateXMLAttributeToIndexes matches a message attribute's
 * database labels against form properties without consulting the table, and except for
 * fetchMatchingTE the lookups return null rather than an empty list when nothing is found.
 */
package com.i2.srm.ui.csm.module.integration;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDGroup;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDProperty;
import com.i2.explore.xdapi.XDUser;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.ui.csm.common.DiscoveryClasses;
import com.i2.srm.ui.csm.common.DiscoveryConstants;
import com.i2.srm.ui.csm.common.DiscoveryException;
import com.i2.srm.ui.csm.common.DiscoverySystemConfig;
import com.i2.srm.ui.csm.module.misc.CommonFunc;
import com.i2.srm.ui.csm.module.misc.ModelManager;
import com.i2.srm.ui.csm.module.misc.User;

import java.util.ArrayList;
import java.util.Iterator;

// ----------
/**
 * Holds the entries of the Translations class for an application and
 * translates between XML tags, column names and form properties.
 */
public class Translations
{
    /**
     * Used only to obtain the database label that selects the Setup in loadTranslations; the
     * translations class itself is looked up through the ModelManager's connection.
     */
    private XDConnection _connection;
    /**
     * Source of the setup, class labels, system configuration forms, property references and
     * current user that loadTranslations needs, so it must be set before loadTranslations runs.
     */
    private ModelManager _mm = null;
    /**
     * When true, loadTranslations returns before allocating _translations, and each lookup tests
     * this flag before it touches the array, so a null array is never read.
     */
    private boolean _ignoreTranslations = false;
    /**
     * Applies only when a lookup found no matching entry: instead of null it returns the input
     * tag, column name or label, or false for the required and key checks.
     */
    private boolean _passThroughTranslations = false;
    /**
     * Starts true and is tested together with _ignoreTranslations; when false, the lookups take
     * the same shortcut as in ignore mode, and the index lookups return null.
     */
    private boolean _isAvailable = true;

    /**
     * Array that represents the translation class entry objects
     */
    public TranslationEntry[] _translations;

    //----------
    /**
     * Constructor. Will load the translations available in Translation class
     * into memory. Reads the data from the Translation class.
     *
     * @param mm a reference to the ModelManager
     * @param connect Connection to the Explore Server.
     * @param appName name of the application
     * @param appID id of the application
     *
     * @throws DiscoveryException
     */
    public Translations(ModelManager mm, XDConnection connect, String appName, String appID) throws DiscoveryException, Exception
    {
        // Both fields are assigned before loadTranslations, which reads them to find the setup and
        // the translations class.
        _mm = mm;
        _connection = connect;
        // populate the translations
        loadTranslations(appName, appID);
    }

    //----------
    /**
     * Reads the data from the configuration Translations class per application and populates
     * the translations for the application specified
     *
     * @throws DiscoveryException
     */
    private void loadTranslations(String appName, String appID) throws DiscoveryException, Exception
    {
        // Only XDException is caught and wrapped here; the DiscoveryExceptions thrown for missing
        // configuration pass through unchanged and abort construction.
        try
        {
            if (appName == null)
            {
                throw new DiscoveryException("Application Name is Null");
            }
            // A missing setup is tolerated: both flags keep their default false, so translations
            // are loaded and lookups without a match return null.
            Setup setup = _mm.getSetup(_connection.getDBLabel());
            if(setup != null)
            {
                _ignoreTranslations = setup.isIgnoreTranslation(appName, appID);
                _passThroughTranslations = setup.isPassThroughTranslation(appName, appID);
            }
            else
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : setup class not found");
            }
            // Returning here leaves _translations null; that is safe only because every lookup
            // checks _ignoreTranslations first.
            if(_ignoreTranslations)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : Translations are to be IGNORED for appName " + appName + " appID " + appID);
                return;
            }

            DiscoveryClasses discClasses = _mm.getDiscoveryClasses();
            // The class label comes from the DiscoveryClasses mapping for the translations key,
            // and the form is then found by alias within that class in the system configuration;
            // if there is no configuration, the form is null and the exception below is thrown.
            String transClassName = discClasses.getClassLabel("CSM_CLASS_TRANSLATIONS");
            XDClass transClass = null;
            transClass = _mm.getConnection().getXDClassByName(transClassName);
            DiscoverySystemConfig discsyscfg = _mm.getDiscoverySystemConfigurations();
            XDForm origForm = (discsyscfg == null)? null:
                          discsyscfg.getXDFormByAlias("CSM_CONFIG_TRANSLATIONS",
                                                                    transClass);
            if(origForm == null)
            {
                throw new DiscoveryException("Translations Form Not Found");
            }
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Got xdform " + origForm.getLabel());
            XDItemSet itemSet = origForm.getXDItemSet();
            if(itemSet == null)
            {
                throw new DiscoveryException("Translations: itemSet is null");
            }
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Got itemsSet");
            // The setup pointer property is the route to the application name and ID: those are
            // reached as primary keys pointed to by this property, using the database names of the
            // form's own application name and ID properties.
            XDFormProperty setupFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_SETUP_PTR");
            if(setupFormProp == null)
            {
                throw new DiscoveryException("Translations: setupFormProp is null");
            }
            // get the actual Application Name and ID
            XDFormProperty tmpProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_APPLICATION_NAME");
            XDFormProperty appNameProp = null;
            if(tmpProp != null)
            {
                appNameProp = (XDFormProperty)setupFormProp.getPointedPrimaryKeyByDBName(tmpProp.getDBName());
            }
            if(appNameProp == null)
            {
                throw new DiscoveryException("Translations: appNameProp is null");
            }
            tmpProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_APPLICATION_ID");
            XDFormProperty appIDProp = null;
            if(tmpProp != null)
                appIDProp = (XDFormProperty)setupFormProp.getPointedPrimaryKeyByDBName(tmpProp.getDBName());
            if(appIDProp == null)
            {
                throw new DiscoveryException("Translations: appIDProp is null");
            }
            // The application name and ID are written as literal values on the pointed key
            // properties before executeQuery, so they are in place when the query runs; appName is
            // known to be non-null here, while a null appID leaves the ID literal untouched.
            if(appNameProp != null && appName != null)
            {
                appNameProp.setLiteralStringValue(appName);
            }
            if(appIDProp != null && appID != null)
            {
                appIDProp.setLiteralStringValue(appID);
            }
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("App Name = " + appName + " Appid = " + appID);
            // build the list of the user's groups as quoted labels separated by '|'
            User user = _mm.getUser();
            // Builds the user's group labels into one string, each label passed through
            // CommonFunc.escapeQuote and wrapped in double quotes, joined with "|", and always
            // ending with the "@@" entry. For groups A and B the result is "A"|"B"|@@ with the
            // quotes included; with no groups it is just @@.
            XDUser xduser = user.getXDUser();
            XDGroup[] groups = xduser.getXDGroups();
            String usrPreferredGroup = null;
            if(groups != null && groups.length > 0)
            {
            	for(int i = 0; i < groups.length; i++)
            	{
            	    if(usrPreferredGroup == null)
            	    {
                    	usrPreferredGroup = '"' + CommonFunc.escapeQuote(groups[i].getLabel()) + '"';
            	    }
            	    else
            	    {
                    	usrPreferredGroup = usrPreferredGroup + "|" + '"' + CommonFunc.escapeQuote(groups[i].getLabel()) + '"';
            	    }
            	}
            }
            // append the "@@" entry to the group list
            if(usrPreferredGroup == null)
            {
                usrPreferredGroup = "@@";
            }
            else
            {
                usrPreferredGroup = usrPreferredGroup  + "|" + "@@";
            }
            // The returned row count sizes the array; zero rows give an empty array, so later
            // lookups find nothing and fall back to the pass-through rule.
            int noOfRowsRet = itemSet.executeQuery();
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("No of rows are returned=" + noOfRowsRet);
            _translations = new TranslationEntry[noOfRowsRet];
            // get the form properties related to filling the TranslationEntry objects
            XDFormProperty ptrBaseClassLabelProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_BASE_CLASS_PTR");
            if(ptrBaseClassLabelProp == null)
                 throw new DiscoveryException("Translations: ptrBaseClassLabelProp is null");
            // The base class label is read through the base class pointer as the pointed key with
            // database name S_CLS_LABEL.
            XDFormProperty baseClassLabelProp = (XDFormProperty)ptrBaseClassLabelProp.getPointedPrimaryKeyByDBName("S_CLS_LABEL");
            if(baseClassLabelProp == null)
                 throw new DiscoveryException("Translations: classPropLabelFormProp is null");
            // the following three are for class property
            XDFormProperty ptrclassPropertyFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_CLASS_PROPERTY_PTR");
            if(ptrclassPropertyFormProp == null)
                 throw new DiscoveryException("Translations: ptrclassPropertyFormProp is null");
            XDFormProperty classPropLabelFormProp = origForm.getXDFormPropertyByDBName("S_CLP_NAME");
            if(classPropLabelFormProp == null)
                 throw new DiscoveryException("Translations: classPropLabelFormProp is null");
            XDFormProperty classPropOwnerLabelFormProp = (XDFormProperty)ptrclassPropertyFormProp.getPointedPrimaryKeyByDBName("S_CLP_OWNER_CLASS");
            if(classPropOwnerLabelFormProp == null)
                 throw new DiscoveryException("Translations: classPropOwnerLabelFormProp is null");
            // the following three are for the pointer property
            XDFormProperty ptrPointerClassPropertyFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_POINTERCLASS_PROP_PTR");
            if(ptrPointerClassPropertyFormProp == null)
                 throw new DiscoveryException("Translations: ptrPointerClassPropertyFormProp is null");
            XDFormProperty pointerClassPropLabelFormProp = origForm.getXDFormPropertyByDBName("S_PCP_NAME");
            if(pointerClassPropLabelFormProp == null)
                 throw new DiscoveryException("Translations: pointerClassPropLabelFormProp is null");
            XDFormProperty pointerClassPropOwnerLabelFormProp = (XDFormProperty)ptrPointerClassPropertyFormProp.getPointedPrimaryKeyByDBName("S_PCP_OWNER_CLASS");
            if(pointerClassPropOwnerLabelFormProp == null)
                 throw new DiscoveryException("Translations: pointerClassPropOwnerLabelFormProp is null");
            // field values for column name
            XDFormProperty columnNameFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_COLUMN_NAME");
            if(columnNameFormProp == null)
                 throw new DiscoveryException("Translations: columnNameFormProp is null");
            // xmltag value
            XDFormProperty xmlTagFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_XML_TAG");
            if(xmlTagFormProp == null)
                 throw new DiscoveryException("Translations: xmlTagFormProp is null");
            // is required 
            XDFormProperty isRequiredFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_IS_REQUIRED");
            if(isRequiredFormProp == null)
                 throw new DiscoveryException("Translations: isRequiredFormProp is null");
            // XML tag is PK
            XDFormProperty isPKFormProp = _mm.getHrefCollection().getXDFormProperty(origForm, "CSM_PROP_IS_PK");
            if(isPKFormProp == null)
                 throw new DiscoveryException("Translations: isPKFormProp is null");
            // Entry i is built from row i, so every list returned by the lookups keeps the order
            // of the query's rows.
            XDItem item = null;
            for(int itemCount = 0; itemCount < noOfRowsRet; itemCount++)
            {
                item = itemSet.getXDItem(itemCount);
                // A missing or database-null flag becomes a null Boolean rather than false,
                // keeping "not set" distinct; isRequired later skips nulls, while isPK passes them
                // through.
                XDValue isReqXDVal = item.getXDValue(isRequiredFormProp);
                Boolean isRequired = null;
                if(isReqXDVal != null && !isReqXDVal.isNull())
                    isRequired = new Boolean(isReqXDVal.getBoolean());
                XDValue isPKXDVal = item.getXDValue(isPKFormProp);
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : IsPK XDValue " + isPKXDVal);
                Boolean isPK = null;
                if(isPKXDVal != null && !isPKXDVal.isNull())
                    isPK = new Boolean(isPKXDVal.getBoolean());
                // Arguments go in this order: setup, base class label, class property name and
                // owner class, pointer property name and owner class, column name, XML tag, and
                // the two flags; the getters used by the lookups read these values back.
                _translations[itemCount] = new TranslationEntry(item.getStringValue(setupFormProp), item.getStringValue(baseClassLabelProp), 
                                                                item.getStringValue(classPropLabelFormProp), item.getStringValue(classPropOwnerLabelFormProp),
                                                                item.getStringValue(pointerClassPropLabelFormProp), item.getStringValue(pointerClassPropOwnerLabelFormProp), 
                                                                item.getStringValue(columnNameFormProp), item.getStringValue(xmlTagFormProp), isRequired, isPK);
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATION DETAILS : " + _translations[itemCount].toString());
            }    
        }
        catch(XDException xdex)
        {
            throw new DiscoveryException(xdex);
        }
    }

    /**
     * Reports the flag that the lookups test together with _ignoreTranslations.
     */
    public boolean isAvailable()
    {
        return _isAvailable;
    }


	//----------
    /**
     * Translates XML tag to Column Name
     *
     * @param xmlTag Name of the attibute in the XML file
     *
     * @return column names as specified in the Translations class object
     *
     * @throws DiscoveryException
     */
    public ArrayList translateXMLTagToColumnName(String xmlTag) throws DiscoveryException, Exception
    {
        // The result is null until a match is found, so callers must treat null as "no
        // translation" unless pass-through or ignore mode applies.
        ArrayList colNamesAL = null;
        // In ignore mode the tag itself is taken as the single column name, for example "qty"
        // gives ["qty"].
        if (!_isAvailable || _ignoreTranslations)
        {
            colNamesAL = new ArrayList();
            colNamesAL.add(xmlTag);
            return colNamesAL;
        }
        String xmltag = null;
        String colName = null;
        // A null tag returns null even when pass-through is on, because this check comes before
        // the pass-through fallback.
        if(xmlTag == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATION : Failed to translate - xmlTag is null");
            return colNamesAL;
        }
        int ct = 0;
        // Collects the column of every entry whose tag equals xmlTag exactly, in row order, and
        // skips entries whose column name is null or empty. If rows map "qty" to COL_A, COL_B and
        // an empty column, the result is [COL_A, COL_B].
        for(;ct < _translations.length; ct++)
        {
           xmltag = _translations[ct].getXMLTag();
           if(xmltag != null && xmltag.equals(xmlTag))
           {
               colName = _translations[ct].getColumnName();
               if(colName != null && colName.length() != 0)
               {
                   if(colNamesAL == null)
                   {
                        colNamesAL = new ArrayList();
                   }
                   colNamesAL.add(colName);
                   if(DiscoveryConstants.DEBUG)
                       CommonFunc.debug("TRANSLATIONS : XMLTAG : " + xmltag + " to Column Name : " + colName);
               }
           }
        }
        // Pass-through turns "no usable column" into the tag itself; without it the null result
        // reaches the caller.
        if(colNamesAL == null && _passThroughTranslations)
        {
            colNamesAL = new ArrayList();
            colNamesAL.add(xmlTag);
            return colNamesAL;
        }
        return colNamesAL;
    }

    //----------
    /**
     * Translates XML tag to Explore XDFormProperties where we return the indexes to 
     * the properties in the list of formProperties associated with the form.
     * 
     * @param xmlTag Name of the attibute in the XML file
     * @param form the form whose expanded properties are searched
     *
     * @return indexes in the form property list as specified in the Translations
     *
     * @throws DiscoveryException
     */
    public ArrayList translateXMLTagToIndexes(String xmlTag, XDForm form) throws DiscoveryException, Exception
    {
        // Two lists are kept: indexesPtrAL for matches that agree on the pointer property too, and
        // indexesAL for matches on the class property alone; the first one that is non-null is
        // returned at the end.
        ArrayList indexesAL = null;
        ArrayList indexesPtrAL = null;
        try
        {
            if(xmlTag == null || form == null)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : Invalid xmltag or form");
                return indexesAL;
            }
            if(!_isAvailable)
            {
                    return indexesAL;
            }
            // get the xdformproperties
            XDFormProperty[] formProp = form.getExpandedXDFormProperties(true);
            // In ignore mode the tag is compared with each property's label rather than its
            // database name; a new list is made on each match, so the result holds at most one
            // index, that of the last matching property.
            if(_ignoreTranslations)
            {
                for(int index = 0; index < formProp.length; index++)
                {
                    String propLabel = formProp[index].getLabel();
                    if(propLabel.equals(xmlTag))
                    {
                        indexesAL = new ArrayList();
                        indexesAL.add(new Integer(index));
                    }
                }
                return indexesAL;
            }
            int ct = 0;
            for(;ct < _translations.length; ct++)
            {
                String xmltag = _translations[ct].getXMLTag();
                if((xmltag != null) && xmltag.equals(xmlTag))
                {
                    // Null fields of the entry are turned into empty strings so they can be
                    // compared with equals; an empty pointer property later selects the branch for
                    // entries that have no pointer.
                    String classProp = _translations[ct].getClassProp();
                    if(classProp == null)
                        classProp = "";
                    String classPropOwnerClass = _translations[ct].getClassPropOwnerClassLabel();
                    String baseClsLabel = _translations[ct].getBaseClassLabel();
                    if(classPropOwnerClass == null)
                        classPropOwnerClass = "";
                    if(baseClsLabel == null)
                        baseClsLabel = "";
                    String pointerProp = _translations[ct].getPointerClass();
                    if(pointerProp == null)
                        pointerProp = "";
                    String pointerPropOwnerClass = _translations[ct].getPointerClassOwnerClassLabel();
                    if(pointerPropOwnerClass == null)
                        pointerPropOwnerClass = "";
                    // check with all the forms props
                    for(int index = 0; index < formProp.length; index++)
                    {
                        String propLabel = formProp[index].getDBName();
                        if(propLabel == null)
                            propLabel ="";
                        // The property's owner class and base class names are compared with the
                        // entry's owner class and base class labels.
                        String propOwnerClassLabel = formProp[index].getOwningXDClass().getName();
                        String propBaseClsLabel = formProp[index].getBaseXDClass().getName();
                        if(propOwnerClassLabel == null)
                            propOwnerClassLabel ="";
                        String ptrLabel = null;
                        String ptrOwnerClassLabel = null;
                        // For a cross-class property, the pointer label and owner come from the
                        // property at the end of its relation path; a pointed primary key then
                        // overwrites them with its pointer property, so that property wins when
                        // both apply. For a plain property, both stay null and cannot equal the
                        // entry's pointer strings.
                        if (formProp[index].isCrossClass())
                        {
                            XDFormProperty frmProp = formProp[index];
                            ptrLabel  = frmProp.getXDRelationPath().getTerminalXDRelationNode().getXDProperty().getDBName();
                            if(ptrLabel == null)
                                ptrLabel = "";
                            ptrOwnerClassLabel = frmProp.getXDRelationPath().getTerminalXDRelationNode().getXDProperty().getOwningXDClass().getName();
                            if(ptrOwnerClassLabel == null)
                               ptrOwnerClassLabel = "";
                        }
                        if (formProp[index].isPointedPrimaryKey())
                        {
                            ptrLabel = formProp[index].getPointerXDProperty().getDBName();
                            ptrOwnerClassLabel = formProp[index].getPointerXDProperty().getOwningXDClass().getName();
                        }
                        // check for the class and pointer properties
                        if( classProp.equals(propLabel) && classPropOwnerClass.equals(propOwnerClassLabel) && 
                             pointerProp.equals(ptrLabel) && pointerPropOwnerClass.equals(ptrOwnerClassLabel))
                        {
                            if(indexesPtrAL == null)
                            {
                                 indexesPtrAL = new ArrayList();
                            }
                            indexesPtrAL.add(new Integer(index));
                        }
                        else if(pointerProp.equals(""))
                        {
                            // check for class property with base class
                            if(classProp.equals(propLabel) && classPropOwnerClass.equals(propOwnerClassLabel) && baseClsLabel.equals(propBaseClsLabel))
                            {
                                if(indexesAL == null)
                                {
                                     indexesAL = new ArrayList();
                                }
                                indexesAL.add(new Integer(index));
                                // we have to deal with the case where we
                                // dont have a base class set but we have a class property
                           }
                            else if(baseClsLabel.equals("") && classProp.equals(propLabel) && classPropOwnerClass.equals(propOwnerClassLabel))
                            {
                                if(indexesAL == null)
                                {
                                     indexesAL = new ArrayList();
                                }
                                indexesAL.add(new Integer(index));
                           }
                        } 
                    }
                }
            }
        }
        catch(XDException xdex)
        {
            throw new DiscoveryException(xdex);
        }
        // Pointer matches from any entry for this tag take precedence over all plain class
        // property matches.
        if(indexesPtrAL != null)
            return indexesPtrAL;
        return indexesAL;
    }

    public ArrayList translateXMLAttributeToIndexes(Attribute att, XDForm form) throws DiscoveryException, Exception
    {
        ArrayList indexesAL      = null;
        ArrayList indexesPtrAL = null;
        try
        {
            // The attribute supplies the database name of an Explore property and, optionally, the
            // database name of the pointer property it is reached through.
            if(att == null || form == null)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : Invalid Attribute or form");
                return indexesAL;
            }

            String dbLabel = att.getExplorePropertyDBLabel();
            String attPtrLabel = att.getPtrPropertyDBLabel();
            // An empty pointer label is normalized to null so that it means "no pointer" in the
            // tests below.
            if(attPtrLabel != null && attPtrLabel.equals(""))
                attPtrLabel = null;
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS: got the DBName and PTRPropertyName from message = " + dbLabel + ":" + attPtrLabel);

            // get the xdformproperties
            XDFormProperty[] 		formProp = form.getExpandedXDFormProperties(true);
            XDFormProperty 		formProperty = null;
            String 			propDBLabel = null;
            String 			ptrLabel = null;

            // The table is not used here: each expanded form property is compared directly with
            // the attribute's labels, and matching positions are collected in form order.
            for(int index = 0; index < formProp.length; index++)
            {
                formProperty = formProp[index];
                propDBLabel = formProperty.getDBName();

                ptrLabel = null;
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS: got the DBName from the property from form " + propDBLabel);
                // for cross class.  However a cross can be considered a pointed primary key as well
                if (formProperty.isCrossClass())
                {
                    ptrLabel = formProperty.getXDRelationPath().getTerminalXDRelationNode().getXDProperty().getDBName();
                    if(DiscoveryConstants.DEBUG)
                        CommonFunc.debug("TRANSLATIONS: got the ptr DBName from the property from form " + ptrLabel);
                }
                // if ptrLabel is still null or empty string we should look at whether
                // this could be a pointed primary key.
                if (ptrLabel == null || ptrLabel.equals(""))
                {
                    if (formProperty.isPointedPrimaryKey())
                    {
                        XDProperty prop1 = formProperty.getPointerXDProperty();
                        ptrLabel = prop1.getDBName();
                    }
                }

                // match on both the db label and the pointer label
                if(dbLabel.equals(propDBLabel) && (ptrLabel != null && ptrLabel.equals(attPtrLabel)))
                {
                    indexesPtrAL = addToArray(indexesPtrAL,index);
                }
                // need this because if attPtrLabel is null then we will only be doing a comparison on the db label
                if(attPtrLabel == null && dbLabel.equals(propDBLabel))
                {
                    indexesPtrAL = addToArray(indexesPtrAL,index);
                }
                else if(attPtrLabel == null && ptrLabel == null)
                {
                    if (dbLabel.equals(propDBLabel))
                    {
                         indexesPtrAL = addToArray(indexesPtrAL,index);
                    }
                }
            }
        }
        catch(Exception e)
        {
           throw new DiscoveryException(e);
        }

        return indexesPtrAL;
    }


    /**
     * Creates the list lazily on the first index, so callers must keep the returned reference and
     * not the argument they passed in.
     */
    private ArrayList addToArray(ArrayList indexesPtrAL, int index)
    {
        if(indexesPtrAL == null)
        {
             indexesPtrAL = new ArrayList();
        }
         indexesPtrAL.add(new Integer(index));

         return indexesPtrAL;
    }


    //----------
    /**
     * Translates Explore XDFormProperty to XML Tags
     *
     * @param xdformprop Explore XDFormProperty
     *
     * @return XML tags as specified in the Translations class table
     *
     * @throws DiscoveryException
     */
    public ArrayList translateXDFormProperty(XDFormProperty xdformprop) throws DiscoveryException, Exception
    {
        ArrayList xmlTagsAL = null;
        try
        {
            if (xdformprop == null)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : Invalid Form Property");
                return xmlTagsAL;
            }
            // In ignore mode the property's label is returned as its only XML tag.
            if(!_isAvailable || _ignoreTranslations)
            {
                xmlTagsAL = new ArrayList();
                xmlTagsAL.add(xdformprop.getLabel());
                return xmlTagsAL;
            }
            // fetchMatchingTE returns an empty list when no entry matches; the loop then adds
            // nothing, xmlTagsAL stays null, and the pass-through rule below decides the answer.
            ArrayList matchTEAL = fetchMatchingTE(xdformprop);
            if(matchTEAL == null)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRANSLATIONS : No matching translations found for form property " + xdformprop.getDBName());
                return xmlTagsAL;
            }
            Iterator it =  matchTEAL.iterator();
            TranslationEntry transEntry = null;
            while (it.hasNext())
            {
                transEntry = (TranslationEntry)it.next();
                if(transEntry == null)
                    continue;
                // Tags are added as stored, so an entry with a null XML tag adds a null element to
                // the result.
                String xmltag = transEntry.getXMLTag();
                if(xmlTagsAL == null)
                {
                    xmlTagsAL = new ArrayList();
                }
                xmlTagsAL.add(xmltag);
            }
            if(xmlTagsAL == null && _passThroughTranslations)
            {
                xmlTagsAL = new ArrayList();
                xmlTagsAL.add(xdformprop.getLabel());
            }
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : FormProperty" + xdformprop.getDBName() + " translated to XML Tag " + xmlTagsAL);
            return xmlTagsAL;
        }
        catch(XDException xdex)
        {
            throw new DiscoveryException(xdex);
        }
    }


    //----------
    /**
     * Translates Column Name to XML Tags
     *
     * @param colName Column Name (Just the name of the column from the Translations table)
     *
     * @return XML tags as specified in the Translations class table
     *
     * @throws DiscoveryException
     */
    public ArrayList translateColumnName(String colName) throws DiscoveryException, Exception
    {
        // Matches column names exactly, which is case sensitive, against the column name stored in
        // each entry.
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("TRANSLATIONS : Given Column Name : " + colName);
        ArrayList xmlTagsAL = null;

        if (colName == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Invalid Column Name");
            return xmlTagsAL;
        }
        if(!_isAvailable || _ignoreTranslations)
        {
            xmlTagsAL = new ArrayList();
            xmlTagsAL.add(colName);
            return xmlTagsAL;
        }
        String xmltag = null;
        int ct = 0;
        // Every entry with this column contributes its XML tag, in row order and with duplicates
        // kept, so one column can yield several tags.
        for(; ct < _translations.length; ct++)
        {
           String columnName = _translations[ct].getColumnName();
           if (columnName != null && columnName.equals(colName))
           {
               xmltag = _translations[ct].getXMLTag();
               if(xmlTagsAL == null)
               {
                   xmlTagsAL = new ArrayList();
               }
               xmlTagsAL.add(xmltag);
           }
        }
        if(xmlTagsAL == null && _passThroughTranslations)
        {
            xmlTagsAL = new ArrayList();
            xmlTagsAL.add(colName);
        }
        return xmlTagsAL;
    }

    /**
     * Returns TRUE if any entry with this column is flagged required, FALSE if entries match but
     * none is, and null if none match and pass-through is off. For flags null, false and true the
     * result is TRUE; for flags null alone it is FALSE, because a match still sets the result.
     */
    public Boolean isRequired(String colName) throws DiscoveryException, Exception
    {
        Boolean isReqValue = null;
        boolean isReq = false;
        if (colName == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Invalid Column Name");
            return isReqValue;
        }
        if(!_isAvailable || _ignoreTranslations)
        {
            isReqValue = new Boolean(isReq);
            return isReqValue;
        }

        String xmltag = null;
        int ct = 0;
        for(; ct < _translations.length; ct++)
        {
           String columnName = _translations[ct].getColumnName();
           if (columnName != null && columnName.equals(colName))
           {
               Boolean isReqFlag = _translations[ct].isRequired();
               if ( isReqFlag != null)
               {
                    // Null flags leave the running OR unchanged.
                    isReq |= isReqFlag.booleanValue();
               }
               isReqValue = new Boolean(isReq);
           }
        }
        if(isReqValue == null && _passThroughTranslations)
        {
            isReqValue = new Boolean(isReq);
        }
        return isReqValue;
    }

    /**
     * Returns one element per entry with this column, in row order; an element is null where that
     * row's key flag was not set, so callers must check each element before unboxing it.
     */
    public ArrayList isPK(String colName) throws DiscoveryException, Exception
    {
        ArrayList isPKAL = null;
        if (colName == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Invalid Column Name");
            return isPKAL;
        }
        // Ignore mode and the pass-through fallback both answer with a single FALSE element rather
        // than an empty list.
        if(!_isAvailable || _ignoreTranslations)
        {
            isPKAL = new ArrayList();
            Boolean isPK = new Boolean(false);
            isPKAL.add(isPK);
            return isPKAL;
        }
        String xmltag = null;
        int ct = 0;
        for(; ct < _translations.length; ct++)
        {
           String columnName = _translations[ct].getColumnName();
           if (columnName != null && columnName.equals(colName))
           {
               Boolean isPK = _translations[ct].isPK();
               if(isPKAL == null)
               {
                   isPKAL = new ArrayList();
               }
               isPKAL.add(isPK);
           }
        }
        if(isPKAL == null && _passThroughTranslations)
        {
            isPKAL = new ArrayList();
            Boolean isPK = new Boolean(false);
            isPKAL.add(isPK);
        }
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("TRANSLATIONS : Column Name : " + colName + " isPK " + isPKAL);
        return isPKAL;
    }



    /**
     * Finds the entries that describe a form property, returning an empty list, not null, when
     * none match; in ignore mode the list holds the property's label string instead of entries,
     * which callers avoid by testing ignore mode first.
     */
    public ArrayList fetchMatchingTE(XDFormProperty xdformprop) throws DiscoveryException, Exception  
    {
        ArrayList matchingTE = null;
        try
        {
            if (xdformprop == null)
            {
                if(DiscoveryConstants.DEBUG)
                    CommonFunc.debug("TRASLATIONS : Failed to fetch matching te");
                return matchingTE;
            }
            matchingTE = new ArrayList();
            if(!_isAvailable || _ignoreTranslations)
            {
                matchingTE.add(xdformprop.getLabel());
                return matchingTE;
            }
            // The property's database name, base class and owner class, plus its pointer name and
            // owner class when it has one, are captured once and compared with every entry.
            String propLabel = xdformprop.getDBName();
            String propBaseClass =  xdformprop.getBaseXDClass().getName();
            String propOwnerClassLabel = xdformprop.getOwningXDClass().getName();
            String ptrLabel = null; // will contain the pointer label in case we have one
            String ptrOwnerClassLabel = null;  // will contain the pointer owning class name in case we have one
            if (xdformprop.isCrossClass())
            {
                XDProperty ptrProperty = xdformprop.getXDRelationPath().getTerminalXDRelationNode().getXDProperty();
                ptrLabel = ptrProperty.getDBName();
                ptrOwnerClassLabel = ptrProperty.getOwningXDClass().getName();
            }
            // This runs after the cross-class block, so for a property that is both a cross-class
            // property and a pointed primary key, the pointer property's labels are the ones
            // compared.
            if (xdformprop.isPointedPrimaryKey())
            {
                ptrLabel = xdformprop.getPointerXDProperty().getDBName();
                ptrOwnerClassLabel = xdformprop.getPointerXDProperty().getOwningXDClass().getName();
            }
            String classProp = null;
            String classPropOwnerClass = null;
            String pointerProp = null;
            String pointerPropOwnerClass = null;
            String baseClass = null;
            boolean propLabelMatch = false;
            boolean ptrPropLabelMatch = false;
            boolean baseClassLabelMatch = false;

            int ct = 0;
            // Each entry must name a class property, and that property's name and owner class must
            // match; pointer and base class are checked only when the entry sets them, so an empty
            // field there matches any property.
            for (; ct < _translations.length; ct++)
            {  
               classProp = _translations[ct].getClassProp();
               if(classProp == null || classProp.equals(""))
                   continue;
               classPropOwnerClass = _translations[ct].getClassPropOwnerClassLabel();
               // check for the class property label
               propLabelMatch = (classProp.equals(propLabel) && classPropOwnerClass.equals(propOwnerClassLabel));
               if (!propLabelMatch)
                   continue; 

               pointerProp = _translations[ct].getPointerClass();
               if(pointerProp != null && !pointerProp.equals(""))
               {
                   pointerPropOwnerClass = _translations[ct].getPointerClassOwnerClassLabel();
                   ptrPropLabelMatch = (pointerProp.equals(ptrLabel) && pointerPropOwnerClass.equals(ptrOwnerClassLabel));
                   if (!ptrPropLabelMatch)
                       continue;
               }

               // check with the baseclass label now
               baseClass = _translations[ct].getBaseClassLabel();
               // For example, an entry with base class Part rejects a property whose base class is
               // Assembly, while the same entry with no base class accepts it.
               if(baseClass != null && !baseClass.equals(""))
               {
                   baseClassLabelMatch = baseClass.equals(propBaseClass);
                   if (!baseClassLabelMatch)
                       continue;
               }

               matchingTE.add(_translations[ct]);
            } // each translation

            return matchingTE;
        }
        catch(XDException xdex)
        {
            throw new DiscoveryException(xdex);
        }
    }

    /**
     * Same rule as isRequired for a column name, but applied to the entries fetchMatchingTE
     * returns for the property: any required flag gives TRUE, matches with no set flag give FALSE.
     */
    public Boolean isRequired(XDFormProperty xdformprop) throws DiscoveryException, Exception
    {
        Boolean isReqValue = null;
        boolean isReq = false;
        if (xdformprop == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Invalid Form Property");
            return isReqValue;
        }
        if(!_isAvailable || _ignoreTranslations)
        {
            isReqValue = new Boolean(isReq);
            return isReqValue;
        }
        ArrayList matchTEAL = fetchMatchingTE(xdformprop);
        // fetchMatchingTE gives null only for a null property, which was already handled above; an
        // empty match list leaves isReqValue null, so pass-through decides.
        if(matchTEAL == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : No matching translations found for form property " + xdformprop.getDBName());
            return isReqValue;
        }
        Iterator it =  matchTEAL.iterator();
        TranslationEntry transEntry = null;
        while (it.hasNext())
        {
            transEntry = (TranslationEntry)it.next();
            if(transEntry == null)
               continue;
            Boolean isReqFlag = transEntry.isRequired();
            if ( isReqFlag != null)
            {
                isReq |= isReqFlag.booleanValue();
            }
            isReqValue = new Boolean(isReq);
        }
        if(isReqValue == null && _passThroughTranslations)
        {
            isReqValue = new Boolean(isReq);
        }
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("TRANSLATIONS : Form Property : " +  xdformprop.getDBName() + " isRequired " + isReqValue);
        return isReqValue;
    }

    /**
     * Lists the key flag of each entry that matches the property, in row order; null elements
     * stand for rows where the flag was not set.
     */
    public ArrayList isPK(XDFormProperty xdformprop) throws DiscoveryException, Exception
    {
        ArrayList isPKAL = null;
        if (xdformprop == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : Invalid Form Property");
            return isPKAL;
        }
        if(!_isAvailable || _ignoreTranslations)
        {
            isPKAL = new ArrayList();
            Boolean isPK = new Boolean(false);
            isPKAL.add(isPK);
            return isPKAL;
        }
        ArrayList matchTEAL = fetchMatchingTE(xdformprop);
        if(matchTEAL == null)
        {
            if(DiscoveryConstants.DEBUG)
                CommonFunc.debug("TRANSLATIONS : No matching translations found for form property " + xdformprop.getDBName());
            return isPKAL;
        }
        Iterator it =  matchTEAL.iterator();
        TranslationEntry transEntry = null;
        while (it.hasNext())
        {
            transEntry = (TranslationEntry)it.next();
            if(transEntry == null)
               continue;
            Boolean isPK = transEntry.isPK();
            if(isPKAL == null)
            {
               isPKAL = new ArrayList();
            }
            isPKAL.add(isPK);
        }
        // Pass-through answers a property with no matching entry with a single FALSE, as in ignore
        // mode.
        if(isPKAL == null && _passThroughTranslations)
        {
            isPKAL = new ArrayList();
            Boolean isPK = new Boolean(false);
            isPKAL.add(isPK);
        }
        if(DiscoveryConstants.DEBUG)
            CommonFunc.debug("TRANSLATIONS : Form Property : " +  xdformprop.getDBName() + " isPK " + isPKAL);
        return isPKAL;
    }

    /**
     * 
     * @return <code>true</code> if translations are to be ignored
     */
    public boolean isIgnoreTranslation()
    {
        // Reflects the setup read in loadTranslations and is false when no setup was found.
        return _ignoreTranslations;
    }

}
