/*
 * Combines child conditions. readParams builds each child from the stream through the factory,
 * init hands the owner to each child, and evaluate joins their results. Children read their
 * parameters from the same stream in turn, so each child's bytes must directly follow its id.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import app.script.GameDataManager;
import app.script.NodeFactory;
import java.io.DataInputStream;

public class CompositeCondition extends Condition {

	private byte mode;
	private Condition[] children;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		GameDataManager gameData = getGameData();
		NodeFactory factory = gameData.getFactory();

		mode = in.readByte();
		int count = in.readShort();
		children = new Condition[count];

		for (int i = 0; i < count; i++) {
			short id = in.readShort();
			children[i] = factory.getCondition(id);
			// setGameData must come before readParams, because a nested CompositeCondition calls
			// getGameData() inside its own readParams.
			children[i].setGameData(gameData);
			children[i].readParams(in);
		}
	}

	@Override
	public boolean evaluate(Actor actor) {
		switch (children.length) {
		// An empty child list passes whatever the mode.
		case 0:
			return true;
		default:
			switch (mode) {
			// Mode 0 acts as AND and stops at the first false child.
			case 0:
				for (int i = 0; i < children.length; i++) {
					if (!children[i].evaluate(actor)) {
						return false;
					}
				}
				return true;

			// Mode 1 acts as OR and stops at the first true child.
			case 1:
				for (int i = 0; i < children.length; i++) {
					if (children[i].evaluate(actor)) {
						return true;
					}
				}
				return false;

			default:
				// Any other mode fails.
				return false;
			}
		}
	}

	@Override
	public void init(Actor owner) {
		super.init(owner);
		// Each child is initialised with the same owner.
		for (Condition node : children)
			node.init(owner);
	}

}
