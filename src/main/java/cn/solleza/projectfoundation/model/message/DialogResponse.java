/*
 * Wraps the dialogs array as PushMessage objects; it is null when the response omits the key.
 */
package cn.solleza.projectfoundation.model.message;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DialogResponse implements Serializable {
    @SerializedName("dialogs")
    private List<PushMessage> dialogs;

    public List<PushMessage> getDialogs() {
        return dialogs;
    }
}
