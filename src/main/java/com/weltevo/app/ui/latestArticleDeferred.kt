/*
 * Calls repository.fetchArticles with fixed arguments 1 and 10, passing requestCacheBust through
 * unchanged.
 */
package com.weltevo.app.ui

suspend fun MainViewModel.latestArticleDeferred(requestCacheBust: Long?) = repository.fetchArticles(1, 10, cacheBust = requestCacheBust)
