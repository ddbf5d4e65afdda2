/*
 * Page change listener type that adds nothing to ViewPager's own page change callbacks.
 */
package cn.solleza.foundation.customview.widget;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
