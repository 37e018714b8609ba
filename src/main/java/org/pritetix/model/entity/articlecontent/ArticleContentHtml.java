/*
 * Holds one block of HTML text and can split it into one item per paragraph. Each item gets its
 * own identifier, which becomes its adapter id, and both fields survive Parcel restore.
 */
package org.pritetix.model.entity.articlecontent;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.frd.R;
import org.pritetix.model.entity.articlecontent.embed.ArticleContentUnsupported;

public class ArticleContentHtml extends ArticleContentItem {
	private String objectIdentifier;
	private String html;

	/**
	 * Only "Builder" yields real HTML content; "Article" and every other type become
	 * ArticleContentUnsupported without reading the Parcel.
	 */
	public static ArticleContentItem fromSource(String objectType, Parcel in) {
		switch (objectType) {
			case "Article":
				return new ArticleContentUnsupported();
			case "Builder":
				return new ArticleContentHtml(in);
			default:
				return new ArticleContentUnsupported();
		}
	}

	public static Class<?> getClass(String objectType) {
		switch (objectType) {
			case "Article":
				return ArticleContentUnsupported.class;
			case "Builder":
				return ArticleContentHtml.class;
			default:
				return ArticleContentUnsupported.class;
		}
	}

	@Override
	public int getViewType() {
		return R.layout.item_article_detail_text;
	}

	@Override
	public int getAdapterId() {
		return objectIdentifier.hashCode();
	}

	public ArticleContentHtml() {
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setObjectIdentifier(String objectIdentifier) {
		this.objectIdentifier = objectIdentifier;
	}

	/**
	 * Example: html "<p>A</p><p>B</p>" with start 2 splits into "<p>A" and "<p>B", since split
	 * drops the trailing empty string. That gives items "<p>A</p>" as html3 and "<p>B</p>" as
	 * html4. Without "</p>", this item itself is renamed html3 and returned.
	 */
	public List<ArticleContentHtml> splitParagraphs(int start) {
		List<ArticleContentHtml> list = new ArrayList<>();
		if (getHtml() == null) {
			return list;
		}

		if (getHtml().contains("</p>")) {
			String[] paragraphs = getHtml().split("</p>");
			for (int i = 0; i < paragraphs.length; i++) {
				ArticleContentHtml item = new ArticleContentHtml();
				item.setHtml(paragraphs[i] + "</p>");
				item.setObjectIdentifier("html" + (i + start + 1));
				list.add(item);
			}
		} else {
			setObjectIdentifier("html" + (start + 1));
			list.add(this);
		}
		return list;
	}

	/**
	 * Order must match the Parcel constructor: superclass fields, then objectIdentifier, then
	 * html.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(objectIdentifier);
		parcel.writeString(html);
	}

	protected ArticleContentHtml(Parcel in) {
		super(in);
		objectIdentifier = in.readString();
		html = in.readString();

	}
}
