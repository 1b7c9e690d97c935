/*
 * Stores one AnimationState context through setContext and returns it through getContext.
 */
package animation;

import contract.Disposable;

public abstract class ReaderBase implements Disposable {

	
	private AnimationState context;

	public void setContext(AnimationState ctx)
	{
		this.context = ctx;
	}
	
	
	public AnimationState getContext()
	{
		return context;
	}
	
}
