/*
 * Callback that also receives loaded bytes and where they came from.
 */
package com.squareup.picasso;

public interface BytesCallback extends Callback {
    void onSuccess(byte[] bytes, Picasso.LoadedFrom from);

}
