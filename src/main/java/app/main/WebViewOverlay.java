/*
 * Shows a WebView as a window-level view anchored top-left over an Activity. Bounds come in game
 * units, are multiplied by scaleX and scaleY, and y is shifted up by topOffset. Adding, updating,
 * removing and URL loading run on the UI thread through Runnables built once in the constructor.
 */
package app.main;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;

import platform.Overlay;

public class WebViewOverlay implements Overlay
{
	private WindowManager.LayoutParams layoutParams;
	private WebView webView;
	private boolean visible;
	private boolean disposed;
	private float scaleX;
	private float scaleY;
	private Activity activity;
	private Runnable hideAction;
	private Runnable showAction;
	private Runnable loadAction;
    /**
     * Set when show posts an update and cleared by any bounds setter, so repeated show calls with
     * no change in between post only once.
     */
    private boolean layoutPending;
    private int topOffset;
    private String url;

	public WebViewOverlay(final Activity activity, int topOffset)
	{
		this.activity = activity;
		this.topOffset = topOffset;
		webView = new WebView(activity);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// visible is set here on the UI thread, so the first show adds the view and later ones
		// only update its layout.
		showAction = () -> {
			if (visible) {
				activity.getWindowManager().updateViewLayout(webView, layoutParams);
			} else {
				activity.getWindowManager().addView(webView, layoutParams);
				visible = true;
			}
		};
		hideAction = () -> activity.getWindowManager().removeView(webView);
		loadAction = () -> webView.loadUrl(url);
	}
	
	private void release()
	{
		activity = null;
		layoutParams = null;
		webView.destroy();
		webView = null;
		loadAction = null;
		hideAction = null;
		showAction = null;
	}

	
	/**
	 * Call setScale first; both scales start at 0, which makes every size 0. Example: scales 2 and
	 * 1.5, topOffset 50, bounds (10, 100, 300, 200) give x 20, y 100, width 600, height 300.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		layoutParams.x = (int)(x * scaleX);
		layoutParams.y = -topOffset + (int)(y * scaleY);
		layoutParams.width = (int)(width * scaleX);
		layoutParams.height = (int)(height * scaleY);
		layoutPending = false;
	}
	
	@Override
	public void setHeight(int height)
	{
		layoutParams.height = (int)(height * scaleY);
		layoutPending = false;
	}
	
	@Override
	public void setLeft(int left)
	{
		layoutParams.x = (int)(left * scaleX);
		layoutPending = false;
	}
	
	@Override
	public void setTop(int top)
	{
		layoutParams.y = -topOffset + (int)(top * scaleY);
		layoutPending = false;
	}
	
	@Override
	public void setWidth(int width)
	{
		layoutParams.width = (int)(width * scaleX);
		layoutPending = false;
	}
	
	public void setScale(float x, float y)
    {
        scaleX = x;
        scaleY = y;
    }
	
	@Override
    public void show()
    {
		if (!layoutPending) {
		    layoutPending = true;
		    activity.runOnUiThread(showAction);
		}
    }
	
	/**
	 * If visible, the view is only removed. Release happens on a later close, once visible is
	 * false and disposed is set.
	 */
	@Override
	public void close()
	{
		if (visible) {
			visible = false;
			activity.runOnUiThread(hideAction);
		} else if (disposed) {
			release();
		}
	}
	
	@Override
	public void dispose()
	{
		// disposed is set before close so that close can release a hidden overlay right away.
		disposed = true;
		close();
	}
	
	public void goBack()
	{
		webView.goBack();
	}
	
	public void goForward()
	{
		webView.goForward();
	}
	
	/**
	 * url is read when the Runnable runs, so two quick calls may both load the later URL.
	 */
	public void loadUrl(String url)
	{
		this.url = url;
		activity.runOnUiThread(loadAction);
	}
	
	public void refresh()
	{
		webView.reload();
	}

}
