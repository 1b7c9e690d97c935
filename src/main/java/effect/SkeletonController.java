package effect;

import com.esotericsoftware.spine.attachments.MeshAttachment;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;

public class SkeletonController {

	private SkeletonData skeleton;
	private Skeleton animationState;
	private Bone position;
	private boolean flipX = false;
	private boolean hasSpecialSlot = false;
	
	public SkeletonController(SkeletonActor actor) {
		skeleton = actor.getSkeletonData();
		animationState = new Skeleton(skeleton);
		// Entry 1 is applied at construction only when the list has more than one entry.
		if (skeleton.getSkins().size > 1) {
			animationState.setSkin((Skin)skeleton.getSkins().get(1));
		}
		// slots with this attachment type are drawn through the polygon pass
		hasSpecialSlot = false;
		for (Slot slot : animationState.getSlots()) {
			if (slot.getAttachment() instanceof MeshAttachment) {
				hasSpecialSlot = true;
				break;
			}
		}
		
		// a negative value on the root bone means the skeleton is mirrored
		position = animationState.getRootBone();
		float _x = position.getScaleX();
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
		this.animationState.update(delta);
	}
	
	public void setAnimationIndex(int index) {
		// Does nothing when the list has a single entry or the index is past its end.
		if (skeleton.getSkins().size > 1 && index < skeleton.getSkins().size) {
			animationState.setSkin((Skin)skeleton.getSkins().get(index));
		}
	}
	
	public void setPosition(float x, float y) {
		// The mirror flag is fixed at construction, so x is negated for the whole life of this
		// controller.
		if (flipX) {
			x = -x;
		}
		position.setScale(x, y);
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
