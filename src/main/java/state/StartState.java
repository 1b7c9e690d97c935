package state;

public class StartState extends GameState {
}
