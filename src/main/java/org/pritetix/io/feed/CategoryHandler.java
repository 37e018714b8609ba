package org.pritetix.io.feed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Parser of category feed. It very simple. It just parse category ids and names
 */
public class CategoryHandler extends FeedHandler {
	private static final String ELEMENT_CATEGORY = "zone";
	private static final String ELEMENT_NAME = "name";
	private static final String CATEGORY_ID = "id";
	private static final String HASH = "hash";

	private List<Contract.Category> mCategories = new ArrayList<Contract.Category>();
	private Contract.Category mCurrent;
	private String mCurrentTitle;
	private Map<String, String> mCategoryChanges = new HashMap<String, String>();
	/**
	 * Counts only created categories, so order follows feed order as 0, 1, 2 and so on.
	 */
	private int mOrder = 0;

	public CategoryHandler(Stoppable stoppable, String service, boolean rtl) {
		super(stoppable, service, rtl);
	}

	@Override
	protected void startElement(String tagname, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (tagname.equalsIgnoreCase(ELEMENT_CATEGORY)) {
			startCategory(parser.getAttributeValue(null, CATEGORY_ID),
					parser.getAttributeValue(null, HASH));
		}
		else if (tagname.equalsIgnoreCase(ELEMENT_NAME)) {
			// The title is reset at every zone start, so a name from an earlier zone never carries
			// over.
			mCurrentTitle = parser.nextText();
		}
	}

	@Override
	protected void endElement(String tagname) {
		if (tagname.equalsIgnoreCase(ELEMENT_CATEGORY)) {
			endCategory();
		}
	}

	// parse start category element
	private void startCategory(String categoryId, String apiId) {
		// reset current name if any
		mCurrentTitle = null;
		mCurrent = null;
		// if this category, we really create new Category
		if (null != categoryId && null != apiId && !apiId.startsWith("-")) {
			// Zones without a hash, or whose hash starts with "-", create no category. The hash is
			// kept as updateCode, which is stored NOT NULL.
			mCurrent = new Contract.Category();
			mCurrent.categoryId = categoryId;
			mCurrent.categoryVisible = true;
			mCurrent.headlinesVisible = true;
			mCurrent.editable = true;
			mCurrent.order = mOrder++;
			mCurrent.updateCode = apiId;
		}
	}

	// parse end category element
	private void endCategory() {
		// add category if title in category
		if (null != mCurrent && null != mCurrentTitle) {
			mCurrent.title = mCurrentTitle;
			mCategories.add(mCurrent);
			// A repeated category id overwrites its earlier hash in this map, while the list keeps
			// both entries.
			mCategoryChanges.put(mCurrent.categoryId, mCurrent.updateCode);
			mCurrent = null;
		}
	}

	/**
	 * Return parsed categories list
	 * @return parsed categories list
	 */
	public List<Contract.Category> getCategories() {
		return mCategories;
	}

	/**
	 * Return map category id with his API id
	 * @return
	 */
	public Map<String, String> getCategoryChanges() {
		return mCategoryChanges;
	}
}
