/*
 * Keeps category order entries sorted by ascending order, appends newly selected categories after
 * the current highest order, and looks up a category's order. Categories are matched through
 * Category.equals, that is, by id. The list passed in is sorted in place and kept by reference, so
 * the caller sees later appends. Inside this class, CategoryOrderWrapper names the nested type,
 * which differs from the top-level one by comparing entries by category.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;

import java.util.Collections;
import java.util.List;

public class CategoryOrder {

	public CategoryOrder(@NonNull List<CategoryOrderWrapper> categoryOrderWrappers) {
		// The comparator sorts by ascending order. The caller's list itself is reordered.
		Collections.sort(categoryOrderWrappers, (lhs, rhs) -> lhs.getOrder() - rhs.getOrder());
		mCategoryOrderWrappers = categoryOrderWrappers;
	}

	/**
	 * Because the list is sorted ascending and appends always use a higher value, the last entry
	 * holds the largest order. An empty list gives 0, so the first category added gets 1. For
	 * example, orders [1, 4, 7] make the next one 8.
	 */
	private int genHighestIndex() {
		int result = 0;
		if (mCategoryOrderWrappers != null && !mCategoryOrderWrappers.isEmpty()) {
			result = mCategoryOrderWrappers.get(mCategoryOrderWrappers.size() - 1).getOrder();
		}
		return result;
	}

	private List<CategoryOrderWrapper> mCategoryOrderWrappers;

	/**
	 * A category already present is skipped. Since each append happens before the next category is
	 * checked, a duplicate inside selectedCategories is added once. Adding two new categories to
	 * orders [1, 4] gives them 5 and 6.
	 */
	public void addSelectedCategories(List<Category> selectedCategories) {
		for (Category category : selectedCategories) {
			boolean add = false;
			for (CategoryOrderWrapper categoryOrderWrapper : mCategoryOrderWrappers) {
				if (categoryOrderWrapper.getCategory().equals(category)) {
					add = true;
				}
			}
			if (!add) {
				mCategoryOrderWrappers.add(new CategoryOrderWrapper(category, genHighestIndex() + 1));
			}
		}
	}

	/**
	 * An unknown category gets Integer.MAX_VALUE, which places it after every listed one when the
	 * result is used as a sort key.
	 */
	public int getCategoryOrder(Category category) {
		int index = Integer.MAX_VALUE;
		for (CategoryOrderWrapper categoryOrderWrapper : mCategoryOrderWrappers) {
			if (categoryOrderWrapper.getCategory().equals(category)) {
				index = categoryOrderWrapper.getOrder();
				break;
			}
		}
		return index;
	}

	/**
	 * Unlike the top-level class, equality and hash follow the wrapped category, and so its id,
	 * with order ignored.
	 */
	public static class CategoryOrderWrapper extends BaseObservable implements Parcelable {
		private Category category;

		public CategoryOrderWrapper(Category category, int order) {
			this.category = category;
			this.order = order;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof CategoryOrderWrapper) {
				CategoryOrderWrapper categoryOrderWrapper = (CategoryOrderWrapper) obj;
				return getCategory().equals(categoryOrderWrapper.getCategory());
			}
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			return getCategory().hashCode();
		}

		public Category getCategory() {
			return category;
		}

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		private int order;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(@NonNull Parcel dest, int flags) {
			dest.writeParcelable(category, flags);
			dest.writeInt(order);
		}

		protected CategoryOrderWrapper(Parcel in) {
			category = in.readParcelable(Category.class.getClassLoader());
			order = in.readInt();
		}

		public static final Parcelable.Creator<CategoryOrderWrapper> CREATOR = new Parcelable.Creator<CategoryOrderWrapper>() {
			@Override
			@NonNull
			public CategoryOrderWrapper createFromParcel(@NonNull Parcel in) {
				return new CategoryOrderWrapper(in);
			}

			@Override
			@NonNull
			public CategoryOrderWrapper[] newArray(int size) {
				return new CategoryOrderWrapper[size];
			}
		};

		/**
		 * Converts the top-level wrapper into this nested type, sharing its Category object and
		 * copying its order.
		 */
		public CategoryOrderWrapper(org.pritetix.model.entity.CategoryOrderWrapper entity) {
			category = entity.getCategory();
			order = entity.getOrder();
		}
	}
}
