// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form: a row of XD_FORM with its properties (XD_FORM_PROPERTY) and related forms (XD_RELATED_FORM), over a query class,
 * with one item set.
 */
public class XDForm {
    final XDConnection conn;
    final int formId;
    private final String name;
    private final String alias;
    private final String formType;
    private final String owner;
    private final XDClass owningClass;
    XDClass queryClass;
    final List<XDFormProperty> props = new ArrayList<>();
    private final List<XDFormProperty> pointerExtras = new ArrayList<>();
    private XDItemSet itemSet;
    private XDForm helper;
    /** The form this one is the helper (search) form of, or null. */
    private XDForm helped;
    XDEditFailureModeENC failureMode;
    private boolean unique;
    XDFormProperty objectIdProperty;
    boolean overrideAutoSequence;
    private String lastPattern;
    /** The query class and each property's criteria when the last query ran (revertAllQueryCriteria puts them back). */
    private XDClass executedClass;
    private final Map<XDFormProperty, Object[]> executed = new java.util.HashMap<>();
    // related (compound) forms
    private final List<XDForm> related = new ArrayList<>();
    XDRelationPath relationPath;
    boolean cascade;
    XDObject[] cascadeRoots;
    XDForm cascadeRootForm;
    private XDEditFailureModeENC cascadeFailureMode;

    private XDForm(XDConnection conn, int formId, String name, String alias, String formType, String owner, XDClass owningClass,
            XDClass queryClass) {
        this.conn = conn;
        this.formId = formId;
        this.name = name;
        this.alias = alias;
        this.formType = formType;
        this.owner = owner;
        this.owningClass = owningClass;
        this.queryClass = queryClass == null || !queryClass.isSubclassOf(owningClass) ? owningClass : queryClass;
        XDProperty oid = new XDProperty(conn, -1, owningClass.id, "Object ID", "OBJECT_ID", XDDataTypeENC.INTEGER, null, null,
                false, true, 0, null, false, false);
        objectIdProperty = new XDFormProperty(this, oid, Collections.emptyList(), null, true, true, true);
    }

    static XDForm load(XDConnection conn, int formId, XDClass queryClass) throws XDException {
        List<Object[]> rows = conn.query("SELECT NAME, ALIAS, FORM_TYPE, OWNER, CLASS_ID FROM XD_FORM WHERE FORM_ID = ?", formId);
        if (rows.isEmpty()) {
            throw new XDException("No form " + formId);
        }
        Object[] r = rows.get(0);
        XDClass owning = conn.classById(((Number) r[4]).intValue());
        XDForm f = new XDForm(conn, formId, (String) r[0], (String) r[1], (String) r[2], (String) r[3], owning, queryClass);
        List<Object[]> fps = conn.query("SELECT PROP_ID, LABEL, PATH, HIDDEN, READ_ONLY, SEARCHABLE, SORT_SEQ FROM XD_FORM_PROPERTY"
                + " WHERE FORM_ID = ? ORDER BY SEQ", formId);
        for (Object[] p : fps) {
            XDProperty base = conn.properties.get(((Number) p[0]).intValue());
            if (base == null) {
                throw new XDException("Form " + r[0] + " names an unknown property " + p[0]);
            }
            List<XDProperty> chain = f.resolveChain((String) p[2], base);
            f.props.add(new XDFormProperty(f, base, chain, (String) p[1], Boolean.TRUE.equals(p[3]), Boolean.TRUE.equals(p[4]),
                    !Boolean.FALSE.equals(p[5])));
            if (p[6] != null) {
                // the form's own sort order (e.g. a grouped report's rows by their group column)
                f.props.get(f.props.size() - 1).setSort(((Number) p[6]).intValue(), XDSortDirectionENC.ASCENDING);
            }
        }
        if (fps.isEmpty()) {
            f.addClassProperties(owning);
        }
        for (Object[] rf : conn.query("SELECT RELATED_FORM_ID, PATH FROM XD_RELATED_FORM WHERE FORM_ID = ? ORDER BY SEQ", formId)) {
            XDForm related = load(conn, ((Number) rf[0]).intValue(), null);
            related.relationPath = owning.getInitialXDRelationPath();
            // every pointer of PATH (resolveChain resolves all parts but the last)
            for (XDProperty ptr : f.resolveChain(rf[1] + ".OBJECT_ID", null)) {
                related.relationPath = related.relationPath.out(ptr);
            }
            f.related.add(related);
        }
        return f;
    }

