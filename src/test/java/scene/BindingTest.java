/*
 * Checks that UI controls bound to an actor property through the engine refresh when
 * notifyActorUpdate is called. Notifications with no bound control go to the script handler
 * instead. A binding can name the actor object or give an id. An id binding finds the actor in the
 * heroes array or the scene, and a binding with id -1 answers updates sent with a null actor. The
 * second test drives the same calls from the main script, including replacing a bound actor with a
 * new actor that has the same id.
 */
package scene;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.actor.Actor;
import app.scene.Scene;
import app.ui.Label;
import app.ui.Vector;
import engine.GameEngine;
import engine.Rig;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
	@Test
	public void actorPropertyUpdatesChangeBoundControlsUntilRemoved() throws Exception {
		Rig c = new Rig("function upd(a, e, s) { log.push('u' + e + ':' + s); }\n", 0, 40, 0, 0)
				.config(2, 2, 0, 0, 0, new short[0]);
		c.start().newGame();
		GameEngine engine = c.engine;
		Actor hero = engine.getSceneAddin().createActor((short) 5, (short) 0);
		// Putting the hero in heroes slot 0 lets the bindings by id 0 find it.
		Scene.getHeroes()[0] = hero;
		engine.setJsNotifyUpdateUIEventHandler("upd");
		Label text = new Label(), digits = new Label(), byId = new Label(), system = new Label();
		Vector bar = new Vector(), bar2 = new Vector();
		engine.addUpdateUITextHandler(text, hero, (byte) 0, 3);
		engine.addUpdateUIDigitalTextHandler(digits, hero, (byte) 0, 3, (short) 4);
		engine.addUpdateProgressBarHandler(bar, hero, (byte) 0, 3, 0, 100);
		engine.addUpdateProgressBarHandler(bar2, (short) 0, (byte) 0, 3, (short) 0, (byte) 0, 4);
		engine.addUpdateUITextHandler(byId, (short) 0, (byte) 1, 2);
		engine.addUpdateUITextHandler(system, (short) -1, (byte) 0, 1);
		hero.stats[3] = 42;
		hero.propertyArray[2] = 7;

		// Kind 0 reads stats[3] and kind 1 reads propertyArray[2]. So 42 shows as text, as 0042
		// with 4 digits, and as both bars' value, and byId shows 7.
		engine.notifyActorUpdate(hero, (byte) 0, 3);
		engine.notifyActorUpdate(hero, (byte) 1, 2);
		engine.notifyActorUpdate(null, (byte) 0, 1);
		assertEquals("42 0042 42 42 7 41", text.getText() + " " + digits.getText() + " " + bar.getValue() + " "
				+ bar2.getValue() + " " + byId.getText() + " " + system.getText());

		// digits now uses 6 digits, giving 000050. text was cleared, so it stays at 42. The kind 1
		// binding was removed by actor, so byId stays at 7.
		engine.setUpdateUIDigitalText(digits, hero, (byte) 0, 3, (short) 6);
		engine.clearUpdateUIHandler(text);
		engine.removeUpdateUIHandler(hero, (byte) 1, 2);
		hero.stats[3] = 50;
		hero.propertyArray[2] = 8;
		engine.notifyActorUpdate(hero, (byte) 0, 3);
		engine.notifyActorUpdate(hero, (byte) 1, 2);
		assertEquals("42 000050 50 7", text.getText() + " " + digits.getText() + " " + bar.getValue() + " " + byId.getText());

		// Rebinding digits by id 0 with 3 digits gives 007. Removing by id 0 for kind 0, field 3
		// also drops bar, which was bound through the hero object, so neither shows 60.
		engine.setUpdateUIDigitalText(digits, (short) 0, (byte) 0, 3, (short) 3);
		hero.stats[3] = 7;
		engine.notifyActorUpdate(hero, (byte) 0, 3);
		engine.removeUpdateUIHandler((short) 0, (byte) 0, 3);
		hero.stats[3] = 60;
		engine.notifyActorUpdate(hero, (byte) 0, 3);
		assertEquals("007 7", digits.getText() + " " + bar.getValue());
		engine.clearUpdateUIHandler(system);
		engine.notifyActorUpdate(null, (byte) 0, 1);
		// Only the last three notifications had no control left, so they reach upd in the order
		// they were sent.
		assertEquals("unbound updates go to the script handler", "u1:2,u0:3,u0:1",
				String.valueOf(c.js("log.filter(function(s) { return s[0] == 'u'; }).join()")));
	}

	@Test
	public void theSceneFindsEachBoundActorByItsIdFromTheMainScript() throws Exception {
		Rig c = new Rig("function upd(a, e, s) { log.push('u' + e + ':' + s); }\n", 0, 40, 0, 0).config(2, 2, 0, 0, 0, new short[0]);
		c.start().newGame();
		// a and b carry ids 11 and 12 and have bound controls. lone has none, so only its update
		// reaches upd, and log is reset just before the updates.
		c.js("var s = hs_main.getSceneAddin(), a = s.createActor(5, 11), b = s.createActor(5, 12), lone = s.createActor(5, 13);\n"
				+ "[a, b, lone].forEach(function(x) { s.getCurrentScene().addActor(x); }); hs_main.setJsNotifyUpdateUIEventHandler('upd');\n"
				+ "var la = new Packages.app.ui.Label(), lb = new Packages.app.ui.Label(), pa = new Packages.app.ui.Vector(), pb = new Packages.app.ui.Vector();\n"
				+ "hs_main.addUpdateUITextHandler(la, a, 0, 3); hs_main.addUpdateProgressBarHandler(pa, a, 0, 3, 0, 100);\n"
				+ "hs_main.addUpdateUITextHandler(lb, b, 0, 3); hs_main.addUpdateProgressBarHandler(pb, b, 0, 3, 0, 100);\n"
				+ "a.stats[3] = 42; b.stats[3] = 17; lone.stats[3] = 5; log = [];\n"
				+ "[a, b, lone].forEach(function(x) { hs_main.notifyActorUpdate(x, 0, 3); });");
		assertEquals("42 42 17 17 u0:3", String.valueOf(c.js("la.getText() + ' ' + pa.getValue() + ' ' + lb.getText() + ' ' + pb.getValue() + ' ' + log")));
		// a hidden actor taken out of the scene: its label follows the new actor of the same id
		c.js("a.setVisible(false); s.getCurrentScene().getActors().remove(a); var a2 = s.createActor(5, 11);\n"
				+ "s.getCurrentScene().addActor(a2); a2.stats[3] = 9; hs_main.notifyActorUpdate(a2, 0, 3);");
		// The label reads 9 from a2. No new u0:3 is logged because a control is still bound; the
		// u0:3 shown is the earlier one from lone.
		assertEquals("9 u0:3", String.valueOf(c.js("la.getText() + ' ' + log")));
	}
}
