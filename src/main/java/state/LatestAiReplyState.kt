package state

/**
 * The state of the latest AI reply request: one item, delivered like any other item state.
 */
typealias LatestAiReplyState<T> = ItemStateHolder<T>
