// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.List;

/**
 * A property as a form shows it (XD_FORM_PROPERTY): possibly reached through pointers (PATH), with the form's label and
 * flags, and the search value, context search and sort set on it for the form's query.
 */
public class XDFormProperty extends XDProperty {
    final XDForm form;
    /** The pointer properties leading from the form's class to this property (empty for a local property). */
    final List<XDProperty> chain;
    private final String formLabel;
    final boolean hidden;
    private final boolean fpReadOnly;
    private final boolean searchable;
    private Boolean editable;
    private Boolean hiddenFromDisplay;
    /** A column of a related form inserted into this form (insertXDFormPropertyAt): no key of the pointer above it. */
    boolean related;
    // search state
    String searchValue;
    boolean literal;
    Object searchObject;
    XDContextSearchTypeENC[] contextOptions;
    XDTokenizeOptionENC tokenize = XDTokenizeOptionENC.AND;
    int sortSeq;
    XDSortDirectionENC sortDir;

    XDFormProperty(XDForm form, XDProperty p, List<XDProperty> chain, String label, boolean hidden, boolean readOnly,
            boolean searchable) {
        super(p);
        this.form = form;
        this.chain = chain;
        this.formLabel = label;
        this.hidden = hidden;
        this.fpReadOnly = readOnly;
        this.searchable = searchable;
    }

    /** The same property on another form (for copies of forms). */
    XDFormProperty copyFor(XDForm other, List<XDProperty> prefix) {
        List<XDProperty> c = new ArrayList<>(prefix);
        c.addAll(chain);
        XDFormProperty fp = new XDFormProperty(other, base(), c, formLabel, hidden, fpReadOnly, searchable);
        fp.editable = editable;
        fp.hiddenFromDisplay = hiddenFromDisplay;
        return fp;
    }

    String pathKey() {
        StringBuilder b = new StringBuilder();
        for (XDProperty p : chain) {
            b.append(p.dbName).append('.');
        }
        return b.append(dbName).toString();
    }

    boolean samePath(XDFormProperty o) {
        return pathKey().equalsIgnoreCase(o.pathKey());
    }

    public boolean equals(Object o) {
        return this == o;
    }

    public int hashCode() {
        return System.identityHashCode(this);
    }

    // ---- description ----
    public XDForm getXDForm() {
        return form;
    }

    public String getLabel() {
        return formLabel != null ? formLabel : name;
    }

    public String getPropertyLabel() {
        return name;
    }

    public String getNameInXDForm() {
        return getLabel();
    }

    /** Unique within the form: the PATH (pointer DB names then the DB name). */
    public String getUniqueIdentificationString() {
        return pathKey();
    }

    public String getDescription() {
        return name;
    }

    public String getHelpURL() {
        return null;
    }

    public XDClass getBaseXDClass() {
        return getOwningXDClass();
    }

    public int getDisplayLength() {
        return maxLength > 0 ? Math.min(maxLength, 60) : type == XDDataTypeENC.STRING ? 30 : 15;
    }

    public int getStorageLength() {
        return maxLength;
    }

    public int getDisplayPrecision() {
        return type == XDDataTypeENC.FLOAT ? 2 : 0;
    }

    public int getStoragePrecision() {
        return getDisplayPrecision();
    }

    /** Rows for a text box: long strings get several. */
    public int getSuggestedVisibleRows() {
        return type == XDDataTypeENC.STRING && maxLength > 255 ? 4 : 1;
    }

    public String getValueAlignment() {
        return type == XDDataTypeENC.INTEGER || type == XDDataTypeENC.FLOAT ? "RIGHT" : "LEFT";
    }

    public XDUnitDisplayPositionENC getUnitDisplayPosition() {
        return XDUnitDisplayPositionENC.AFTER;
    }

    public XDUOM getDisplayXDUOM() {
        return unit == null ? null : new XDUOM(unit);
    }

    public XDVVTypeENC getValidValueType() throws XDException {
        if (vvType == null) {
            return XDVVTypeENC.NONE;
        }
        return vvType.trim().toUpperCase().startsWith("ENUM") ? XDVVTypeENC.ENUM : XDVVTypeENC.RANGE;
    }

    public XDValue getDefaultXDValue() {
        return new XDValue(null, getDisplayXDUOM());
    }

    public XDAutoSequence getAutoSequence() {
        return autoSeq ? new XDAutoSequence() : null;
    }

