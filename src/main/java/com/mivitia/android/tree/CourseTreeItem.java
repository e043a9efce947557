/*
 * One row of a course tree: it wraps one data object (a node read through its @NodeId and @NodePid
 * fields) and links it to its parent and children. A node is a root when it has no
 * parent and a leaf when it has no children; its level counts its ancestors.
 */
package com.mivitia.android.tree;

import java.util.ArrayList;
import java.util.List;

public class CourseTreeItem {
    private long id;
    private long pId;
    private Object data;
    private boolean expanded;
    private CourseTreeItem parent;
    private List<CourseTreeItem> children = new ArrayList<>();

    public CourseTreeItem(long id, long pId, Object data) {
        this.id = id;
        this.pId = pId;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public long getPId() {
        return pId;
    }

    public Object getData() {
        return data;
    }

    public CourseTreeItem getParent() {
        return parent;
    }

    public void setParent(CourseTreeItem parent) {
        this.parent = parent;
    }

    public List<CourseTreeItem> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * A row is shown when every ancestor is expanded.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpanded() && parent.isVisible());
    }
}
