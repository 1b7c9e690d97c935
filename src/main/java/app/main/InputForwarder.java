package app.main;

import com.studio.game.app.Application;

/**
 * Forwards pointer and key events to the Application. Pointer events reach the base class first.
 * Every handled event returns true so it counts as consumed.
 */
public class InputForwarder extends lHGf535.FbGqYIg366 {
    private Application app;

    public InputForwarder(Application app, GameListener listener) {
        super(listener);
        this.app = app;
    }

    @Override
    public boolean j675(int screenX, int screenY, int pointer, int button)
    {
        // The base class must see the event before the Application does.
        super.j675(screenX, screenY, pointer, button);
        app.onPointerDown(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean py4e671(int screenX, int screenY, int pointer, int button)
    {
        super.py4e671(screenX, screenY, pointer, button);
        app.onPointerUp(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean Jpr672(int screenX, int screenY, int pointer)
    {
        super.Jpr672(screenX, screenY, pointer);
        app.onTouchDragged(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean W676(int keyCode)
    {
        // Key events skip the base class and go only to the Application.
        app.onKeyTyped(keyCode);
        return true;
    }

    @Override
    public boolean L677(int keyCode)
    {
        // key code 4 is the back key
        if (keyCode == 4) {
            app.onBack();
        } else {
            app.onKeyUp(keyCode);
        }
        return true;
    }

    @Override
    public boolean B1g674(int screenX, int screenY)
    {
        // Returning false leaves these two events unhandled.
        return false;
    }

    @Override
    public boolean peC3673(int amount)
    {
        return false;
    }

}
