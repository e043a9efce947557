/*
 * Builds course trees from annotated data objects and searches them. buildTree reads each object's
 * @NodeId and @NodePid fields, links every item to the item whose id is its parent id,
 * and returns the items in tree order (each item followed by its subtree), with the items above
 * defaultExpandLevel expanded. findNodeById searches items and all their descendants, shown or
 * not.
 */
package com.mivitia.android.tree.helper;

import com.mivitia.android.model.annotation.NodeId;
import com.mivitia.android.model.annotation.NodePid;
import com.mivitia.android.tree.CourseTreeItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseTreeHelper {

    /**
     * Depth-first with each item before its children: an item is checked, then its whole subtree,
     * before its next sibling, so the first match in that order wins and null means no match
     * anywhere.
     */
    public static CourseTreeItem findNodeById(List<CourseTreeItem> items, long id) {
        if (items == null) {
            return null;
        }
        for (CourseTreeItem item : items) {
            if (item.getId() == id) {
                return item;
            }
            CourseTreeItem found = findNodeById(item.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<CourseTreeItem> buildTree(List<?> data, int defaultExpandLevel) {
        List<CourseTreeItem> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Keyed by id in input order, so roots and each parent's children keep the order of data;
        // for a duplicate id only the first object is kept and later ones are dropped.
        Map<Long, CourseTreeItem> byId = new LinkedHashMap<>();
        for (Object o : data) {
            CourseTreeItem item = toItem(o);
            if (!byId.containsKey(item.getId())) {
                byId.put(item.getId(), item);
            }
        }
        List<CourseTreeItem> roots = new ArrayList<>();
        // Runs only after every item is in the map, so a child listed before its parent is still
        // linked.
        for (CourseTreeItem item : byId.values()) {
            // An item whose parent id is its own id, or names no item in data, becomes a root;
            // e.g. ids 1 and 2 with parent ids 0 and 1 give root 1 with child 2 when no item has
            // id 0.
            CourseTreeItem parent = item.getPId() == item.getId() ? null : byId.get(item.getPId());
            if (parent == null) {
                roots.add(item);
            } else {
                item.setParent(parent);
                parent.getChildren().add(item);
            }
        }
        for (CourseTreeItem root : roots) {
            addSubtree(root, defaultExpandLevel, result);
        }
        return result;
    }

    private static void addSubtree(CourseTreeItem item, int defaultExpandLevel, List<CourseTreeItem> out) {
        // Set on every item; with defaultExpandLevel 1 an item at level 0 is expanded and one at
        // level 1 is not.
        item.setExpanded(item.getLevel() < defaultExpandLevel);
        out.add(item);
        for (CourseTreeItem child : item.getChildren()) {
            addSubtree(child, defaultExpandLevel, out);
        }
    }

    private static CourseTreeItem toItem(Object o) {
        long id = 0;
        long pId = 0;
        try {
            // Walks the class and its superclasses up to, but not including, Object, so annotated
            // fields declared in a superclass count. If several fields carry the same annotation,
            // the last one read wins. An object with no such field keeps 0 for that value.
            for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(NodeId.class)) {
                        f.setAccessible(true);
                        id = ((Number) f.get(o)).longValue();
                    } else if (f.isAnnotationPresent(NodePid.class)) {
                        f.setAccessible(true);
                        pId = ((Number) f.get(o)).longValue();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new CourseTreeItem(id, pId, o);
    }
}
