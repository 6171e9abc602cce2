// Stands in for the catalog data server's client API (over the in-process H2 catalog).
package com.i2.explore.xdapi;

import java.util.ArrayList;
import java.util.List;

/** A path from a class through pointers to the classes they point at. */
public class XDRelationPath {
    private final List<XDRelationNode> nodes = new ArrayList<>();

    XDRelationPath(XDClass start) {
        nodes.add(new XDRelationNode(start, null));
    }

    private XDRelationPath(List<XDRelationNode> nodes) {
        this.nodes.addAll(nodes);
    }

    XDRelationPath out(XDProperty pointer) {
        XDRelationPath p = new XDRelationPath(nodes);
        p.nodes.add(new XDRelationNode(pointer.getPointedAtXDClass(), pointer));
        return p;
    }

    /** The pointers of the path, in order. */
    List<XDProperty> pointers() {
        List<XDProperty> out = new ArrayList<>();
        for (int i = 1; i < nodes.size(); i++) {
            out.add(nodes.get(i).getXDProperty().base());
        }
        return out;
    }

    public XDRelationNode[] getAllNodes() {
        return nodes.toArray(new XDRelationNode[0]);
    }

    public XDRelationNode getTerminalXDRelationNode() {
        return nodes.get(nodes.size() - 1);
    }

    /** This path extended through the pointer. */
    public XDRelationPath getXDRelationPathOut(XDFormProperty pointer) throws XDException {
        if (!pointer.isPointer()) {
            throw new XDException(pointer.getDBName() + " is not a pointer");
        }
        return out(pointer);
    }

    /** This path with its terminal class narrowed to a subclass. */
    public XDRelationPath getXDRelationPathAtSubclass(XDClass sub) throws XDException {
        XDRelationNode t = getTerminalXDRelationNode();
        if (!sub.isSubclassOf(t.getXDClass())) {
            throw new XDException(sub.getName() + " is not under " + t.getXDClass().getName());
        }
        XDRelationPath p = new XDRelationPath(nodes.subList(0, nodes.size() - 1));
        p.nodes.add(new XDRelationNode(sub, t.getXDProperty()));
        return p;
    }
}
