/*
 * Runs one stage screen. Construction resets all timers, loads the layout named after
 * StageManager.stage and StageManager.level, and records its map size in StageTables. onEnter
 * builds the actors through StageManager.loadStage and starts the tick timer. Every timer this
 * class schedules calls back into onTimer, which tells them apart only by the stored ids, so -1 in
 * a timer field means nothing is pending. StageManager reaches this screen through the static
 * instance to write labels and to arm the clear timer.
 */
package com.velvonix.BombBlast.overlay;

import com.badlogic.gdx.graphics.g2d.s;
import com.velvonix.BombBlast.BoomManActivity;
import com.velvonix.BombBlast.ControlView;
import com.velvonix.BombBlast.GameConfig;
import com.velvonix.BombBlast.enemy.Monster;
import com.velvonix.BombBlast.enemy.Player;
import com.velvonix.BombBlast.ui.HomeScreen;
import com.velvonix.BombBlast.ui.JoystickPad;
import com.velvonix.BombBlast.ui.PauseDialog;
import com.zalrovex.lib.scene.ObjectFilter;
import com.zalrovex.lib.form.Form;
import com.zalrovex.lib.util.TimerListener;
import com.zalrovex.lib.util.TimerManager;
import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.scene.TextLabel;
import com.zalrovex.lib.scene.ObjectData;

import java.util.Iterator;

/** <Code>GameScreen</code> shows the running stage: it moves the camera, draws the stage,
 *  its labels and overlays, and drives the stage through its timers.
 */
public final class GameScreen extends Form implements TimerListener {

//static fields
    public static GameScreen instance;
    /**
     * Set by the constructor and, in this code, cleared only by release; being static, it outlives
     * any one screen.
     */
    public static boolean running = false;
    public boolean cameraLocked = false;
    private short cameraTimer = -1;
    /**
     * Timer ids: -1 means none is pending, and loseTimer holds -2 while the clear timer from
     * scheduleClear is armed.
     */
    public short loseTimer = -1;
    public short clearTimer = -1;
    /**
     * Zero until onEnter stores the scheduled tick timer's id here.
     */
    short tickTimer;
    ControlView controlView;
    
//constructors
	
    public GameScreen(ObjectData layout) {
        super(layout);
        // The reset comes first so that timers left from an earlier screen cannot reach this one's
        // onTimer.
        TimerManager.reset();
        running = true;
        // StageManager passes GameScreen.instance to every actor it creates, so it must be set
        // before loadStage runs in onEnter.
        this.instance = this;
        // Registered before loadLayout so that it is in place while the layout loads.
        ObjectFilter.setListener(new PassThroughListener(this));
        // With the defaults stage 2 and level 1, the name is stage_2_1.
        loadLayout("stage_"+StageManager.stage+"_"+StageManager.level);
        StageTables.mapWidth = scene.map.cellWidth;
        StageTables.mapHeight = scene.map.cellHeight;
        // Paired with the RemoveViewTask that onClose posts.
        BoomManActivity.instance.handler.post(new AddViewTask(this));
    }//constructor
    
//methods
    
    @Override
	public final void render(s b, float x, float y) {
		// Centres the player: with a screen width of 480 and a player x of 300, the camera x
		// becomes 300 - 240 = 60.
		if(!cameraLocked) {//camera follows the player
			camera.moveTo((int)(Player.instance.x
				-(GameConfig.CONF_SCREEN_WIDTH >>1)) 
				,(int)(Player.instance.y
				-(GameConfig.CONF_SCREEN_HEIGHT >>1)));			
		}
		super.render(b, x , y);
        StageManager.instance.draw(b, camera.x, camera.y);
        // Children named label4 to label7 are skipped; every other child is drawn offset by x and
        // y.
        for(ObjectData obj : (Iterable<ObjectData>) children) {
            String gn = obj.name;
            if(gn.equals("label7") || gn.equals("label6") || gn.equals("label5") || gn.equals("label4")) continue;
            obj.render(b, obj.x+x, obj.y+y);
        }
        // These overlays are drawn last, so they cover the stage and the labels.
        HomeScreen.getInstance(this).draw(b);       
        JoystickPad.getInstance(this).draw(b);
        PauseDialog.getInstance(this).draw(b);
	}

	public final void setLabelValue(String name, int value) {
		// Does nothing when the child or its drawable is missing, so callers may name labels that
		// a layout lacks.
		if(findChild(name) != null && findChild(name).drawable != null)
			((TextLabel)(findChild(name)).drawable).setText(String.valueOf(value));
    }
    
