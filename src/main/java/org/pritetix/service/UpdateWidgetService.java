/*
 * Supplies widget list views by giving each request an ArticleWidgetFactory built from the
 * application context and the request intent.
 */
package org.pritetix.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import org.pritetix.adapter.ArticleWidgetFactory;

public class UpdateWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ArticleWidgetFactory(getApplicationContext(), intent);
	}
}
