package app.render;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Items and ownership flags are parallel lists: entry i of one always belongs to entry i of the
 * other.
 */
public class DisposableList<T extends Disposable> implements Iterable<T>,Disposable {
	    
		private final Array<T> items = new Array<T>();
		
		//list of booleans corresponding to ownership, only owned items are disposed by dispose()
		protected final Array<Boolean> ownership = new Array<Boolean>();
		
		public DisposableList() {
		
		}
		
		public int size() {
			return items.size;
		}

		/** Disposes the owned items and removes all items from this list. */
		@Override
		public void dispose() {
			for (int i=0; i<items.size; i++)
			{
				if (ownership.get(i))
				items.get(i).dispose();
			}
			// Both lists are emptied, so the list can be filled again after dispose().
			items.clear();
			ownership.clear();

		}

		//adds disposable child to the List
		//ownership is set to true by default
		public void add(T item)
		{
			add(item,true);
		}
		
		@Override
		public Iterator<T> iterator() {
			return items.iterator();
		}

		/** Returns the item at the specified index */
		public T get(int index)
		{
			return items.get(index);
		}
		
		public void add(T item,boolean owned)
		{
			// Null is ignored without error, so it is not counted by size() and the two lists stay
			// aligned.
			if (item == null)
				return;
			items.add(item);
			ownership.add(owned);
		}
}
