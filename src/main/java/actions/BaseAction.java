/*
 * Disposable action contract: begin and end it, set its delay and text, attach actors by type.
 */
package actions;

import app.actor.Actor;
import contract.Disposable;

public abstract class BaseAction implements Disposable {
	
	public abstract void begin();
	
	public abstract void end();
	
	public abstract void setDelay(int pos);
	
	public abstract void showText(String text);
	
	public abstract void attach(int type, Actor actor);
}
