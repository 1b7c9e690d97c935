/*
 * Marks an EffectListener as the receiver of payment and ad results; it adds no methods of its
 * own.
 */
package pay;

import app.render.callback.EffectListener;

public interface ChargeCallback extends EffectListener {
}
