/*
 * Abstract load listener built on BaseAction. JsGameLoadListener fills it in by routing progress,
 * completion, failure and game start to script functions, with setLoadMode storing the mode those
 * reports carry.
 */
package load;

import actions.BaseAction;
import actor.PlayerActor;

/**
 * Hears how a game load goes; the scene load reports its progress through setDelay.
 */
public abstract class GameLoadListener extends BaseAction {

	public abstract void onGameStart(int loadMode, PlayerActor player);

	public abstract void onLoadFailed();

	public abstract void onLoadComplete();

	public abstract void addExtraEventHandler(String handler);

	public abstract void setLoadMode(int loadMode);
}
