/*
 * A shop panel for timing items and extra lives, each priced at 100 gold per unit. Two pending
 * counts, both starting at 1, are moved with the increase and decrease methods and shown on the
 * panel. The buy methods charge for the pending amount, add it to Player, reset it to 0, and push
 * the new totals to GameScreen labels and SaveData. The static instance points at the most
 * recently built panel.
 */
package com.velvonix.BombBlast.ui;

import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.overlay.GameScreen;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.scene.ObjectData;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.util.Dialogs;
import com.zalrovex.lib.util.SaveData;

public final class TimingPanel extends Form {
    // static fields =================================================================================================
    public static TimingPanel instance = null;

    // fields ========================================================================================================
    private int timingCount = 1;

    /**
     * lifeCount, like timingCount above, counts units not yet bought, not the units the player
     * owns.
     */
    private int lifeCount = 1;

    // constructors / instance initializers ==========================================================================
    public TimingPanel(final ObjectData obj) {
        super(obj);
        instance = this;
    }

    // methods =======================================================================================================
    public final void increaseTiming() {
        // Raising needs gold for one more unit and keeps owned plus pending below 9. Example: with
        // 350 gold, 7 owned and 1 pending, the first call needs 200 and gives 2; the next call
        // needs 300, but 2 + 7 is not below 9, so the count stays 2.
        if (Player.gold >= (this.timingCount + 1) * 100) {
            if ((this.timingCount + Player.timingCount) < 9) {
                timingCount++;
            }
        }
        ((TextLabel) findChild("timing_num").drawable).setText(String.valueOf(timingCount));
    }

    @Override
    protected final void onLoad() {
        super.onLoad();

        // A player who already owns 9, or has under 100 gold, starts with nothing pending.
        if (Player.timingCount == 9) {
            timingCount = 0;
        }
        if (Player.gold < 100) {
            timingCount = 0;
        }

        if (Player.lifeCount == 9) {
            lifeCount = 0;
        }
        if (Player.gold < 100) {
            lifeCount = 0;
        }

        ((TextLabel) findChild("lb_glod").drawable).setText(String.valueOf(Player.gold));

        ((TextLabel) findChild("lb_life_num").drawable).setText(String.valueOf(lifeCount));

        ((TextLabel) findChild("timing_num").drawable).setText(String.valueOf(timingCount));
    }

    public final void decreaseTiming() {
        if (timingCount > 0) {
            timingCount--;
        }
        ((TextLabel) findChild("timing_num").drawable).setText(String.valueOf(timingCount));
    }

    public final void buyTiming() {
        // Example: buying 2 with 350 gold leaves 150 and raises the owned count by 2. A pending
        // count of 0 passes the check, costs nothing and still saves.
        if (Player.gold < this.timingCount * 100) {
            Dialogs.showMessage("金币不足！");
        } else {
            Player.gold -= this.timingCount * 100;

            // 购买定时功能
            Player.timingCount += this.timingCount;
            timingCount = 0;
            ((TextLabel) findChild("timing_num").drawable).setText(String.valueOf(timingCount));

            // GameScreen.instance is dereferenced here, so a game screen must exist when the
            // purchase goes through.
            GameScreen.instance.setLabelValue("time_num", Player.timingCount);
            GameScreen.instance.setLabelValue("lb_glod", Player.gold);

            ((TextLabel) findChild("lb_glod").drawable).setText(String.valueOf(Player.gold));
            // The new total and gold are both put before a single SaveData.save, so they are
            // written together.
            SaveData.put("timing_num", Integer.valueOf(Player.timingCount));
            SaveData.put("glod_num", Integer.valueOf(Player.gold));
            SaveData.save();
        }
    }

    public final void increaseLife() {
        // Same rule as for timing: gold for one more unit, and owned plus pending below 9.
        if (Player.gold >= (this.lifeCount + 1) * 100) {
            if ((this.lifeCount + Player.lifeCount) < 9) {
                lifeCount++;
            }
        }
        ((TextLabel) findChild("lb_life_num").drawable).setText(String.valueOf(lifeCount));
    }

    public final void decreaseLife() {
        // Never goes below 0.
        if (lifeCount > 0) {
            lifeCount--;
        }
        ((TextLabel) findChild("lb_life_num").drawable).setText(String.valueOf(lifeCount));
    }

    public final void buyLife() {
        if (Player.gold < this.lifeCount * 100) {
            Dialogs.showMessage("金币不足！");
        } else {
            Player.gold -= this.lifeCount * 100;

            // 购买生命
            Player.lifeCount += this.lifeCount;

            lifeCount = 0;
            ((TextLabel) findChild("lb_life_num").drawable).setText(String.valueOf(lifeCount));

            // The game screen's life and gold labels are updated as well as this panel's, then
            // both values are saved under the life and gold keys.
            GameScreen.instance.setLabelValue("lb_life_num", Player.lifeCount);
            GameScreen.instance.setLabelValue("lb_glod", Player.gold);

            ((TextLabel) findChild("lb_glod").drawable).setText(String.valueOf(Player.gold));
            SaveData.put("life_num", Integer.valueOf(Player.lifeCount));
            SaveData.put("glod_num", Integer.valueOf(Player.gold));
            SaveData.save();
        }
    }
}
