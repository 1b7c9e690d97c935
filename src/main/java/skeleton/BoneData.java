/*
 * Holds a named bone's setup values (parent, length, transform, size, flip flags, children and
 * index); a non-null name is required and is what toString returns.
 */
package skeleton;

import com.esotericsoftware.spine.Bone;

public class BoneData {
	final String name;
	Bone parent;
	float length;
	float x, y, rotation, scaleX, scaleY, shearX, shearY;
	float width, height;
	boolean flipX, flipY;

	final com.badlogic.gdx.utils.Array<Bone> children = new com.badlogic.gdx.utils.Array<Bone>();

	int index;
	public BoneData(String name) {
		if (name == null) throw new IllegalArgumentException("name cannot be null.");
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