    /** A form listing every property of the class, for classes without a form of their own. */
    static XDForm allProperties(XDConnection conn, XDClass cls) {
        XDForm f = new XDForm(conn, -1, cls.getName(), null, "RESULT", null, cls, cls);
        f.addClassProperties(cls);
        return f;
    }

    /** The two-column form of a valid value set: the value (as the property) and its description. */
    static XDForm valueForm(XDFormProperty prop) {
        XDClass cls = prop.getOwningXDClass();
        XDForm f = new XDForm(prop.conn, -1, prop.getLabel(), null, "RESULT", null, cls, cls);
        f.props.add(new XDFormProperty(f, prop.base(), Collections.emptyList(), prop.getLabel(), false, true, false));
        XDProperty label = new XDProperty(prop.conn, -1, cls.id, "Description", "LABEL", XDDataTypeENC.STRING, null, null,
                false, true, 0, null, false, false);
        f.props.add(new XDFormProperty(f, label, Collections.emptyList(), null, false, true, false));
        return f;
    }

    /**
     * With form options asking for related pointers: a hidden OBJ_ID column per pointer path of the form, owned by the
     * class the path reaches and holding the object id of the row it reaches there.
     */
    static XDForm withRelatedObjectIds(XDForm f, XDFormOptions options) {
        if (f == null || options == null || !options.autoGenerateRelatedPointer) {
            return f;
        }
        java.util.Set<String> done = new java.util.HashSet<>();
        for (XDFormProperty p : new ArrayList<>(f.props)) {
            List<XDProperty> full = new ArrayList<>(p.chain);
            if (p.isPointer()) {
                full.add(p);
            }
            for (int i = 1; i <= full.size(); i++) {
                List<XDProperty> path = new ArrayList<>(full.subList(0, i));
                XDClass target = path.get(i - 1).getPointedAtXDClass();
                if (target == null) {
                    continue;
                }
                XDProperty oid = new XDProperty(f.conn, -1, target.id, "Object ID", "OBJ_ID", XDDataTypeENC.INTEGER, null, null,
                        false, true, 0, null, false, false);
                XDFormProperty fp = new XDFormProperty(f, oid, path, null, true, true, false);
                if (done.add(fp.pathKey().toUpperCase())) {
                    f.props.add(fp);
                }
            }
        }
        return f;
    }

    private void addClassProperties(XDClass cls) {
        for (XDProperty p : cls.allProperties()) {
            props.add(new XDFormProperty(this, p, Collections.emptyList(), null, false, false, true));
        }
    }

    static boolean hasPointerPath(XDConnection conn, int formId) throws XDException {
        return !conn.query("SELECT 1 FROM XD_FORM_PROPERTY WHERE FORM_ID = ? AND PATH LIKE '%.%'", formId).isEmpty();
    }

    /** The pointers named by a PATH (all but its last part), starting from the owning class. */
    private List<XDProperty> resolveChain(String path, XDProperty terminal) throws XDException {
        List<XDProperty> chain = new ArrayList<>();
        if (path == null || path.indexOf('.') < 0) {
            return chain;
        }
        String[] parts = path.split("\\.");
        XDClass c = owningClass;
        for (int i = 0; i < parts.length - 1; i++) {
            XDProperty ptr = c == null ? null : c.propertyByDBName(parts[i]);
            int colon = parts[i].indexOf(':');
            if (c != null && colon > 0) {
                XDClass link = conn.getXDClassByDBName(parts[i].substring(0, colon));
                XDProperty back = link == null ? null : link.propertyByDBName(parts[i].substring(colon + 1));
                ptr = back == null || !back.isPointer() ? null : XDProperty.reverseStep(c, link, back);
            }
            if (ptr == null || !ptr.isPointer()) {
                throw new XDException("The path " + path + " of form " + name + " has no pointer " + parts[i]);
            }
            chain.add(ptr);
            c = ptr.getPointedAtXDClass();
        }
        return chain;
    }

