/*
 * Serializable group of menu entries. It carries a layout style string and a grouped flag and
 * keeps its MenuItem2 list in order.
 */
package cn.solleza.dmprofile.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuSection implements Serializable{

    private String layoutStyle;

    private boolean grouped;

    /**
     * Created empty with the section and returned as the same list, so callers fill the section
     * through getItems().add.
     */
    private List<MenuItem2> items = new ArrayList<MenuItem2>();

    public List<MenuItem2> getItems() {
        return items;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }
}
