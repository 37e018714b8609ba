/*
 * Pairs a Category with an int sort position and can be passed through a Parcel, with the category
 * written first and then the order. Equality is not overridden, so two wrappers match only when
 * they are the same object, unlike the nested type in CategoryOrder.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;

public class CategoryOrderWrapper extends BaseObservable implements Parcelable {
	private Category category;

	public CategoryOrderWrapper() {
	}

	/**
	 * The order is left at its default of 0.
	 */
	public CategoryOrderWrapper(Category category) {
		this.category = category;
	}

	public CategoryOrderWrapper(Category category, int order) {
		this.category = category;
		this.order = order;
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
		// Must stay in step with CategoryOrderWrapper(Parcel), which reads the category first and
		// then the order.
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
}