    /** The form property of the pointer at the end of the chain (a hidden one is made when the form lacks it). */
    XDFormProperty pointerProperty(List<XDProperty> chainToPointer) {
        List<XDProperty> prefix = chainToPointer.subList(0, chainToPointer.size() - 1);
        XDProperty ptr = chainToPointer.get(chainToPointer.size() - 1);
        XDFormProperty probe = new XDFormProperty(this, ptr.base(), new ArrayList<>(prefix), null, true, true, false);
        for (XDFormProperty p : props) {
            if (p.samePath(probe)) {
                return p;
            }
        }
        for (XDFormProperty p : pointerExtras) {
            if (p.samePath(probe)) {
                return p;
            }
        }
        pointerExtras.add(probe);
        return probe;
    }

    /** Every property whose value the item set reads: the form's own, then the pointers above them. */
    List<XDFormProperty> selected() {
        for (XDFormProperty p : new ArrayList<>(props)) {
            for (int i = 1; i <= p.chain.size(); i++) {
                pointerProperty(p.chain.subList(0, i));
            }
        }
        List<XDFormProperty> all = new ArrayList<>(props);
        all.addAll(pointerExtras);
        return all;
    }

    // ---- SQL ----
    /** The helper form's properties that hold a search value (they restrict this form's query too). */
    private List<XDFormProperty> helperCriteria() {
        List<XDFormProperty> out = new ArrayList<>();
        if (helper != null) {
            for (XDFormProperty p : helper.props) {
                if (p.isValueSet()) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** FROM clause with a LEFT JOIN per pointer chain; fills the alias of every chain prefix. */
    String from(List<XDFormProperty> cols, Map<String, String> aliases) throws XDException {
        if (queryClass.tableName == null) {
            throw new XDException("The class " + queryClass.getName() + " holds no items");
        }
        StringBuilder b = new StringBuilder(" FROM " + queryClass.tableName + " t0");
        aliases.put("", "t0");
        List<XDFormProperty> joined = new ArrayList<>(cols);
        joined.addAll(helperCriteria());
        for (XDFormProperty p : joined) {
            List<XDProperty> steps = new ArrayList<>(p.chain);
            if (p.reverse != null) {
                steps.add(p);
            }
            String key = "";
            for (XDProperty ptr : steps) {
                String prev = aliases.get(key);
                key = key + ptr.dbName.toUpperCase() + ".";
                if (!aliases.containsKey(key)) {
                    String a = "t" + aliases.size();
                    aliases.put(key, a);
                    XDClass target = ptr.getPointedAtXDClass();
                    if (target == null || target.tableName == null) {
                        throw new XDException("The pointer " + ptr.dbName + " has no target class");
                    }
                    b.append(" LEFT JOIN ").append(target.tableName).append(' ').append(a).append(" ON ");
                    if (ptr.reverse != null) {
                        b.append(a).append('.').append(ptr.reverse.dbName).append(" = ").append(prev).append(".OBJECT_ID AND ")
                                .append(a).append(".CLASS_ID IN (").append(target.subtreeIdList()).append(')');
                    } else {
                        b.append(a).append(".OBJECT_ID = ").append(prev).append('.').append(ptr.dbName);
                    }
                }
            }
        }
        return b.toString();
    }

    /** The SQL column of the property; for a reverse step, the object id of the link row. */
    static String column(XDFormProperty p, Map<String, String> aliases) {
        String key = "";
        for (XDProperty ptr : p.chain) {
            key = key + ptr.dbName.toUpperCase() + ".";
        }
        if (p.reverse != null) {
            return aliases.get(key + p.dbName.toUpperCase() + ".") + ".OBJECT_ID";
        }
        if (p.id == -1 && "OBJ_ID".equals(p.dbName) && !p.chain.isEmpty()) {
            return aliases.get(key) + ".OBJECT_ID";
        }
        return aliases.get(key) + "." + p.dbName;
    }

    /** WHERE clause: the query class's subtree, the object id pattern and every property's search value. */
    String where(List<XDFormProperty> cols, Map<String, String> aliases, List<Object> params) throws XDException {
        XDLocaleInfo locale = conn.getXDLocaleInfo();
        StringBuilder b = new StringBuilder(" WHERE t0.CLASS_ID IN (" + queryClass.subtreeIdList() + ")");
        String c = objectIdProperty.condition("t0.OBJECT_ID", params, locale);
        if (c != null) {
            b.append(" AND ").append(c);
        }
        List<XDFormProperty> criteria = new ArrayList<>(cols);
        criteria.addAll(helperCriteria());
        List<String> keyword = new ArrayList<>();
        List<Object> keywordParams = new ArrayList<>();
        for (XDFormProperty p : criteria) {
            if (p.isKeywordSearch()) {
                keyword.add(p.condition(column(p, aliases), keywordParams, locale));
                continue;
            }
            c = p.condition(column(p, aliases), params, locale);
            if (c != null) {
                b.append(" AND ").append(c);
            }
        }
        if (!keyword.isEmpty()) {
            // a keyword search finds the rows where any keyword-searched property holds the words
            b.append(" AND (").append(String.join(" OR ", keyword)).append(')');
            params.addAll(keywordParams);
        }
        return b.toString();
    }

    String orderBy(Map<String, String> aliases) {
        List<XDFormProperty> sorted = new ArrayList<>();
        for (XDFormProperty p : props) {
            if (p.sortDir != null) {
                sorted.add(p);
            }
        }
        sorted.sort((a, b) -> Integer.compare(a.sortSeq, b.sortSeq));
        StringBuilder b = new StringBuilder(" ORDER BY ");
        for (XDFormProperty p : sorted) {
            b.append(column(p, aliases)).append(p.sortDir == XDSortDirectionENC.DESCENDING ? " DESC, " : ", ");
        }
        return b.append(unique ? "1" : "t0.OBJECT_ID").toString();
    }

    // ---- description ----
    public String getName() {
        return alias != null ? alias : name;
    }

    public String getLabel() throws XDException {
        return name;
    }

    /** Forms keep no tab label of their own; a private (user) form shows its name. */
    public String getCustomTabLabel() {
        return owner != null ? name : null;
    }

    public XDFormTypeENC getType() {
        return formType == null ? XDFormTypeENC.RESULT : XDFormTypeENC.valueOf(formType.trim().toUpperCase());
    }

    public boolean isPrivate() {
        return owner != null;
    }

    public boolean isCompound() {
        for (XDFormProperty p : props) {
            if (!p.chain.isEmpty()) {
                return true;
            }
        }
        return !related.isEmpty();
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean b) {
        unique = b;
    }

    public XDClass getOwningXDClass() {
        return owningClass;
    }

    public XDClass getBaseXDClass() {
        return owningClass;
    }

    public XDClass getQueryXDClass() {
        return queryClass;
    }

    public void setQueryXDClass(XDClass c) throws XDException {
        if (c != null && !c.isSubclassOf(owningClass)) {
            throw new XDException("The class " + c.getName() + " is not under " + owningClass.getName());
        }
        queryClass = c == null ? owningClass : c;
        if (helper != null) { // the helper (search) form queries the same class; a pattern saved from it keeps that class
            if (queryClass.isSubclassOf(helper.owningClass)) {
                helper.queryClass = queryClass;
            } else {
                helper = null;
            }
        }
    }

    public XDFormProperty[] getXDFormProperties() throws XDException {
        return props.toArray(new XDFormProperty[0]);
    }

    public XDFormProperty[] getXDFormProperties(boolean expand) throws XDException {
        return expand ? getExpandedXDFormProperties(true) : getXDFormProperties();
    }

    /** The form's properties, first adding the query class's own properties that the form lacks. */
    public XDFormProperty[] getExpandedXDFormProperties(boolean expand) throws XDException {
        if (expand) {
            List<XDFormProperty> added = new ArrayList<>();
            for (XDProperty p : queryClass.allProperties()) {
                if (p.classId != owningClass.id && getXDFormPropertyByDBName(p.dbName) == null
                        && queryClass.isSubclassOf(p.getOwningXDClass())) {
                    added.add(new XDFormProperty(this, p, Collections.emptyList(), null, false, false, true));
                }
            }
            props.addAll(added);
            if (itemSet != null && !added.isEmpty()) {
                itemSet.fetchAdded(added);
            }
        }
        return getXDFormProperties();
    }

    /** The properties of the form's own class (not reached through a pointer). */
    public XDFormProperty[] getLocalXDFormProperties() {
        List<XDFormProperty> out = new ArrayList<>();
        for (XDFormProperty p : props) {
            if (p.chain.isEmpty()) {
                out.add(p);
            }
        }
        return out.toArray(new XDFormProperty[0]);
    }

    /** By DB name, a local property first. */
    public XDFormProperty getXDFormPropertyByDBName(String db) {
        XDFormProperty found = null;
        for (XDFormProperty p : props) {
            if (p.dbName.equalsIgnoreCase(db) && (found == null || p.chain.isEmpty() && !found.chain.isEmpty())) {
                found = p;
            }
        }
        return found;
    }

    public XDFormProperty getXDFormPropertyByLabel(String label) {
        for (XDFormProperty p : props) {
            if (p.getLabel().equals(label)) {
                return p;
            }
        }
        return null;
    }

    public XDFormProperty getXDFormPropertyByNameInXDForm(String n) {
        return getXDFormPropertyByLabel(n);
    }

    public XDFormProperty getXDFormPropertyByUniqueIdentificationString(String id) {
        for (XDFormProperty p : props) {
            if (p.getUniqueIdentificationString().equalsIgnoreCase(id)) {
                return p;
            }
        }
        return null;
    }

    /** Adds a property of a related form, reached from this form's class through the path's pointers. */
    public XDFormProperty insertXDFormPropertyAt(int index, XDFormProperty prop, XDRelationPath path) {
        XDFormProperty fp = prop.copyFor(this, path == null ? Collections.emptyList() : path.pointers());
        fp.related = true;
        props.add(Math.min(Math.max(index, 0), props.size()), fp);
        itemSet = null; // the changed form supplies a new, empty item set (the group edits fill it again)
        return fp;
    }

    // ---- search state ----
    public void clearAllValues() {
        clearAllValues(true);
    }

    public void clearAllValues(boolean includeObjectId) {
        for (XDFormProperty p : props) {
            p.clearValue();
        }
        if (includeObjectId) {
            objectIdProperty.clearValue();
        }
    }

    /** Keeps the criteria of the query that has just run. */
    void keepCriteria() {
        executedClass = queryClass;
        executed.clear();
        for (XDFormProperty p : props) {
            executed.put(p, p.criteria());
        }
        executed.put(objectIdProperty, objectIdProperty.criteria());
    }

    public void revertAllQueryCriteria() {
        clearAllValues(true);
        for (XDFormProperty p : props) {
            p.clearSort();
        }
        queryClass = executedClass != null ? executedClass : owningClass;
        executed.forEach((p, c) -> p.setCriteria(c));
    }

    /** Restricts the query to object ids matching the pattern (e.g. "!(1|2)"); null matches no row. */
    public void setObjectIDProperty(String pattern) throws XDException {
        objectIdProperty.setStringValue(pattern == null ? "@" : pattern);
    }

    public void setObjectIDProperty(XDObject o) throws XDException {
        objectIdProperty.setPointerValue(o);
    }

    /** Edits here always leave the rows' values in the item set, so the mode changes nothing. */
    public void setDataReturnMode(boolean b) {
    }

    public void setOverrideAutoSequenceProperties(boolean b) {
        overrideAutoSequence = b;
    }

    public void setEditFailureMode(XDEditFailureModeENC mode) {
        failureMode = mode;
    }

    // ---- item set and related forms ----
    public XDItemSet getXDItemSet() throws XDException {
        return itemSet();
    }

    XDItemSet itemSet() {
        if (itemSet == null) {
            itemSet = new XDItemSet(this);
        }
        return itemSet;
    }

    /** Leaf classes under the query class that hold items matching the search values. */
    public XDClassSet getPagedBottomXDClasses() throws XDException {
        List<XDFormProperty> cols = selected();
        Map<String, String> aliases = new LinkedHashMap<>();
        List<Object> params = new ArrayList<>();
        String sql = "SELECT DISTINCT t0.CLASS_ID" + from(cols, aliases) + where(cols, aliases, params);
        List<XDClass> out = new ArrayList<>();
        for (Object[] r : conn.query(sql, params.toArray())) {
            XDClass c = conn.classById(((Number) r[0]).intValue());
            if (c != null && c.isBottomClass()) {
                out.add(c);
            }
        }
        out.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return new XDClassSet(out);
    }

    /** The form whose search values add hidden criteria to this form's query: the class's HELPER form, else all its properties. */
    public XDForm getHelperXDForm() throws XDException {
        if (helper == null) {
            helper = queryClass.getHelperXDForm();
            if (helper == null) {
                // a HELPER form, so it is not taken for the class's result form of the same name
                helper = new XDForm(conn, -1, queryClass.getName(), null, "HELPER", null, queryClass, queryClass);
                helper.addClassProperties(queryClass);
            }
            helper.helped = this;
        }
        return helper;
    }

    public XDRelationPath getXDRelationPath() {
        return relationPath != null ? relationPath : owningClass.getInitialXDRelationPath();
    }

    /** The form property of the last pointer of the path. */
    public XDFormProperty getRelatedObjectPointer(XDRelationPath path) throws XDException {
        List<XDProperty> ptrs = path.pointers();
        if (ptrs.isEmpty()) {
            throw new XDException("The relation path has no pointer");
        }
        return pointerProperty(ptrs);
    }

    /** Adds a form of the class at the end of the path (by name: DEFAULT, DETAIL or a form name). */
    public XDForm insertRelatedXDFormAt(int index, String formName, XDClass cls, XDRelationPath path) throws XDException {
        XDForm f = cls.getXDFormByName(formName);
        if (f == null) {
            throw new XDException("The form " + formName + " is not defined for the class " + cls.getName());
        }
        f.relationPath = path;
        if (cascadeFailureMode != null) {
            f.failureMode = cascadeFailureMode;
        }
        related.add(Math.min(Math.max(index, 0), related.size()), f);
        return f;
    }

    /** The related form of that name at the end of the path, added when there is none yet. */
    public XDForm getRelatedXDForm(String formName, XDRelationPath path) throws XDException {
        XDClass cls = path.getTerminalXDRelationNode().getXDClass();
        for (XDForm f : related) {
            if (f.queryClass.equals(cls) && (formName.equalsIgnoreCase(f.getName()) || formName.equalsIgnoreCase(f.getLabel()))
                    && f.relationPath != null && f.relationPath.pointers().equals(path.pointers())) {
                return f;
            }
        }
        return insertRelatedXDFormAt(related.size(), formName, cls, path);
    }

    /** The failure mode of the related forms' edits. */
    public void setCascadeEditFailureMode(XDEditFailureModeENC mode) {
        cascadeFailureMode = mode;
        for (XDForm f : related) {
            f.failureMode = mode;
        }
    }

    public XDForm[] getRelatedXDForms() {
        return related.toArray(new XDForm[0]);
    }

    /** The query of this related form then gives, row by row, the object the relation path reaches from each root. */
    public void setCascadeResultMode(XDObject[] roots, XDForm rootForm) {
        cascade = true;
        cascadeRoots = roots;
        cascadeRootForm = rootForm;
    }

    public boolean isCascadeResult() {
        return cascade;
    }

    // ---- patterns and caching ----
    private String classIdsUp() {
        StringBuilder b = new StringBuilder();
        for (XDClass c : queryClass.getParentPath()) {
            b.append(b.length() == 0 ? "" : ",").append(c.id);
        }
        return b.toString();
    }

    /** The saved patterns (XD_PATTERN) of the query class and its ancestors, shared or the user's own. */
    public XDPatternDescriptor[] getXDPatternDescriptors() throws XDException {
        List<Object[]> rows = conn.query("SELECT NAME, LABEL FROM XD_PATTERN WHERE CLASS_ID IN (" + classIdsUp() + ")"
                + " AND (OWNER IS NULL OR OWNER = ?) ORDER BY LABEL", conn.getUserName());
        XDPatternDescriptor[] out = new XDPatternDescriptor[rows.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new XDPatternDescriptor((String) rows.get(i)[0], (String) rows.get(i)[1]);
        }
        return out;
    }

    /** Sets the pattern's saved values on the properties of this form with the same PATH. */
    public void applyPattern(String patternName) throws XDException {
        List<Object[]> p = conn.query("SELECT PATTERN_ID FROM XD_PATTERN WHERE CLASS_ID IN (" + classIdsUp() + ") AND NAME = ?"
                // the user's own first, then a common one, then another user's (a saved search shared with the user's group)
                + " ORDER BY CASE WHEN OWNER = ? THEN 0 WHEN OWNER IS NULL THEN 1 ELSE 2 END", patternName, conn.getUserName());
        if (p.isEmpty()) {
            throw new XDException("The search pattern " + patternName + " is not defined for the form " + getName());
        }
        getExpandedXDFormProperties(true); // values of the query class's own properties too (saved from the expanded form)
        for (Object[] v : conn.query("SELECT PATH, VAL FROM XD_PATTERN_VALUE WHERE PATTERN_ID = ?", p.get(0)[0])) {
            XDFormProperty fp = getXDFormPropertyByUniqueIdentificationString((String) v[0]);
            if (fp != null) {
                fp.setStringValue((String) v[1]);
            }
        }
        lastPattern = patternName;
    }

    /** Saves the search values of this form as the user's pattern (replacing one of the same name). */
    public void saveXDFormAsPatternToDB(String patternName, String label, XDPatternTypeENC type) throws XDException {
        // the server also keeps each pattern as a header row (object id = pattern id) and one value row per set value
        // in the application's pattern classes, which the application reads back
        XDClass header = conn.getXDClassByDBName("TBL_SEARCH_PATTERN_HEADERS");
        XDClass values = conn.getXDClassByDBName("TBL_SEARCH_PATTERN_VALUES");
        for (Object[] old : conn.query("SELECT PATTERN_ID FROM XD_PATTERN WHERE CLASS_ID = ? AND NAME = ? AND OWNER = ?",
                queryClass.id, patternName, conn.getUserName())) {
            conn.update("DELETE FROM XD_PATTERN_VALUE WHERE PATTERN_ID = ?", old[0]);
            conn.update("DELETE FROM XD_PATTERN WHERE PATTERN_ID = ?", old[0]);
            if (header != null && values != null) {
                conn.update("DELETE FROM " + values.tableName + " WHERE HEADER_PTR = ?", old[0]);
                conn.update("DELETE FROM " + header.tableName + " WHERE OBJECT_ID = ?", old[0]);
            }
        }
        long id = conn.nextObjectId();
        conn.update("INSERT INTO XD_PATTERN (PATTERN_ID, CLASS_ID, NAME, LABEL, PATTERN_TYPE, OWNER) VALUES (?, ?, ?, ?, ?, ?)", id,
                queryClass.id, patternName, label, type == null ? null : type.name(), conn.getUserName());
        if (header != null && values != null) {
            conn.update("INSERT INTO " + header.tableName + " (OBJECT_ID, CLASS_ID, PATTERN_NAME, DESCRIPTION, CLASS_LABEL, CONFIG_NAME,"
                    + " PATTERN_TYPE, OWNER) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, header.id, patternName, label, queryClass.getName(),
                    configName(), type == null ? null : type.name(), conn.getUserName());
        }
        for (XDFormProperty p : props) {
            if (p.isValueSet()) {
                conn.update("INSERT INTO XD_PATTERN_VALUE (PATTERN_ID, PATH, VAL) VALUES (?, ?, ?)", id, p.getUniqueIdentificationString(),
                        p.getStringValue());
                if (header != null && values != null) {
                    conn.update("INSERT INTO " + values.tableName + " (OBJECT_ID, CLASS_ID, HEADER_PTR, CLASS_LABEL, CONFIG_NAME, S_CLP_LABEL,"
                            + " S_STV_VALUE) VALUES (?, ?, ?, ?, ?, ?, ?)", conn.nextObjectId(), values.id, id, queryClass.getName(),
                            configName(), p.getLabel(), p.getStringValue());
                }
            }
        }
        conn.commit();
        lastPattern = patternName;
    }

    /** The name of the form whose search values a pattern keeps: the form searched through when this is its helper. */
    private String configName() throws XDException {
        return helped != null ? helped.getLabel() : getLabel();
    }

    public void applyPattern(XDPatternDescriptor pattern) throws XDException {
        applyPattern(pattern.getName());
    }

    public String getLastAppliedPattern() {
        return lastPattern;
    }

    public XDCacheableForm getXDCacheableForm() {
        return new XDCacheableForm(this);
    }

    /** A copy of this form with the same query class, search values and sort. */
    XDForm copy(XDConnection c) throws XDException {
        XDForm f = formId < 0 ? allProperties(c, c.classById(owningClass.id)) : load(c, formId, c.classById(queryClass.id));
        f.props.clear();
        for (XDFormProperty p : props) {
            XDFormProperty q = p.copyFor(f, Collections.emptyList());
            q.searchValue = p.searchValue;
            q.searchObject = p.searchObject;
            q.literal = p.literal;
            q.contextOptions = p.contextOptions;
            q.tokenize = p.tokenize;
            q.sortSeq = p.sortSeq;
            q.sortDir = p.sortDir;
            f.props.add(q);
        }
        f.objectIdProperty.searchValue = objectIdProperty.searchValue;
        f.objectIdProperty.searchObject = objectIdProperty.searchObject;
        f.unique = unique;
        f.lastPattern = lastPattern;
        return f;
    }
}
