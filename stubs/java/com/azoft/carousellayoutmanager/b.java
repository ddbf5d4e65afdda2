// Stand-in for the azoft carousel library's zoom post-layout listener (not served), under the obfuscated name
// its caller (SolutionFragment) uses: items away from the centre of the carousel are drawn smaller and drawn
// in towards the centre by the height they lost.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class b {

    private final CarouselLayoutManager layoutManager;

    public b(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** distance: the child's place from the centre, in items (negative above it). */
    void transform(View child, float distance) {
        float scale = 1f / (1f + 0.25f * Math.abs(distance));
        child.setScaleX(scale);
        child.setScaleY(scale);
        float lost = (1f - scale) * layoutManager.getItemSize() / 2f;
        child.setTranslationY(distance > 0 ? -lost : distance < 0 ? lost : 0f);
    }
}
