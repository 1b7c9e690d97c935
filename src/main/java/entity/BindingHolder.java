/*
 * Keeps three lazily created actor lists, bound, queued and attached, each added to without
 * duplicates, and classifies actors by kind into a byte. getBindings picks a list by byte, 0
 * bound, 1 queued, 2 attached; dispose clears and drops all three, so later adds create them
 * again.
 */
package entity;

import app.actor.Actor;
import actor.ProxyActor;
import actor.ShapeActor;
import actor.SpriteActor;
import contract.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingHolder extends SpeedMover implements Disposable {
	
	private List<Actor> bindings;
	private List<Actor> attachedBindings;
	private List<Actor> queuedBindings;

	/**
	 * Returns 0 for a proxy, 1 for a sprite, 2 for a shape, checked in that order, and -1 for null
	 * or any other actor.
	 */
	public static byte typeOf(Actor actor) {
		if (actor != null) {
			if (actor instanceof ProxyActor) {
				return 0;
			} else if (actor instanceof SpriteActor) {
				return 1;
			} else if (actor instanceof ShapeActor) {
				return 2;
			}
		}
		return -1;
	}
	
	public void clearQueued() {
		if (queuedBindings != null)
			queuedBindings.clear();
	}
	
	public int countBindings() {
		return bindings != null ? bindings.size() : 0;
	}
	
	public void clearAttached() {
		if (attachedBindings != null)
			attachedBindings.clear();
	}
	
	/**
	 * 绑定对象
	 */
	public boolean addBindingObject(Actor actor) {
		if (bindings == null)
			bindings = new ArrayList<Actor>();
		// A duplicate is refused with false, so the result tells whether the list changed.
		if (!bindings.contains(actor))
			return bindings.add(actor);
		return false;
	}
	
	/**
	 * 清除绑定的对象
	 */
	public void clearBindingObjects() {
		if (bindings != null)
			bindings.clear();
	}
	
	@Override
	public void dispose() {
		if (bindings != null) {
			bindings.clear();
			bindings = null;
		}
		if (queuedBindings != null) {
			queuedBindings.clear();
			queuedBindings = null;
		}
		if (attachedBindings != null) {
			attachedBindings.clear();
			attachedBindings = null;
		}
	}
	
	/**
	 * Returns null for a list never created or already disposed, and for any type outside 0 to 2.
	 */
	public List<Actor> getBindings(byte type) {
		if (type == 0) {
			return bindings;
		} else if (type == 1) {
			return queuedBindings;
		} else if (type == 2) {
			return attachedBindings;
		}
		return null;
	}
	
	/**
	 * 添加队列中的对象
	 */
	public boolean addQueued(Actor actor) {
		if (queuedBindings == null)
			queuedBindings = new ArrayList<Actor>();
		if (!queuedBindings.contains(actor))
			return queuedBindings.add(actor);
		return false;
	}
	
	/**
	 * 添加绑定的对象, 限制数量
	 */
	public boolean addBindingCapped(Actor actor, int maxCount) {
		// Example: with maxCount 2 and two actors bound, a third is refused before the duplicate
		// check is reached.
		if (bindings == null)
			bindings = new ArrayList<Actor>(maxCount);
		if (bindings.size() >= maxCount)
			return false;
		if (!bindings.contains(actor))
			return bindings.add(actor);
		return false;
	}
	
	public void removeBindingObject(Actor actor) {
		if (bindings != null)
			bindings.remove(actor);
	}

	/**
	 * 添加附加的对象
	 */
	public boolean addAttached(Actor actor) {
		if (attachedBindings == null)
			attachedBindings = new ArrayList<Actor>();
		if (!attachedBindings.contains(actor))
			return attachedBindings.add(actor);
		return false;
	}
}
