package data;

/**
 * The data component a host may hand to GameScene through the addin bus.
 */
public class DataManager {
}
