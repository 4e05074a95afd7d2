package ads.core

/**
 * Options a caller passes to AdProvider.show.
 */
class ShowOptions
