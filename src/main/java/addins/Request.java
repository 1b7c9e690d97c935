/*
 * Plain public holder for one request's data, sku, kind, listener, title and message.
 */
package addins;

import app.render.callback.EffectListener;

public class Request {
	public Object data;
	public String sku;
	public int kind;
	public EffectListener listener;
	public String title;
	public String message;
}
