package animation;

import resource.ResourceBase;
import engine.GameEngine;
import event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the AnimationState instances it creates and disposes them together
 * with itself. Registers itself when attached to the engine.
 */
public final class AnimationSet extends ResourceBase {
    /**
     * Holds every state made by createState so that dispose releases them together with the set.
     */
    private List<AnimationState> animations = new ArrayList<>();

    @Override
    public void attach(GameEngine engine) {
        super.register(this);
    }

    public AnimationState createState(String name) {
        AnimationState actor = new AnimationState(name);
        this.animations.add(actor);
        return actor;
    }

    @Override
    public void dispose() {
        for (AnimationState actor : this.animations) {
            actor.dispose();
        }
        this.animations.clear();
        this.animations = null;
    }

    @Override
    public void onEvent(Event evt, Object src) {
    }
}
