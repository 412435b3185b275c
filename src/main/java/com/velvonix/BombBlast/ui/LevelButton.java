/*
 * Shows one level tile built from four named children: a base, a frame whose entry reflects the
 * stored high score, the level number, and a lock star. onLoad finds these children in a loaded
 * template, while copyFrom builds fresh copies from such a template; one of the two must run
 * before setLevel, draw, selectLevel or shiftDown. The number text is set even on locked tiles,
 * because selectLevel reads it back to decide whether to open the level.
 */
package com.velvonix.BombBlast.ui;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.Dialogs;
import com.zalrovex.lib.util.SaveData;

public final class LevelButton extends ObjectData {

    // fields ========================================================================================================
    private ObjectData topButton;

    private ObjectData frameLabel;

    private ObjectData numberLabel;

    private ObjectData starSprite;

    // constructors / instance initializers ==========================================================================
    public LevelButton(final ObjectData obj) {
        super(obj);
    }

    // static methods ================================================================================================
    public static int maxUnlockedLevel() {
        // Stage 2 falls back to 1 when nothing is saved, and any other stage falls back to 0. So
        // with no save data, level 1 of stage 2 is open while every level of the other stage is
        // locked.
        if (StageManager.stage == 2) {
            if (SaveData.contains("max_stage2")) {
                return (Integer) SaveData.get("max_stage2");
            } else {
                return 1;
            }
        }

        if (SaveData.contains("max_stage1"))
            return (Integer) SaveData.get("max_stage1");
        return 0;
    }

    // methods =======================================================================================================
    public final void setLevel(final int level, final boolean unlocked) {
        // A locked tile shows only the star; an unlocked one shows the frame and number.
        starSprite.setVisible(!unlocked);

        frameLabel.setVisible(unlocked);

        ((TextLabel) numberLabel.drawable).setText(String.valueOf(level));
        numberLabel.setVisible(unlocked);

        AnimSprite lb = (AnimSprite) frameLabel.drawable;
        String key = "hs_" + StageManager.stage + "_" + level;

        // The frame entry follows the best score saved for this stage and level: none gives 0,
        // below 750 gives 1, below 1250 gives 2, otherwise 3. A best of 900 picks entry 2.
        if (!SaveData.contains(key)) {
            lb.setPlayMode((byte) 4, new short[] { 0 });
        } else if ((Integer) SaveData.get(key) < 750) {
            lb.setPlayMode((byte) 4, new short[] { 1 });
        } else if ((Integer) SaveData.get(key) < 1250) {
            lb.setPlayMode((byte) 4, new short[] { 2 });
        } else {
            lb.setPlayMode((byte) 4, new short[] { 3 });
        }
    }

    @Override
    public final void draw(final s batch, final float orgPX, final float orgPY) {
        // The base is always drawn; the other parts are drawn only when visible, each at its
        // offset plus the given origin.
        topButton.draw(batch, topButton.x + orgPX, topButton.y + orgPY);

        if (frameLabel.isVisible()) {
            frameLabel.draw(batch, frameLabel.x + orgPX, frameLabel.y + orgPY);
        }

        if (numberLabel.isVisible()) {
            numberLabel.draw(batch, numberLabel.x + orgPX, numberLabel.y + orgPY);
        }
        if (starSprite.isVisible()) {
            starSprite.draw(batch, starSprite.x + orgPX, starSprite.y + orgPY);
        }
    }

    public final void copyFrom(final LevelButton frame) {
        // Copies the template's own properties, then makes each part a new child copied from the
        // template's matching part, so each tile gets its own four part objects.
        super.copyProperties(frame);

        topButton = new ObjectData(this);
        topButton.copyProperties(frame.topButton);
        addChild(topButton);

        frameLabel = new ObjectData(this);
        frameLabel.copyProperties(frame.frameLabel);
        addChild(frameLabel);

        numberLabel = new ObjectData(this);
        numberLabel.copyProperties(frame.numberLabel);
        addChild(numberLabel);

        starSprite = new ObjectData(this);
        starSprite.copyProperties(frame.starSprite);
        addChild(starSprite);
    }

    public final void selectLevel() {
        int level = Integer.valueOf(((TextLabel) numberLabel.drawable).getText());
        // Matches the unlock flag LevelSelectScreen passes to setLevel: level n opens when n is at
        // most the saved maximum. Example: a saved 3 lets levels 1 to 3 load and shows the prompt
        // for level 4.
        if (level <= maxUnlockedLevel()) {
            StageManager.level = level;
            if (Player.instance != null) {
                Player.instance.resetItems();
            }
            FormManager.load("GameView", "ui_gameform", true, new Object[0]);
        } else {
            Dialogs.showPrompt("Warm prompt:", "The current levels in the locked position");
        }

    }

    @Override
    protected final void onLoad() {
        topButton = findChild("btn_level_top");

        frameLabel = findChild("btn_level_top_");

        numberLabel = findChild("btn_level_top_num");

        starSprite = findChild("btn_level_top_s");
    }

    /**
     * Subtracts 36 from the y of all four parts together so they stay aligned with one another.
     */
    public final void shiftDown() {
        topButton.y -= 36.0F;

        starSprite.y -= 36.0F;

        numberLabel.y -= 36.0F;

        frameLabel.y -= 36.0F;
    }

}// end LevelButton
