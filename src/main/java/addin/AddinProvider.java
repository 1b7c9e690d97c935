/*
 * Contract that builds an array of addins and takes such an array for initialisation.
 */
package addin;

public interface AddinProvider {

	Addin[] createAddins();

	void init(Addin[] addins);
}
