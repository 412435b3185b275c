/*
 * Builds the level grid for the current stage when loaded. onLoad takes the "btn_level" template
 * out of the tree and sizes a PageView for five columns and two rows of it. It then adds one
 * LevelButton copy per level of StageManager.stage, with levels up to LevelButton.maxUnlockedLevel
 * unlocked, and lets the PageView lay out pages. The page label starts at entry 0 and follows page
 * changes through PageListener.
 */
package com.velvonix.BombBlast.ui;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.overlay.StageManager;
import com.velvonix.BombBlast.overlay.StageTables;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.form.PageView;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;

public final class LevelSelectScreen extends Form {
    // fields ========================================================================================================
    PageView pageView;
    ObjectData pageLabel;

    // constructors / instance initializers ==========================================================================
    public LevelSelectScreen(final ObjectData obj) {
        super(obj);
        pageView = null;
        pageLabel = null;
    }

    // methods =======================================================================================================
    @Override
    public final void draw(s batch, float orgPX, float orgPY) {
        super.draw(batch, orgPX, orgPY);

        // A new PageListener is set on every draw call; onLoad must already have created pageView.
        pageView.setPageListener(new PageListener(this));
    }

    @Override
    protected final void onLoad() {
        super.onLoad();

        pageLabel = findChild("label_page");
        ((AnimSprite) pageLabel.drawable).setPlayMode((byte) 4, new short[] { 0 });

        LevelButton button = (LevelButton) findChild("btn_level");
        // Removed so that only the copies appear; the template stays usable as the source for
        // copyFrom.
        removeChild(button);

        pageView = new PageView(this);
        pageView.setBounds(x, y, ((button.width + 10) * 5), ((button.height + 50) * 2));

        int unlockedLevel = LevelButton.maxUnlockedLevel();

        for (byte i = 0; i < StageTables.levelCounts[StageManager.stage]; i++) {
            LevelButton frame = new LevelButton(pageView);
            frame.copyFrom(button);
            frame.setLevel(i + 1, i < unlockedLevel);

            // Offsets the second and fourth tile of each group of five: i = 1 gives 2 % 5 = 2 and
            // is shifted, while i = 4 gives 5 % 5 = 0, which is even but excluded by the inner
            // check.
            if (((i + 1) % 5) % 2 == 0) {
                if (((i + 1) % 5) != 0) {
                    frame.shiftDown();
                }
            }

            pageView.addChild(frame);
        }

        addChild(pageView);

        pageView.layoutPages();
    }

}// end LevelSelectScreen
