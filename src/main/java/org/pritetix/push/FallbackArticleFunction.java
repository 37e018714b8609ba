/*
 * Whatever error arrives, apply ignores it and returns the article fixed at construction, so an
 * onErrorReturn stream completes with that article instead of failing.
 */
package org.pritetix.push;

import io.reactivex.rxjava3.functions.Function;

import org.pritetix.model.entity.Article;

// Replaces a loading error with the given stub article
public final class FallbackArticleFunction implements Function<Throwable, Article> {
      public final Article article;

      public FallbackArticleFunction(Article article) {
         this.article = article;
      }

      @Override
      public final Article apply(Throwable error) throws Throwable {
         return this.article;
      }
   }
