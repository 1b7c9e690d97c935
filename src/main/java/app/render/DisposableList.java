package app.render;

import java.util.Iterator;

import kvYa539.FbGqYIg366;
import kvYa539.dSnA369;

/**
 * Items and ownership flags are parallel lists: entry i of one always belongs to entry i of the
 * other.
 */
public class DisposableList<T extends dSnA369> implements Iterable<T>,dSnA369 {
	    
		private final FbGqYIg366<T> items = new FbGqYIg366<T>();
		
		//list of booleans corresponding to ownership, only owned items are disposed by dispose()
		protected final FbGqYIg366<Boolean> ownership = new FbGqYIg366<Boolean>();
		
		public DisposableList() {
		
		}
		
		public int size() {
			return items.peC3673;
		}

		/** Disposes the owned items and removes all items from this list. */
		@Override
		public void dispose() {
			for (int i=0; i<items.peC3673; i++)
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
			items.py4e671(item);
			ownership.py4e671(owned);
		}
}
