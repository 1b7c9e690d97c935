/*
 * A mutable 2D float vector with value equality, hashing and distance.
 */
package geometry;

import java.io.Serializable;

import com.badlogic.gdx.utils.NumberUtils;

public class Vector2 implements Serializable {

	private static final long serialVersionUID = 913902788239530931L;

	static {
		new Vector2(1, 0);
		new Vector2(0, 1);
		new Vector2(0, 0);
	}

	public float x;
	public float y;
	
	public Vector2() {
	}
	
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Vector2 set (float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	@Override
	public boolean equals (Object o) {
		if (this == o) return true;
		if (o == null) return false;
		Class<?> c = o.getClass();
		// Requires the exact class, so a subclass instance never equals a Vector2.
		if (Vector2.class != c) return false;
		Vector2 v = (Vector2)o;
		// Bit comparison makes NaN equal NaN and 0.0 differ from -0.0, matching hashCode.
		return NumberUtils.floatToIntBits(x) == NumberUtils.floatToIntBits(v.x)
			&& NumberUtils.floatToIntBits(y) == NumberUtils.floatToIntBits(v.y);
	}
	
	@Override
	public int hashCode () {
		int prime = 31;
		// Expands to 31 * (31 + bits(x)) + bits(y), which can overflow freely.
		return prime * (prime + NumberUtils.floatToIntBits(x)) + NumberUtils.floatToIntBits(y);
	}
	
	public Vector2 setFrom(Vector2 vector) {
		this.x = vector.x;
		this.y = vector.y;
		return this;
	}
	
	public float distance(Vector2 v) {
		float x_d = v.x - x;
		float y_d = v.y - y;
		// Euclidean distance, so (0,0) to (3,4) gives 5.
		return (float)Math.sqrt(x_d * x_d + y_d * y_d);
	}
	
	@Override
	public String toString () {
		return "(" + x + "," + y + ")";
	}
}