    // ---- flags ----
    public boolean isHidden() throws XDException {
        return hidden;
    }

    public boolean isHiddenFromDisplay() throws XDException {
        return hiddenFromDisplay != null ? hiddenFromDisplay : hidden;
    }

    public void setHiddenFromDisplay(boolean b) {
        hiddenFromDisplay = b;
    }

    public boolean isEditable() {
        return editable != null ? editable : !readOnly && !fpReadOnly && (chain.isEmpty() || related);
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isMandatory() {
        return required;
    }

    /** The catalog keeps no recommendation flag of its own; required properties are the recommended ones. */
    public boolean isRecommended() {
        return required;
    }

    public boolean isPrefilled() {
        return autoSeq;
    }

    public boolean isDerivedExternally() {
        return readOnly;
    }

    public boolean isSystem() {
        return getOwningXDClass().getFamily() == XDClassFamilyENC.SYSTEM;
    }

    public boolean isURL() {
        return type == XDDataTypeENC.STRING && dbName.toUpperCase().contains("URL");
    }

    public boolean isContextSearchable() {
        return searchable && type == XDDataTypeENC.STRING;
    }

    public boolean isPrimaryKey() {
        return isKey;
    }

    public boolean isPrimaryKeyInOwningXDClass() {
        return isKey && chain.isEmpty();
    }

    public boolean isUnderPointer() {
        return !chain.isEmpty();
    }

    public boolean isCrossClass() {
        return !chain.isEmpty();
    }

    /** A property shown under a pointer stands for the pointed row's key. */
    public boolean isPointedPrimaryKey() throws XDException {
        return !chain.isEmpty() && !related;
    }

    // ---- pointers ----
    /** The form property of the pointer right above this one. */
    public XDProperty getPointerXDProperty() throws XDException {
        return chain.isEmpty() ? null : form.pointerProperty(chain);
    }

    public XDProperty getTopPointerXDProperty() {
        return chain.isEmpty() ? null : form.pointerProperty(chain.subList(0, 1));
    }

    /** For a pointer: the form's properties shown right under it. */
    public XDProperty[] getPointedPrimaryKeys() throws XDException {
        if (!isPointer()) {
            return new XDProperty[0];
        }
        List<XDFormProperty> out = new ArrayList<>();
        String prefix = pathKey().toUpperCase() + ".";
        for (XDFormProperty p : form.props) {
            if (p.chain.size() == chain.size() + 1 && !p.related && p.pathKey().toUpperCase().startsWith(prefix)) {
                out.add(p);
            }
        }
        return out.toArray(new XDProperty[0]);
    }

    public XDProperty[] getPrimaryKeys() throws XDException {
        return getPointedPrimaryKeys();
    }

    public XDProperty getPointedPrimaryKeyByDBName(String db) throws XDException {
        for (XDProperty p : getPointedPrimaryKeys()) {
            if (p.getDBName().equalsIgnoreCase(db)) {
                return p;
            }
        }
        return null;
    }

    /** The relation path of a property reached through pointers; null for a local one. */
    public XDRelationPath getXDRelationPath() {
        if (chain.isEmpty()) {
            return null;
        }
        XDRelationPath path = form.getOwningXDClass().getInitialXDRelationPath();
        for (XDProperty p : chain) {
            path = path.out(p);
        }
        return path;
    }

    // ---- valid values ----
    public XDEnumeratedVVSet getEnumeratedValidValues(XDVVQueryTypeENC queryType, boolean a, boolean b) {
        return new XDEnumeratedVVSet(this, queryType);
    }

    public XDRangeVV getRangeValidValues(XDVVQueryTypeENC queryType) throws XDException {
        return XDRangeVV.of(this, queryType);
    }

    public XDUOM[] getXDUOMs() {
        return unit == null ? new XDUOM[0] : new XDUOM[] { new XDUOM(unit) };
    }

    // ---- search value ----
    public void setStringValue(String v) throws XDException {
        setSearch(v, false, null);
    }

    public void setStringValue(String v, XDUOM uom) throws XDException {
        setSearch(v, false, uom);
    }

    public void setLiteralStringValue(String v) throws XDException {
        setSearch(v, true, null);
    }

    public void setCanonicalStringValue(String v) throws XDException {
        setSearch(v, false, null);
    }

    public void setXDValue(XDValue v) throws XDException {
        clearValue();
        if (v != null && !v.isNull()) {
            searchObject = XDValue.parse(type, XDValue.canonical(v.value), null);
        }
    }

    public void setPointerValue(XDObject o) throws XDException {
        clearValue();
        if (o != null && !o.isNullID()) {
            searchObject = Long.valueOf(o.getObjectID());
        }
    }

    private void setSearch(String v, boolean lit, XDUOM uom) throws XDException {
        if (uom != null && unit != null && !uom.getName().equalsIgnoreCase(unit) && !"*".equals(v)) {
            v = uom.convertValue(new XDUOM(unit), v);
        }
        clearValue();
        searchValue = v == null || v.trim().isEmpty() ? null : v;
        literal = lit;
    }

    public void clearValue() {
        searchValue = null;
        searchObject = null;
        literal = false;
    }

    public boolean isValueSet() {
        return searchValue != null || searchObject != null;
    }

    public String getStringValue() {
        return searchValue != null ? searchValue : searchObject != null ? XDValue.canonical(searchObject) : null;
    }

    public void setContextSearchOption(XDContextSearchTypeENC option) {
        contextOptions = option == null ? null : new XDContextSearchTypeENC[] { option };
    }

    public void setContextSearchOption(XDContextSearchTypeENC[] options) {
        contextOptions = options;
    }

    public void setTokenizeOption(XDTokenizeOptionENC option) {
        tokenize = option;
    }

    public void setSort(int seq, XDSortDirectionENC dir) {
        sortSeq = seq;
        sortDir = dir;
    }

    public void clearSort() {
        sortSeq = 0;
        sortDir = null;
    }

    /** The search value, context search and sort, as a query runs them (for XDForm.revertAllQueryCriteria). */
    Object[] criteria() {
        return new Object[] { searchValue, literal, searchObject, contextOptions, tokenize, sortSeq, sortDir };
    }

    void setCriteria(Object[] c) {
        searchValue = (String) c[0];
        literal = (Boolean) c[1];
        searchObject = c[2];
        contextOptions = (XDContextSearchTypeENC[]) c[3];
        tokenize = (XDTokenizeOptionENC) c[4];
        sortSeq = (Integer) c[5];
        sortDir = (XDSortDirectionENC) c[6];
    }

    // ---- SQL for the search value ----
    /**
     * Adds the condition of the search value on the column expression. The text is alternatives separated by "|";
     * "!(...)" negates the group; each alternative is conditions joined by "&", each "@" (no value), "!@" (any value), "@@"
     * (no value), an operator (=, !=, !, >, >=, <, <=) before a value, "a..b" for a range, a "quoted" exact value, or a value
     * with "*" wildcards. "@SYSDATE" is now.
     */
    String condition(String col, List<Object> params, XDLocaleInfo locale) throws XDException {
        if (searchObject != null) {
            params.add(searchObject);
            return col + " = ?";
        }
        if (searchValue == null) {
            return null;
        }
        if (isKeywordSearch()) {
            return contextCondition(col, params);
        }
        if (literal) {
            params.add(XDValue.parse(type, searchValue, locale));
            return col + " = ?";
        }
        if (contextOptions != null && contextOptions.length > 0 && isContextSearchable()) {
            return contextCondition(col, params);
        }
        return patternCondition(col, searchValue.trim(), params, locale);
    }

    /** A keyword (smart search) value: a literal value under context search; the form ORs it over its properties. */
    boolean isKeywordSearch() {
        return literal && searchObject == null && searchValue != null && contextOptions != null && contextOptions.length > 0
                && isContextSearchable();
    }

    String patternCondition(String col, String v, List<Object> params, XDLocaleInfo locale) throws XDException {
        if (v.startsWith("!(") && v.endsWith(")")) {
            String inner = patternCondition(col, v.substring(2, v.length() - 1), params, locale);
            return "(" + col + " IS NULL OR NOT (" + inner + "))";
        }
        if (v.length() > 1 && v.startsWith("(") && v.endsWith(")")) {
            // a group of alternatives "(a|b|...)", as the reports build them from auxiliary rows
            return patternCondition(col, v.substring(1, v.length() - 1), params, locale);
        }
        List<String> ors = new ArrayList<>();
        for (String alt : v.split("\\|", -1)) {
            List<String> ands = new ArrayList<>();
            for (String part : alt.split("&", -1)) {
                ands.add(alternative(col, part.trim(), params, locale));
            }
            ors.add(ands.size() == 1 ? ands.get(0) : "(" + String.join(" AND ", ands) + ")");
        }
        return ors.size() == 1 ? ors.get(0) : "(" + String.join(" OR ", ors) + ")";
    }

    private String alternative(String col, String a, List<Object> params, XDLocaleInfo locale) throws XDException {
        if (a.equals("@") || a.equals("@@") || a.isEmpty()) {
            return type == XDDataTypeENC.STRING ? "(" + col + " IS NULL OR " + col + " = '')" : col + " IS NULL";
        }
        if (a.length() > 1 && a.startsWith("\"") && a.endsWith("\"")) {
            params.add(XDValue.parse(type, a.substring(1, a.length() - 1), locale));
            return col + " = ?";
        }
        if (a.length() > 1 && a.startsWith("'") && a.endsWith("'")) {
            // a 'quoted' exact value whose quotes inside are escaped with a backslash
            params.add(XDValue.parse(type, a.substring(1, a.length() - 1).replaceAll("\\\\(.)", "$1"), locale));
            return col + " = ?";
        }
        if (a.equals("!@")) {
            return type == XDDataTypeENC.STRING ? "(" + col + " IS NOT NULL AND " + col + " <> '')" : col + " IS NOT NULL";
        }
        String[] ops = { ">=", "<=", "!=", "<>", ">", "<", "=", "!" };
        for (String op : ops) {
            if (a.startsWith(op)) {
                String rest = a.substring(op.length()).trim();
                if (op.startsWith("!") || op.equals("<>")) {
                    if (rest.contains("*")) {
                        return "(" + col + " IS NULL OR NOT (" + like(col, rest, params) + "))";
                    }
                    params.add(XDValue.parse(type, rest, locale));
                    return "(" + col + " IS NULL OR " + col + " <> ?)";
                }
                params.add(XDValue.parse(type, rest, locale));
                return col + " " + op + " ?";
            }
        }
        int range = a.indexOf("..");
        if (range > 0 && type != XDDataTypeENC.STRING) {
            params.add(XDValue.parse(type, a.substring(0, range), locale));
            params.add(XDValue.parse(type, a.substring(range + 2), locale));
            return col + " BETWEEN ? AND ?";
        }
        if (a.contains("*")) {
            return a.equals("*") ? col + " IS NOT NULL" : like(col, a, params);
        }
        Object val = XDValue.parse(type, a, locale);
        if (type == XDDataTypeENC.STRING) {
            params.add(a.toUpperCase());
            return "UPPER(" + col + ") = ?";
        }
        params.add(val);
        return col + " = ?";
    }

    private static String like(String col, String pattern, List<Object> params) {
        String p = pattern.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_").replace('*', '%');
        params.add(p.toUpperCase());
        return "UPPER(CAST(" + col + " AS VARCHAR)) LIKE ? ESCAPE '\\'";
    }

    /** Keyword search: the words of the value, all (AND), any (OR) or as one phrase (NONE), in the column's text. */
    private String contextCondition(String col, List<Object> params) throws XDException {
        String text = searchValue.replace("*", " ").replace("%", " ").trim();
        List<String> words = new ArrayList<>();
        if (tokenize == XDTokenizeOptionENC.NONE) {
            if (!text.isEmpty()) {
                words.add(text);
            }
        } else {
            for (String w : text.split("[\\s,;]+")) {
                if (w.replaceAll("[^\\p{L}\\p{N}]", "").length() > 0) {
                    words.add(w);
                }
            }
        }
        if (words.isEmpty()) {
            throw new com.i2.explore.jaguar.server.db.InvalidContextSearchValueException(
                    "No word to search for in \"" + searchValue + "\"");
        }
        boolean soundex = false;
        for (XDContextSearchTypeENC o : contextOptions) {
            soundex |= o == XDContextSearchTypeENC.SOUNDEX;
        }
        List<String> parts = new ArrayList<>();
        for (String w : words) {
            String c = "UPPER(" + col + ") LIKE ?";
            params.add("%" + w.toUpperCase().replace("%", "") + "%");
            if (soundex) {
                c = "(" + c + " OR SOUNDEX(" + col + ") = SOUNDEX(?))";
                params.add(w);
            }
            parts.add(c);
        }
        return "(" + String.join(tokenize == XDTokenizeOptionENC.OR ? " OR " : " AND ", parts) + ")";
    }
}
