/*
 * Holds the parser and script loader the engine hands it, and forwards block requests to a
 * ScriptBlockListener. attach only registers this addin with its peers, and dispose drops all
 * three references, so block does nothing afterwards.
 */
package script;

import defaults.DefaultScriptLoader;
import engine.GameEngine;
import expression.ExpressionParser;
import resource.ResourceBase;

/**
 * The script addin: holds the parser and loader the engine gives it, and tells the engine when a
 * script blocks the game (the engine then waits in its script state).
 */
public class ScriptAddin extends ResourceBase {
	private ExpressionParser expressionParser;
	private DefaultScriptLoader scriptLoader;
	private ScriptBlockListener blockListener;

	@Override
	public void attach(GameEngine engine) {
		register(this);
	}

	public void setExpressionParser(ExpressionParser parser) {
		this.expressionParser = parser;
	}

	public void setScriptLoader(DefaultScriptLoader loader) {
		this.scriptLoader = loader;
	}

	public void setBlockListener(ScriptBlockListener listener) {
		this.blockListener = listener;
	}

	/**
	 * Without a listener set, or after dispose, block is a no-op.
	 */
	public void block() {
		if (blockListener != null) {
			blockListener.onBlock();
		}
	}

	@Override
	public void dispose() {
		expressionParser = null;
		scriptLoader = null;
		blockListener = null;
	}
}
