/*
 * Describes an icon widget on top of XMLAttribute with the element kind "icon", plus optional
 * children for image source, mouse handlers, hyperlink and tip text. The factory calls initialize
 * and then one init overload.
 */
package com.i2.srm.ui.csm.xml;

public class XMLIcon extends XMLAttribute implements XMLAware
{
   //==========================================================================
   XMLIcon () {}

   void initialize (org.w3c.dom.Document document, XMLFactory xmlFactory)
   {
      super.initialize (document, xmlFactory);
   }

   void init (String name, String src)
   {
      super.init (name, src, "icon");
   }

   /**
    * Each non-null optional argument adds its element in this fixed order: OnMouseOver,
    * OnMouseOut, HyperLink, then Tip for the ALT text.
    */
   void init (String name, String src,String onMouseOver, String onMouseOut,
              String hyperLink, String ALT )
   {
      super.init (name, src, "icon");

      if (onMouseOver != null)
         setOnMouseOver (onMouseOver);

      if (onMouseOut != null)
         setOnMouseOut (onMouseOut);

      if (hyperLink != null)
         setHyperLink (hyperLink);

      if (ALT != null)
         setALT (ALT);
   }

   //==========================================================================
   public void setImageSrc (String source)
      { addAttributeText ("ImageSrc", source); }

   public void setOnMouseOver (String action)
      { addAttributeText ("OnMouseOver", action); }

   public void setOnMouseOut (String action)
      { addAttributeText ("OnMouseOut", action); }

   public void setHyperLink (String hyperLink)
      { addAttributeText ("HyperLink", hyperLink); }

   public void setALT (String alt)
      { addAttributeText ("Tip", alt); }

   //==========================================================================
   public final String getType() { return ("ICON"); }
}
