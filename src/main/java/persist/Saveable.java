/*
 * Lets an object write its own state to a DataOutputStream; any failure propagates to the caller
 * as an exception.
 */
package persist;

import java.io.DataOutputStream;

public interface Saveable {
	void save(DataOutputStream dos) throws Exception;
}
