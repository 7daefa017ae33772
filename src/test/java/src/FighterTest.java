/*
 * Checks Fighter against the resource files: the hero's frame lengths, that reach depends on
 * facing and distance, that a copy yields the same elements for each frame, and that stats follow
 * resetStats and restoreHp.
 */
package src;

import static org.junit.Assert.*;

import org.junit.Test;

public class FighterTest {

    @Test
    public void heroHasItsFramesAndHitBoxes() {
	Fighter hero = new Fighter("/hero.dat");
	Fighter enemy = new Fighter("/enemy.dat");
	int[] lengths = { 1, 2, 3 };
	for (int i = 0; i < lengths.length; i++) {
	    hero.setFrame(i);
	    assertEquals(lengths[i], hero.getFrameLength());
	}
	hero.setFrame(0);
	hero.setPosition(50, 100);
	enemy.setPosition(75, 100);
	assertTrue(hero.collides(enemy, 0, 1, 1));
	assertFalse(enemy.collides(hero, 0, 1, 1)); // 敌人面朝右，打不到身后
	enemy.setFrameType(2);
	assertTrue(enemy.collides(hero, 0, 1, 1));
	enemy.setPosition(120, 100);
	// At 70 px apart the hero no longer reaches the enemy.
	assertFalse(hero.collides(enemy, 0, 1, 1));
    }

    @Test
    public void copyKeepsEveryFrameWhole() {
	Fighter template = new Fighter("/enemy.dat");
	Fighter copy = new Fighter(template);
	for (int i = 0; i < 3; i++) {
	    template.setFrame(i);
	    copy.setFrame(i);
	    assertEquals(template.getFrameLength(), copy.getFrameLength());
	    // Both fighters step together through every element of the frame.
	    for (int j = 0; j < copy.getFrameLength(); j++, template.nextIndex(), copy.nextIndex()) {
		assertEquals(template.getCurrentValue(), copy.getCurrentValue());
	    }
	}
    }

    @Test
    public void statsFollowTheirArguments() {
	Fighter f = new Fighter("/hero.dat");
	f.resetStats(-1, -1, 0);
	assertEquals(300, f.hp);
	f.hp = 0;
	f.restoreHp(30);
	assertEquals(30, f.hp);
	f.setAlive(false);
	assertFalse(f.isAlive());
    }
}
