package io.appmetrica.analytics.network.impl

/**
 * What HttpCall takes as its urlHolder.
 */
internal class UrlHolder
