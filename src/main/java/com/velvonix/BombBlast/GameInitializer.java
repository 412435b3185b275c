/*
 * Start-up hook passed to initGame. initialize installs FormController and AddonEntry on Engine,
 * restores the Player's lifeCount, timingCount and gold from SaveData for each key that exists,
 * and then loads GameStorage. loadSounds preloads the sound effects by file name, and onStart and
 * onStop do nothing.
 */
package com.velvonix.BombBlast;

import com.addon.sdk.core.AddonEntry;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.screens.FormController;
import com.velvonix.BombBlast.ui.GameStorage;
import com.zalrovex.lib.Engine;
import com.zalrovex.lib.InitListener;
import com.zalrovex.lib.util.SaveData;
import com.zalrovex.lib.util.SoundPlayer;

public final class GameInitializer implements InitListener {
    @Override
    public void initialize() {
        Engine.formHandler = new FormController();
        Engine.extensionClass = AddonEntry.class;
        // A key absent on a first run leaves that Player default in place. Each stored value is
        // cast to Integer, the type Explosion writes for glod_num.
        if (SaveData.contains("life_num"))
            Player.lifeCount = (Integer) SaveData.get("life_num");
        if (SaveData.contains("timing_num"))
            Player.timingCount = (Integer) SaveData.get("timing_num");
        if (SaveData.contains("glod_num"))
            Player.gold = (Integer) SaveData.get("glod_num");
        GameStorage.load();
    }

    @Override
    public void loadSounds() {
        // Bomb and Explosion play zhahui.mp3, bomb_explode.mp3 and monster_dead.mp3 by these same
        // names.
        SoundPlayer.load("bomb_explode.mp3", "buy.mp3", "dianjii.mp3", "get_jinbi.mp3",
                "get_shuliang.mp3", "get_weili.mp3", "get_xiezi.mp3", "get_yinbi.mp3", "guoguan.mp3", "monster_dead.mp3",
                "player1_birth.mp3", "player1_death.mp3", "player1_low_hp.mp3", "player1_shoushang.mp3",
                "put_bomb.mp3", "ui_shengli.mp3", "ui_shibai.mp3", "use_hp.mp3", "zhahui.mp3", "use_dingshi.mp3");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
