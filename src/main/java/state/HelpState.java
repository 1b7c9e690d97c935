/*
 * A game state that adds no behaviour to GameState's defaults.
 */
package state;

public class HelpState extends GameState {
}
