/*
 * Runs the end-of-level bookkeeping when loaded, then plays the star animations. onLoad first
 * advances the saved unlock count if this level was the latest open one. It then shows the score
 * and stores it as the high score when it beats the saved one. Finally it starts star one, whose
 * end callback begins the Star2Listener, Star3Listener, RetryListener chain. Every path through
 * that chain ends in one call to showNewRecord, which reads the high score already written here.
 */
package com.velvonix.BombBlast.ui;

import aurelienribon.tweenengine.Tween;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.StageManager;
import com.zalrovex.lib.RenderUtils;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.Dialogs;
import com.zalrovex.lib.util.SaveData;

public final class ResultScreen extends Form {

    // constructors / instance initializers ==========================================================================
    public ResultScreen(final ObjectData obj) {
        super(obj);
    }

    // methods =======================================================================================================
    final void showNewRecord() {
        // Because onLoad has already raised the saved value to at least this score, the check
        // passes only when this run matched or set the best.
        if (Player.instance.score >= (Integer) SaveData.get("hs_" + StageManager.stage + "_" + StageManager.level)) {
            ObjectData obj = this.findChild("recode");
            obj.setVisible(true);
            obj.setScale(6.0F, 6.0F);
            // Starts the badge at 6 times scale and tweens it, with tween type 1, toward 1.15625
            // on both axes over 0.4 seconds.
            Tween.to(obj, 1, 0.4F).target(1.15625F, 1.15625F).start(RenderUtils.tweenManager);
        }
    }

    @Override
    protected final void onLoad() {
        if (StageManager.stage == 2) {
            if (SaveData.contains("max_stage2")) {
                // Only finishing the highest open level unlocks the next: with a saved 5, clearing
                // level 5 stores 6, while replaying level 3 changes nothing.
                if (StageManager.level == (Integer) SaveData.get("max_stage2")) {
                    SaveData.put("max_stage2", Integer.valueOf(StageManager.level + 1));
                    SaveData.save();

                    // Clearing level 30 of stage 2 also opens the other stage at level 1, but only
                    // when that stage has no saved entry yet.
                    if (StageManager.level == 30) {
                        if (!SaveData.contains("max_stage1")) {// 当解锁新关卡时，提示用户
                            Dialogs.showPrompt("Warm prompt:", "Unlock new scene!");
                            SaveData.put("max_stage1", Integer.valueOf(1));
                            SaveData.save();
                        }
                    }
                }
            } else {
                // With no saved entry yet, the count starts at this level plus one.
                SaveData.put("max_stage2", Integer.valueOf(StageManager.level + 1));
                SaveData.save();
            }
        } else {
            if (StageManager.level == (Integer) SaveData.get("max_stage1")) {
                SaveData.put("max_stage1", Integer.valueOf(StageManager.level + 1));
                SaveData.save();
            }
        }

        ((TextLabel) findChild("lb_score").drawable).setText(String.valueOf(Player.instance.score));

        String key = "hs_" + StageManager.stage + "_" + StageManager.level;
        int score = 0;
        // The saved best only moves up; a lower score leaves it unchanged and the saved value is
        // shown instead.
        if (SaveData.contains(key)) {
            score = (Integer) SaveData.get(key);
            if (Player.instance.score > score) {
                score = Player.instance.score;
                SaveData.put(key, Integer.valueOf(Player.instance.score));
                SaveData.save();
            }
        } else {
            score = Player.instance.score;
            SaveData.put(key, Integer.valueOf(score));
            SaveData.save();
        }
        ((TextLabel) findChild("lb_hightscore").drawable).setText(String.valueOf(score));

        ((AnimSprite) findChild("label").drawable).setPlayMode((byte) 2, new short[] { 1 });
        ((AnimSprite) findChild("lb_star_1").drawable).setPlayCount((short) 1);
        ((AnimSprite) findChild("lb_star_1").drawable).setPlayMode((byte) 2, new short[] { 1 });
        findChild("lb_star_1").addCallback(2, new Star2Listener(this));
    }
}
