/*
 * Describes a content category as a Parcelable, where the int id alone decides equality and hash.
 * Factory methods build built-in sections with reserved negative ids and names read from string
 * resources through AppContextHolder. When no service is stored, getService reads the primary
 * service from ServicePreferences on each call, and isServiceSet tells a stored service apart from
 * that fallback. writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.pritetix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.pritetix.frd.R;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.AppContextHolder;

public class Category implements Parcelable {
	/**
	 * These reserved ids belong to built-in sections. Since equals compares ids only, any category
	 * carrying one of these ids matches the matching section.
	 */
	public static final int CATEGORY_TYPE_BREAKING_NEWS = -1001;
	public static final int CATEGORY_TYPE_TOP_STORIES = -1002;
	public static final int CATEGORY_TYPE_UGC_FEED = -1003;

	public Category() {
	}

	public Category(int id, String name, Service service) {
		this.id = id;
		this.name = name;
		this.service = service;
	}

	public static Category createBreakingNews() {
		Category category = new Category();
		category.setId(CATEGORY_TYPE_BREAKING_NEWS);
		category.setName(AppContextHolder.getString(R.string.home_breaking_news));
		return category;
	}

	public static Category createTopStories() {
		Category category = new Category();
		category.setId(CATEGORY_TYPE_TOP_STORIES);
		category.setName(AppContextHolder.getString(R.string.home_top_stories));
		return category;
	}

	public static Category createUserGeneratedContent() {
		Category category = new Category();
		category.setId(CATEGORY_TYPE_UGC_FEED);
		category.setName(AppContextHolder.getString(R.string.home_user_generated_content_title));
		return category;
	}

	@Override
	public boolean equals(Object obj) {
		// Name, icon and service are ignored, so two categories with the same id are equal. Any
		// non-Category falls through to Object identity, which is false.
		if (obj instanceof Category) {
			Category category = (Category) obj;
			return getId() == category.getId();
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		// Using the id as the hash keeps it consistent with the id-only equals.
		return getId();
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Service getService() {
		// The fallback is fetched on each call and never stored, so isServiceSet stays false.
		return service == null ? ServicePreferences.getPrimaryService() : service;
	}

	public String getSquareIcon() {
		return squareicon;
	}

	public boolean hasProgramPage() {
		return hasProgramPage;
	}

	public boolean isServiceSet() {
		return service != null;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns this so the call can be chained after a constructor or factory.
	 */
	public Category setService(Service service) {
		this.service = service;
		return this;
	}

	@Override
	public String toString() {
		// Returns null for a category built with the no-argument constructor and never named.
		return getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		// This write order is the read order of Category(Parcel); changing one without the other
		// mixes up fields. The boolean is stored as a 1 or 0 byte.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(squareicon);
		dest.writeString(description);
		dest.writeByte(hasProgramPage ? (byte) 1 : (byte) 0);
		dest.writeParcelable(service, flags);
	}

	protected Category(Parcel in) {
		id = in.readInt();
		name = in.readString();
		icon = in.readString();
		squareicon = in.readString();
		description = in.readString();
		hasProgramPage = in.readByte() != 0;
		// A null service written here reads back as null, so getService goes back to the primary
		// service after unparcelling.
		service = in.readParcelable(Service.class.getClassLoader());
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		@Override
		public Category createFromParcel(@NonNull Parcel in) {
			return new Category(in);
		}

		@Override
		@NonNull
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	private int id;

	private String name;

	private String icon;

	private String squareicon;

	private String description;

	/**
	 * No setter exists in this class, so the flag is false unless it was read from a parcel.
	 */
	private boolean hasProgramPage;

	private Service service;
}
