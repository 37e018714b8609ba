/*
 * Supplies a title, a page count and a title for each page position.
 */
package org.pritetix.ui;

public interface PageInfoProvider {

	String getTitle();
	int getCount();
	CharSequence getPageTitle(int position);
}
