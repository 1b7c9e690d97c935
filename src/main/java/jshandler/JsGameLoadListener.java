/*
 * Adapts the engine's load-listener calls to script callbacks. Every progress report goes through
 * the single before function and carries the stored loadMode first: 0 at begin, the position from
 * setDelay, the text from showText and 100 at completion. The game-start call instead forwards its
 * own mode argument. end and attach are accepted and ignored.
 */
package jshandler;

import actor.PlayerActor;
import app.actor.Actor;
import callback.JsCallback;
import js.ScriptRuntime;
import load.GameLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a game load to script functions: before gets (load mode, progress or text) while the
 * load runs, action gets (start mode, player) when the game starts, error gets (load mode).
 * Extra handlers get the same call as action.
 */
public class JsGameLoadListener extends GameLoadListener {
	private final ScriptRuntime runtime;
	private final JsCallback before;
	private final JsCallback action;
	private final JsCallback error;
	private final List<JsCallback> extra = new ArrayList<>();
	/**
	 * Set only by setLoadMode; it stays 0 until that call, so earlier reports carry mode 0.
	 */
	private int loadMode;

	public JsGameLoadListener(ScriptRuntime runtime, String before, String action, String error) {
		this.runtime = runtime;
		this.before = new JsCallback(runtime, before);
		this.action = new JsCallback(runtime, action);
		this.error = new JsCallback(runtime, error);
	}

	@Override
	public void begin() {
		before.invoke(loadMode, 0);
	}

	@Override
	public void end() {
	}

	@Override
	public void setDelay(int pos) {
		before.invoke(loadMode, pos);
	}

	@Override
	public void showText(String text) {
		before.invoke(loadMode, text);
	}

	@Override
	public void attach(int type, Actor actor) {
	}

	@Override
	public void onGameStart(int mode, PlayerActor player) {
		// The mode here is the argument, not the stored loadMode, and action is always called
		// before the extra handlers, in the order they were added.
		action.invoke(mode, player);
		for (JsCallback cb : extra)
			cb.invoke(mode, player);
	}

	@Override
	public void onLoadComplete() {
		before.invoke(loadMode, 100);
	}

	@Override
	public void onLoadFailed() {
		error.invoke(loadMode);
	}

	@Override
	public void addExtraEventHandler(String handler) {
		extra.add(new JsCallback(runtime, handler));
	}

	@Override
	public void setLoadMode(int mode) {
		loadMode = mode;
	}

	@Override
	public void dispose() {
		// Only the extra handlers are dropped. before, action and error stay usable, so later
		// calls still reach their scripts.
		extra.clear();
	}
}
