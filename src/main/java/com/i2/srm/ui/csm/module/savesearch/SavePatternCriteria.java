/*
 * Holds one criterion of a saved pattern, a class, a form and a list, all public fields filled by
 * the three-argument constructor.
 */
package com.i2.srm.ui.csm.module.savesearch;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDForm;

import java.util.ArrayList;

public class SavePatternCriteria
{
   public XDClass _class = null;
   public XDForm _xdForm = null;
   public ArrayList _ht = new ArrayList();

   public SavePatternCriteria()
   {

   }

   public SavePatternCriteria(XDClass _classTemp, XDForm _form, ArrayList ht)
   {
      _class = _classTemp;
      _xdForm = _form;
      _ht = ht;
   }
}
