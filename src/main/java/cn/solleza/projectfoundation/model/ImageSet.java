/*
 * Groups three PictureInfo entries under the keys possession, solution and portrait. Each is null
 * when its key is absent, so callers check before use.
 */
package cn.solleza.projectfoundation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageSet implements Serializable {

    @SerializedName("possession")
    private PictureInfo possession;

    @SerializedName("solution")
    private PictureInfo solution;

    @SerializedName("portrait")
    private PictureInfo portrait;

    public PictureInfo getPossession() {
        return possession;
    }

    public PictureInfo getSolution() {
        return solution;
    }

    public PictureInfo getPortrait() {
        return portrait;
    }
}
