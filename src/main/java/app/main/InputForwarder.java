/*
 * Extends the libGDX GestureDetector so each raw pointer event feeds gesture recognition (calling
 * the GameListener callbacks) and also goes straight to the Application. Keys go straight to the
 * Application, with BACK on key release sent to onBack.
 */
package app.main;

import com.engine.platform.host.Application;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.Input;

public class InputForwarder extends GestureDetector {
    private Application app;

    public InputForwarder(Application app, GameListener listener) {
        super(listener);
        this.app = app;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // The detector sees the event first, then the raw pointer goes to the app. Its result is
        // ignored, and true is always returned.
        super.touchDown(screenX, screenY, pointer, button);
        app.onPointerDown(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        super.touchUp(screenX, screenY, pointer, button);
        app.onPointerUp(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        super.touchDragged(screenX, screenY, pointer);
        app.onTouchDragged(screenX, screenY, pointer);
        return true;
    }

    @Override
    public boolean keyDown(int keyCode)
    {
        // Every key-down is reported as onKeyTyped with its raw key code.
        app.onKeyTyped(keyCode);
        return true;
    }

    @Override
    public boolean keyUp(int keyCode)
    {
        if (keyCode == Input.Keys.BACK) {
            app.onBack();
        } else {
            app.onKeyUp(keyCode);
        }
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        // Hover and scroll events are left unhandled.
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY)
    {
        return false;
    }

}
