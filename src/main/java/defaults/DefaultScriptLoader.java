package defaults;

/**
 * The script loader the engine hands to the script addin; nothing in the app calls on it yet.
 */
public class DefaultScriptLoader {
}
