/*
 * Creates the HTML element objects by calling each package-private constructor and then the
 * matching init overload, passing this factory in. Each newHTML method builds a fresh object,
 * stores it in the field for its kind and returns it. That field therefore always points at the
 * latest object of that kind, while objects returned earlier stay separate and unchanged. The
 * returned objects expose public setters and getHTML for later changes and for producing markup.
 */
package com.i2.srm.ui.csm.html;

import com.i2.explore.jasper.api.SessionBuiltin;

import java.util.ArrayList;

public class HTMLFactory {
    public HTMLFactory() {
    }

    public HTMLFactory(SessionBuiltin i2Session) {
    }

    public HTMLFactory(SessionBuiltin i2Session, boolean reuse) {
    }

    //The following factory methods return a reference to the relevant object type.
    //These references are destroyed on the next call to a factory method
    //Button
    public HTMLButton newHTMLButton(String name) {
        // A new instance is made on every call, so an object returned earlier is not affected by
        // later calls; only this field is overwritten.
        _button = new HTMLButton();
        _button.init(this, name);
        return _button;
    }

    public HTMLButton newHTMLButton(String name, String hyperLink) {
        _button = new HTMLButton();
        _button.init(this, name, hyperLink);
        return _button;
    }

    //CheckBox
    public HTMLCheckBox newHTMLCheckBox(String name, String value) {
        _checkbox = new HTMLCheckBox();
        _checkbox.init(this, name, value);
        return _checkbox;
    }

    public HTMLCheckBox newHTMLCheckBox(String name, String value, String state) {
        _checkbox = new HTMLCheckBox();
        _checkbox.init(this, name, value, state);
        return _checkbox;
    }

    public HTMLCheckBox newHTMLCheckBox(String name, String value,
                                        String state, String hyperLink) {
        _checkbox = new HTMLCheckBox();
        // The fourth argument goes into the init slot that HTMLCheckBox stores as its on-click
        // handler.
        _checkbox.init(this, name, value, state, hyperLink);
        return _checkbox;
    }

    //Data
    public HTMLData newHTMLData(String value) {
        _data = new HTMLData();
        // Through the one-argument init, the value also becomes the element's name.
        _data.init(this, value);
        return _data;
    }

    public HTMLData newHTMLData(String name, String value) {
        _data = new HTMLData();
        _data.init(this, name, value);
        return _data;
    }

    public HTMLData newHTMLData(String name, String value, String onMouseOver,
                                String onMouseOut, String hyperLink) {
        _data = new HTMLData();
        // HTMLData.init skips null handlers or a null link, leaving those fields null.
        _data.init(this, name, value, onMouseOver, onMouseOut, hyperLink);
        return _data;
    }

    //EditBox
    public HTMLEditBox newHTMLEditBox(String name, String value) {
        _editBox = new HTMLEditBox();
        _editBox.init(this, name, value);
        return _editBox;
    }

    public HTMLEditBox newHTMLEditBox(String name, String value, String onFocus,
                                      int size, int maxlength) {
        _editBox = new HTMLEditBox();
        // Size and maxlength reach HTMLEditBox.setSize and setMaxLength without checks, and a null
        // onFocus leaves the handler unset.
        _editBox.init(this, name, value, onFocus, size, maxlength);
        return _editBox;
    }

    public HTMLEditBox newHTMLEditBox(String name, String value, String onFocus,
                                      String onBlur, int size, int maxlength) {
        _editBox = new HTMLEditBox();
        _editBox.init(this, name, value, onFocus, onBlur, size, maxlength);
        // No factory method here turns on read-only mode; that needs setReadOnly or setAttValue on
        // the returned edit box.
        return _editBox;
    }

    //List Box
    public HTMLList newHTMLList(String name, String value,
                                ArrayList HTMLListItems) {
        _list = new HTMLList();
        _list.init(this, name, value, HTMLListItems);
        return _list;
    }

    public HTMLList newHTMLList(String name, String value,
                                ArrayList HTMLListItems, String onChange,
                                String onMouseClick) {
        _list = new HTMLList();
        _list.init(this, name, value, HTMLListItems, onChange, onMouseClick);
        return _list;
    }

    //List Box Item
    public HTMLListItem newHTMLListItem(String name, String value,
                                        boolean selected) {
        _listItem = new HTMLListItem();
        _listItem.init(this, name, value, selected);
        return _listItem;
    }

    public HTMLListItem newHTMLListItem(String name, String value) {
        _listItem = new HTMLListItem();
        _listItem.init(this, name, value);
        return _listItem;
    }

    //RadioButton
    public HTMLRadioButton newHTMLRadioButton(String name, String value) {
        _radioButton = new HTMLRadioButton();
        _radioButton.init(this, name, value);
        return _radioButton;
    }

    public HTMLRadioButton newHTMLRadioButton(String name, String value,
                                              String state) {
        _radioButton = new HTMLRadioButton();
        _radioButton.init(this, name, value, state);
        return _radioButton;
    }

    public HTMLRadioButton newHTMLRadioButton(String name, String value,
                                              String state, String onClick) {
        _radioButton = new HTMLRadioButton();
        _radioButton.init(this, name, value, state, onClick);
        return _radioButton;
    }

    //Icon
    public HTMLIcon newHTMLIcon(String name, String src) {
        _icon = new HTMLIcon();
        _icon.init(this, name, src);
        return _icon;
    }

    public HTMLIcon newHTMLIcon(String name, String src, String onMouseOver,
                                String onMouseOut, String hyperLink,
                                String ALT) {
        _icon = new HTMLIcon();
        _icon.init(this, name, src, onMouseOver, onMouseOut, hyperLink, ALT);
        return _icon;
    }

    //Member Data: All for saved HTML Bean Objects from the last call to
    //a factory method
    private HTMLButton _button = null;
    private HTMLCheckBox _checkbox = null;
    private HTMLData _data = null;
    private HTMLEditBox _editBox = null;
    private HTMLIcon _icon = null;
    private HTMLList _list = null;
    private HTMLListItem _listItem = null;
    private HTMLRadioButton _radioButton = null;

}
