/*
 * Builds the engine's fixed array of seventeen addins and, in init, links every resource-based
 * addin to the full array so each can reach its peers. createAddins must run first, since init is
 * given its result; dispose only drops this provider's own reference to the array.
 */
package defaults;

import addin.Addin;
import addin.AddinProvider;
import animation.AnimationSet;
import app.effects.ScanlineEffect;
import app.render.model.ResourceManager;
import app.scene.GameScene;
import app.script.GameDataManager;
import app.ui.UiAddin;
import effect.EffectManager;
import event.EventAddin;
import game.data.GameDataLoader;
import game.scripting.ScriptManager;
import js.ScriptRuntime;
import net.NetAddin;
import render.RenderAddin;
import resource.ResourceBase;
import script.ScriptAddin;
import sprite.ResourceLoader;
import text.TextAddin;
import timer.TimerManager;

/**
 * The engine's addins, at the slots GameEngine reads. They attach in slot order, so an addin
 * that needs another's registration in its attach comes after it: the animation set before the
 * UI and the game data, the UI and the script runtime before the guide.
 */
public class DefaultAddinProvider implements AddinProvider {
	/**
	 * Kept after createAddins returns; the same array is handed back to the caller, so changes
	 * through either reference are shared.
	 */
	private Addin[] addins;

	@Override
	public Addin[] createAddins() {
		addins = new Addin[17];
		addins[0] = new TextAddin();
		addins[1] = new AnimationSet();
		addins[2] = new UiAddin();
		addins[3] = new GameDataManager();
		addins[4] = new GameDataLoader();
		addins[5] = new ScriptAddin();
		addins[6] = new GameScene();
		addins[7] = new EventAddin();
		addins[8] = new ResourceLoader();
		addins[9] = new EffectManager();
		addins[10] = new ScriptRuntime();
		addins[11] = new NetAddin();
		addins[12] = new ScanlineEffect();
		addins[13] = new ScriptManager();
		addins[14] = new RenderAddin();
		addins[15] = new TimerManager();
		addins[16] = new ResourceManager();
		return addins;
	}

	@Override
	public void init(Addin[] addins) {
		// Addins that are not ResourceBase instances are skipped; every ResourceBase addin, itself
		// included, gets the same array.
		for (Addin addin : addins) {
			if (addin instanceof ResourceBase) {
				((ResourceBase) addin).setPeers(addins);
			}
		}
	}

	public void dispose() {
		addins = null;
	}
}
