package effect;

import attachment.Attachment;

import skeleton.AssetUtils;
import skeleton.Bone;
import skeleton.GameEngine;
import skeleton.Skeleton;
import skeleton.Slot;

public class SkeletonController {

	private GameEngine skeleton;
	private Skeleton animationState;
	private Bone position;
	private boolean flipX = false;
	private boolean hasSpecialSlot = false;
	
	public SkeletonController(SkeletonActor actor) {
		skeleton = actor.getSkeletonData();
		animationState = new Skeleton(skeleton);
		// Entry 1 is applied at construction only when the list has more than one entry.
		if (skeleton.getData().size > 1) {
			animationState.setSkin((AssetUtils)skeleton.getData().get(1));
		}
		// slots with this attachment type are drawn through the polygon pass
		hasSpecialSlot = false;
		for (Slot slot : animationState.getSlots()) {
			if (slot.getAttachment() instanceof Attachment) {
				hasSpecialSlot = true;
				break;
			}
		}
		
		// a negative value on the root bone means the skeleton is mirrored
		position = animationState.getRoot();
		float _x = position.getRotation();
		if (_x < 0) {
			flipX = true;
		}
	}
	
	public void setRotation(float value) {
		position.setRotation(value);
	}
	
	/**
	 * Call no other method after this, because the cleared fields are used without null checks.
	 */
	public void dispose() {
		this.animationState = null;
		this.position = null;
		this.skeleton = null;
	}
	
	public void update(float delta) {
		this.animationState.updateTime(delta);
	}
	
	public void setAnimationIndex(int index) {
		// Does nothing when the list has a single entry or the index is past its end.
		if (skeleton.getData().size > 1 && index < skeleton.getData().size) {
			animationState.setSkin((AssetUtils)skeleton.getData().get(index));
		}
	}
	
	public void setPosition(float x, float y) {
		// The mirror flag is fixed at construction, so x is negated for the whole life of this
		// controller.
		if (flipX) {
			x = -x;
		}
		position.setPosition(x, y);
	}
	
	public Skeleton getAnimationState() {
		return animationState;
	}
	
	public boolean hasSpecialSlot() {
		return hasSpecialSlot;
	}
	
	public void apply() {
		animationState.updateWorldTransform();
	}
}
