/*
 * Common base type for the placeholder and card view holders used by the carousel adapter.
 */
package cn.solleza.dmsolution.ui.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SolutionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Constructor for all ViewHolder instances.
     */
    public SolutionViewHolder(View view) {
        super(view);

    }
}
