/*
 * Test that accepts or rejects an item, given its list position.
 */
package org.pritetix.listeners2;

public interface ItemPredicate<T> {
	boolean accept(T item, int position);
}
