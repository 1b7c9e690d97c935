/*
 * Stores a plane as a unit normal in position and an offset in rotation.
 */
package geometry;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

public class Pose implements Serializable {

	private static final long serialVersionUID = -1240652082930747866L;
	
	public final Vector3 position = new Vector3();
    public float rotation = 0.0f;
	
    public Pose(Vector3 point, float rotation) {
		this.position.set(point).nor();
		this.rotation = rotation;
	}
	
	public void setFromPoints(Vector3 p1, Vector3 p2, Vector3 p3) {
        // The normal is (p1-p2)×(p2-p3); for (0,0,1), (1,0,1) and (1,1,1) it is (0,0,1), giving
        // rotation -1.
        position.set(p1).sub(p2).crs(p2.x - p3.x, p2.y - p3.y, p2.z - p3.z).nor();
        rotation = -p1.dot(position);
	}
	
	@Override
	public String toString() {
		return this.position.toString() + ", " + this.rotation;
	}
}
