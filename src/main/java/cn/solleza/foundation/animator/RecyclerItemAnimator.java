package cn.solleza.foundation.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Behaves exactly as DefaultItemAnimator; nothing is overridden.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
}