    /**
     * Unlike setLabelValue, this has no null check: the child must exist and hold an AnimSprite.
     * The value is passed as a one-element frame array with play mode 4.
     */
    public final void setLabelIndex(String name, short value) {
		((AnimSprite)(findChild(name)).drawable).setPlayMode((byte) 4, new short[] { value }); 
    }

//TimerListener implement    
	@Override
    public final void onTimer(short nId, Object param, int ruleIdToEnter) {
		if(tickTimer == nId) {
			// The stage only advances while Player.inPlay is true, which the end of the
			// camera pan sets. Steering and the player update run before the actors, and
			// collisions and removals run last.
			if(Player.inPlay) {
                SteeringController.steer();
                Player.instance.updateState();
				StageManager.instance.updateActors();
				StageManager.instance.update();//update Actors
			}
		}
        else if(loseTimer == nId) {
            // Resetting both ids lets scheduleLose and scheduleClear arm new timers later.
            StageManager.playLoseSound();
			loseTimer = -1;		
			clearTimer = -1;
        } else if(clearTimer == nId) {
			// Each firing of the clear timer updates the stage once more before completeStage is
			// called.
			StageManager.instance.update();
            Player.instance.completeStage();
        } else if(cameraTimer == nId) {
			//the camera pans 2px per tick towards the monster of type 4
			int x=0, y=0;
			// If several monsters have type 4, the last one in the list wins; with none, the
			// target stays 0,0.
			for(Iterator im = StageManager.instance.monsters.iterator(); im.hasNext();) {
                Object obj = im.next();
				if(((Monster)obj).getType() == 4) {
					x = (int) (((Monster)obj).x - (GameConfig.CONF_SCREEN_WIDTH >> 1)) ;                     
					y = (int) (((Monster)obj).y - (GameConfig.CONF_SCREEN_HEIGHT >> 1));
				}
			}        
            // Clamped to the camera's range, from 0 to maxX and from 0 to maxY.
            x = x  < 0 ? 0 : (x  > camera.maxX  ? camera.maxX:x);
            y = y  < 0 ? 0 : (y  > camera.maxY  ? camera.maxY:y );           
			byte isDone = 0;
			// Example: a camera at 100,50 with a target of 110,51 moves to 102,51. An axis within
			// 2 px snaps to the target, and the pan is done only when both axes are within 2 px.
			if(x > camera.x+2) {
				if(y >camera.y+2) camera.moveTo(camera.x+2, camera.y+2);
					else if(y <camera.y-2) camera.moveTo(camera.x+2, camera.y-2);
					else camera.moveTo(camera.x+2, y);
			}else if(x < camera.x-2) {
				if(y >camera.y+2) camera.moveTo(camera.x-2, camera.y+2);
					else if(y <camera.y-2) camera.moveTo(camera.x-2, camera.y-2);
					else camera.moveTo(camera.x-2, y);
			} else if(y>camera.y+2) 
				camera.moveTo(x, camera.y+2);
			else if(y<camera.y-2) 
				camera.moveTo(x, camera.y-2);
			else { //== target 
				camera.moveTo(x, y);
				isDone = 1;
			}
			if(isDone == 1) {
				// The pan timer stops, play starts, and killMonsters starts the dying of each
				// active monster.
				TimerManager.cancel(cameraTimer);
				Player.inPlay = true;				
				StageManager.instance.killMonsters();
			}
        }//of cameraTimer
	}//onTimer()

    @Override
	public final void onClose() {
		// Posted before super.onClose, so the view added by the constructor's AddViewTask is
		// removed.
		BoomManActivity.instance.handler.post(new RemoveViewTask(this));
        super.onClose();
	}  
    
    public final void lockCamera() {
		cameraLocked = true;
		// Stops render from following the player; the pan timer then moves the camera in onTimer
		// until it arrives.
		cameraTimer = TimerManager.schedule(this, 66, (byte)2, 0, null);
	}
	      
    @Override
    protected final void onEnter() {
		super.onEnter();
        // Steering is reset and the actors are built before the tick timer starts, and the enemy
        // label counts the lists that loadStage fills.
        SteeringController.reset();
        StageManager.loadStage();
		tickTimer = TimerManager.schedule(this, 66, (byte)2, 1000, null);		
		setLabelValue("enemy_num",StageManager.instance.monsters.size()+StageManager.instance.bombers.size());
		setLabelValue("lv_level",StageManager.level);
    }
    
    public final void scheduleClear() {         
        // Arms the clear only once: the -2 mark in loseTimer blocks repeats, but scheduleLose
        // still treats -2 as below zero and replaces the clear.
        if(this.loseTimer == -1 && clearTimer == -1 && Player.instance.state > 0) {
            this.loseTimer = -2;
            clearTimer = TimerManager.schedule(this, 1000, (byte)1, 0, null);
        }
    }

    /**
     * Ends the stage's game time before the screen is left: every timer of the stage is dropped.
     */
    public static void release() {
        TimerManager.reset();
        running = false;
    }

    public final void cancelTimers() {
        this.loseTimer = -1;
        clearTimer = -1;
    }

    public final void scheduleLose() {
		// Ignored while a lose timer is pending (an id of 0 or above); a pending clear timer is
		// cancelled so that the lose takes its place.
		if(loseTimer < 0) {
			if(clearTimer >= 0) {
				TimerManager.cancel(clearTimer);
				clearTimer = -1; 
			}
			loseTimer = TimerManager.schedule(this, 1000, (byte)1, 0, null);
        }
    }
    
}//GameScreen
