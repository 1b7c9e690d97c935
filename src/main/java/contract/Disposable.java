/*
 * Contract for objects that release what they hold when dispose is called.
 */
package contract;

public interface Disposable {

    void dispose();
}
