package asset;

import js.ScriptRuntime;
import timer.Timer;
import timer.TimerListener;

/**
 * The script function a timer names: it is called with the timer and the elapsed seconds when
 * the timer finishes or repeats.
 */
public class Asset implements TimerListener {

	private ScriptRuntime stage;
	private String name;

	public Asset(ScriptRuntime stage, String name) {
		this.stage = stage;
		this.name = name;
	}

	@Override
	public void onFinished(Timer timer, int elapsedSeconds) {
		if (stage == null || name == null || !stage.hasFunction(name))
			return;
		try {
			stage.invoke(name, new Object[] { timer, elapsedSeconds });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
