// Stand-in for a post-processing pass of the renderer: keeps the values it is given, draws nothing.
package postfx;

public abstract class Pass {

	private boolean enabled = true;
	private boolean disposed;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
	}
}
