/*
 * Wraps a columns array whose element type is Object, so Gson yields maps, lists, strings or
 * Double values.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ColumnsResponse implements Serializable {
    @SerializedName("columns")
    private List<Object> columns;

    public List<Object> getColumns() {
        return columns;
    }
}
