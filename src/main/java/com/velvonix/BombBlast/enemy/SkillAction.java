/*
 * Runs when a skill's cast animation ends: restores the facing action and play mode, applies the
 * skill through Monster.performSkill, then lets the monster act again via endSkill.
 */
package com.velvonix.BombBlast.enemy;

import com.zalrovex.lib.scene.AnimSprite;
import com.zalrovex.lib.sprite.AnimationCallback;

final class SkillAction implements AnimationCallback
{
	final Monster owner;
	private final short skill;
	
	SkillAction(Monster owner, short defaultSkill)
	{
		this.owner = owner;
		skill = defaultSkill;
	}

	@Override
	public final boolean onAnimationEnd()
	{
		((AnimSprite)owner.drawable).setAction((short)(owner.angle / 90));
		((AnimSprite)owner.drawable).setPlayMode(
				(byte)1, new short[]{1});
		
		Monster.performSkill(owner, skill);
		Monster.endSkill(owner);
		
		return true;
	}
}
