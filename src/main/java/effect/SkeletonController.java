/*
 * Builds one mutable skeleton instance from an actor's shared skeleton data and exposes it for
 * posing and drawing. The constructor picks the skin, records whether any slot holds a mesh, and
 * reads mirroring from the root bone. Scale and rotation later go onto that same root bone. After
 * dispose the other methods must not be called, since their fields are null.
 */
package effect;

import com.esotericsoftware.spine.attachments.MeshAttachment;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;

public class SkeletonController {

	private SkeletonData skeletonData;
	private Skeleton skeleton;
	private Bone rootBone;
	private boolean flipX = false;
	private boolean hasSpecialSlot = false;
	
	public SkeletonController(SkeletonActor actor) {
		skeletonData = actor.getSkeletonData();
		skeleton = new Skeleton(skeletonData);
		// When more than one skin exists, the one at index 1 is chosen.
		if (skeletonData.getSkins().size > 1) {
			skeleton.setSkin(skeletonData.getSkins().get(1));
		}
		// slots with this attachment type are drawn through the polygon pass
		hasSpecialSlot = false;
		for (Slot slot : skeleton.getSlots()) {
			if (slot.getAttachment() instanceof MeshAttachment) {
				hasSpecialSlot = true;
				break;
			}
		}
		
		// a negative value on the root bone means the skeleton is mirrored
		rootBone = skeleton.getRootBone();
		float scaleX = rootBone.getScaleX();
		if (scaleX < 0) {
			flipX = true;
		}
	}
	
	public void setRotation(float value) {
		rootBone.setRotation(value);
	}
	
	public void dispose() {
		this.skeleton = null;
		this.rootBone = null;
		this.skeletonData = null;
	}
	
	public void update(float delta) {
		this.skeleton.update(delta);
	}
	
	public void setSkin(int index) {
		if (skeletonData.getSkins().size > 1 && index < skeletonData.getSkins().size) {
			skeleton.setSkin(skeletonData.getSkins().get(index));
		}
	}
	
	public void setScale(float x, float y) {
		// Keeps the mirroring: with flipX set, setScale(2, 1) stores -2 on the root bone.
		if (flipX) {
			x = -x;
		}
		rootBone.setScale(x, y);
	}
	
	public Skeleton getSkeleton() {
		return skeleton;
	}
	
	public boolean hasSpecialSlot() {
		return hasSpecialSlot;
	}
	
	public void apply() {
		skeleton.updateWorldTransform();
	}
}
