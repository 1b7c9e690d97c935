// Stand-in for the renderer's post-processing pipeline: keeps its passes and state, draws nothing.
package postfx;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class EffectPipeline {

	public static boolean verbose = true;

	private final boolean useDepth;
	private final boolean useAlpha;
	private final boolean use32Bits;
	private final List<Pass> passes = new ArrayList<Pass>();
	private Object listener;
	private boolean enabled = true;
	private boolean complete;
	private int frames;

	public EffectPipeline(boolean useDepth, boolean useAlpha, boolean use32Bits) {
		this.useDepth = useDepth;
		this.useAlpha = useAlpha;
		this.use32Bits = use32Bits;
	}

	public static boolean isSupported() {
		return Gdx.gl != null;
	}

	public void attach(Object listener) {
		this.listener = listener;
	}

	public Object getListener() {
		return listener;
	}

	public void add(Pass pass) {
		passes.add(pass);
	}

	public void reset() {
		complete = false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isComplete() {
		return complete;
	}

	public void update() {
		if (enabled) {
			complete = true;
		}
	}

	public void flush() {
		if (enabled && complete) {
			frames++;
		}
	}

	public int getFrameCount() {
		return frames;
	}

	public void dispose() {
		for (Pass pass : passes) {
			pass.dispose();
		}
		passes.clear();
		enabled = false;
	}
}
