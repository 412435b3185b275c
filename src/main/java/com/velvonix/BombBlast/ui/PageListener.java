/*
 * Keeps the level screen's page label in step with its PageView by giving the label's sprite the
 * new page number as its entry index.
 */
package com.velvonix.BombBlast.ui;

import com.zalrovex.lib.form.OnPageChangeListener;
import com.zalrovex.lib.scene.AnimSprite;

final class PageListener implements OnPageChangeListener {
    // fields ========================================================================================================
    final LevelSelectScreen view;

    // constructors / instance initializers ==========================================================================
    PageListener(final LevelSelectScreen levelSelectForm) {
        // pageLabel is read through this screen at each page change, so onLoad must have set it
        // before any change fires.
        view = levelSelectForm;
    }

    // methods =======================================================================================================
    @Override
    public final void onPageChanged(int page) {
        ((AnimSprite) view.pageLabel.drawable).setPlayMode((byte) 4, new short[] { (short) page });
    }
}
