/*
 * Keeps the state for a group edit over manufacturer, supplier or internal items, on top of the
 * GroupEditModel it extends. For cascade edits it holds the related item set, class, relation path
 * and property, and the first column index of the related forms. It also holds a list of row
 * indexes that failed and a flag for cascade mode. Other code fills these through the setters. Two
 * static helpers map an item type code ("MI", "SI" or anything else) to a database class name or a
 * form name.
 */
package com.i2.srm.ui.csm.module.edit.group;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDRelationPath;
import com.i2.ui.excalibur.GroupEditModel;

import java.util.ArrayList;

/********************************************************
 * Implementation of CSMGroupEditModel.
 * 
 ********************************************************/
public class CSMGroupEditModel extends GroupEditModel
{

  // These are the database names and view names for three item class types
  public static String CSM_GROUP_EDIT_MI = "CSM_GROUP_EDIT_MI";

  public static String CSM_GROUP_EDIT_SI = "CSM_GROUP_EDIT_SI";

  public static String CSM_GROUP_EDIT_II = "CSM_GROUP_EDIT_II";

  /**
   * getClassDBName returns these three class names, while getFormName returns the three form names
   * above.
   */
  public static String MI_DBNAME = "CDM_MANUFACTURER_ITEM";

  public static String SI_DBNAME = "CDM_SUPPLIER_ITEM";

  public static String II_DBNAME = "CDM_INTERNAL_ITEM";

  // Used to support cascade edit
  private XDItemSet relatedItemSet;

  private XDClass relatedClass;

  private XDRelationPath relationPath;

  private XDFormProperty relationProperty;

  // Index of the first column of related class forms
  private int relatedFormColumnStartIndex;

  /**
   * Starts empty and grows through addErrorItemIndex; setErrorItemIndexList replaces the whole
   * list, and if it is set to null, later calls to addErrorItemIndex throw NullPointerException.
   */
  private ArrayList errorItemIndexList = new ArrayList();

  /**
   * False until setCascadeEdit is called.
   */
  private boolean isCascadeEdit;

  /***********************************************************************************************
   * Constructs a new CSMGroupEditModel.
   * 
   **********************************************************************************************/
  public CSMGroupEditModel(XDConnection conn, XDItemSet itemSet, String returnHandler,
      String cancelURL, String state, String page) throws XDException
  {
    // Only the superclass state is set up here; the cascade fields stay null or 0 until their
    // setters run.
    super(conn, itemSet, returnHandler, cancelURL, state, page);
  }

  public XDFormProperty getRelationProperty()
  {
    return (this.relationProperty);
  }

  public void setRelationProperty(XDFormProperty relationProperty)
  {
    this.relationProperty = relationProperty;
  }

  public XDRelationPath getRelationPath()
  {
    return (this.relationPath);
  }

  public void setRelationPath(XDRelationPath relationPath)
  {
    this.relationPath = relationPath;
  }

  public XDClass getRelatedItemClass()
  {
    return (this.relatedClass);
  }

  public void setRelatedItemClass(XDClass relatedClass)
  {
    this.relatedClass = relatedClass;
  }

  public XDItemSet getRelatedItemSet()
  {
    return (this.relatedItemSet);
  }

  public void setRelatedItemSet(XDItemSet relatedItemSet)
  {
    this.relatedItemSet = relatedItemSet;
  }

  public int getRelatedFormColumnStartIndex()
  {
    return relatedFormColumnStartIndex;
  }

  public void setRelatedFormColumnStartIndex(int relatedFormColumnStartIndex)
  {
    this.relatedFormColumnStartIndex = relatedFormColumnStartIndex;
  }

  public ArrayList getErrorItemIndexList()
  {
    return this.errorItemIndexList;
  }

  public void setErrorItemIndexList(ArrayList errorItemIndexList)
  {
    this.errorItemIndexList = errorItemIndexList;
  }

  public void addErrorItemIndex(int rowId)
  {
    // Appends a boxed row index without checking for duplicates, so the same row added twice
    // appears twice.
    this.errorItemIndexList.add(new Integer(rowId));
  }

  public boolean isCascadeEdit()
  {
    return isCascadeEdit;
  }

  public void setCascadeEdit(boolean isCascadeEdit)
  {
    this.isCascadeEdit = isCascadeEdit;
  }

  /**
    This method gets the DBName of a class
    from the parameter itemType
   */
  public static String getClassDBName(String itemType)
  {
    // A null or empty code falls back to "MI", so both return the manufacturer item class.
    if (itemType == null || itemType.equals(""))
    {
      itemType = "MI";
    }
    if (itemType.equals("MI"))
    {
      return MI_DBNAME;
    }
    else if (itemType.equals("SI"))
    {
      return SI_DBNAME;
    }
    else
    {
      // The match is exact and case-sensitive, so any other code, such as "II", "XY" or "mi",
      // gives the internal item class.
      return II_DBNAME;
    }
  }

  /**
   * This method determines the form name for the given item type.
   *
   * @param itemType the Item Type
   * @return the Form Name
   */
  public static String getFormName(String itemType)
  {
    // A null or empty code is treated as "MI", for example getFormName(null) returns
    // CSM_GROUP_EDIT_MI.
    if (itemType == null || itemType.equals(""))
    {
      itemType = "MI";
    }
    if (itemType.equals("MI"))
    {
      return CSM_GROUP_EDIT_MI;
    }
    else if (itemType.equals("SI"))
    {
      return CSM_GROUP_EDIT_SI;
    }
    else
    {
      // Any code that is not exactly "MI" or "SI" gets the internal item form.
      return CSM_GROUP_EDIT_II;
    }
  }

}
